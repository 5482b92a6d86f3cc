/*
 * Feeds hand-written JSON to each bean's fromJSONString and checks the getters, including the
 * defaults left for keys that are missing. The house test also sends a House through an Intent
 * parcel, to show that its image and video lists survive as a Serializable extra. The shared IMGS
 * fragment gives one list of two images, which checks both the shortcut lists and the VR URL lists
 * of Stroll, City and Area.
 */
package net.ixritec.propertyplatform.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import java.util.Arrays;
import java.util.Collections;

import net.ixritec.propertyplatform.bean.House.HImg;
import net.ixritec.propertyplatform.bean.House.HVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beans' JSON reading, on records shaped like the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {
	/**
	 * The shortcut and web URL differ in each image, so the shortcut lists and the VR lists can be
	 * told apart; the second image has no intro.
	 */
	private static final String IMGS = "'imgs':[{'shortcut':'s11','img_type':11,'img_url_web':'u11','img_chintro':'全景'},"
			+ "{'shortcut':'s99','img_type':99,'img_url_web':'u99'}]";
	/**
	 * This single URL is what the image shortcut list holds when there are no images.
	 */
	private static final String FALLBACK = "http://pic.nipic.com/2008-05-07/200857115246609_2.jpg";

	@Test
	public void houseWithAgentsImgsAndVideos() {
		House h = new House();
		h.fromJSONString("{'id':1,'chname':'比佛利山独立屋','price_usd':3200000,'roomcnt':5,'size':420,'estate_type':3,"
				+ "'recommend':1,'isSave':1,'city_chname':'洛杉矶','agents':[{'id':1,'chname':'王经理','mobile':'13911110001',"
				+ "'icon_url':'a1'},{'id':3,'chname':'张先生'}]," + IMGS
				+ ",'videos':[{'shortcut':'p1','video_type':'1','video_url':'http://api.example/files/v1.mp4'}]}");
		assertEquals(1, h.getId());
		// The price is kept exactly as sent (delta 0), with no scaling.
		assertEquals(3200000.0, h.getPrice_usd(), 0);
		assertEquals(5, h.getRoomcnt());
		assertEquals(420.0, h.getSize(), 0);
		assertEquals("独立屋", h.getEstate_type_string());
		// The 1 flags for recommend and isSave both read as true.
		assertTrue(h.getRecommend() && h.getIsMark());
		assertEquals("洛杉矶", h.getCity_chname());
		Agent a = h.getAgents().get(0), b = h.getAgents().get(1);
		assertEquals(Arrays.asList(1, "王经理", "13911110001", "a1"), Arrays.asList(a.getId(), a.getChname(), a.getMobile(), a.getHead_url()));
		// An agent without mobile or icon_url gets "" for each.
		assertEquals(Arrays.asList(3, "张先生", "", ""), Arrays.asList(b.getId(), b.getChname(), b.getMobile(), b.getHead_url()));
		HImg i = h.getImgs().get(0), j = h.getImgs().get(1);
		assertEquals(Arrays.asList(11, "s11", "u11", "全景"), Arrays.asList(i.type, i.shortcut, i.img_url, i.intro));
		// A missing img_chintro leaves intro null, unlike the agents' "".
		assertEquals(Arrays.asList(99, "s99", "u99", null), Arrays.asList(j.type, j.shortcut, j.img_url, j.intro));
		HVideo v = h.getVideos().get(0);
		// The video's shortcut is stored in img_url.
		assertEquals(Arrays.asList("1", "p1", "http://api.example/files/v1.mp4"), Arrays.asList(v.type, v.img_url, v.video_url));
		Parcel p = Parcel.obtain(); // as an intent carries it to the next screen
		new Intent().putExtra("house", h).writeToParcel(p, 0);
		// The parcel must be rewound after writing; otherwise reading would start at its end.
		p.setDataPosition(0);
		// Reading the House back as a Serializable shows that the nested image and video lists
		// serialize too.
		House back = (House) Intent.CREATOR.createFromParcel(p).getSerializableExtra("house");
		assertEquals("u11", back.getImgs().get(0).img_url);
		assertEquals("p1", back.getVideos().get(0).img_url);

		// the labels follow the codes; 99 and missing keys keep the defaults the screens show
		String[] labels = {"", "公寓", "联排", "独立屋"};
		for (int code = 1; code <= 3; code++) {
			House t = new House();
			t.fromJSONString("{'estate_type':" + code + ",'recommend':0,'isSave':0}");
			assertEquals(labels[code], t.getEstate_type_string());
			// With recommend and isSave at 0, both flags read as false.
			assertFalse(t.getRecommend() || t.getIsMark());
		}
		House m = new House();
		m.fromJSONString("{'id':8,'estate_type':99}");
		// getId compares equal to 8L, so it yields a long. Missing keys leave roomcnt at -1, the
		// price at 0.0 and the lists empty. An unknown code 99 is kept but gets the empty label.
		assertEquals(Arrays.asList(8L, 99, "", -1, 0.0, false, false, 0, 0, 0), Arrays.asList(m.getId(), m.getEstate_type(),
				m.getEstate_type_string(), m.getRoomcnt(), m.getPrice_usd(), m.getRecommend(), m.getIsMark(),
				m.getAgents().size(), m.getImgs().size(), m.getVideos().size()));
	}

	@Test
	public void cityFamilyWithImgsAndMissingKeys() {
		String la = "{'id':1,'chname':'洛杉矶','enname':'Los Angeles','hidden':'0','chintro':'西海岸'," + IMGS + "}";
		Stroll s = new Stroll();
		s.fromJSONString(la);
		// hidden stays a string, "0" here.
		assertEquals(Arrays.asList(1, "洛杉矶", "Los Angeles", "0", "西海岸"),
				Arrays.asList(s.getId(), s.getChname(), s.getEnName(), s.getHidden(), s.getChintro()));
		assertEquals(Arrays.asList("s11", "s99"), s.getImgShortCut());
		assertEquals(Arrays.asList("u11", "u99"), s.getVrImgs());
		assertEquals(99, s.getImgs().get(1).type);
		Stroll hidden = new Stroll();
		hidden.fromJSONString("{'id':4,'chname':'墨尔本','hidden':'1','imgs':[]}");
		assertEquals("1", hidden.getHidden());
		// An empty image list gives the fallback as the only shortcut, while the VR list stays
		// empty.
		assertEquals(Collections.singletonList(FALLBACK), hidden.getImgShortCut());
		assertTrue(hidden.getVrImgs().isEmpty());
		Stroll bare = new Stroll();
		bare.fromJSONString("{'id':5}");
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(bare.getHidden(), bare.getChname(), bare.getChintro()));

		City c = new City();
		c.fromJSONString(la);
		// City names its getter getEnname, whereas Stroll uses getEnName.
		assertEquals(Arrays.asList(1, "洛杉矶", "Los Angeles", "西海岸"), Arrays.asList(c.getId(), c.getChname(), c.getEnname(), c.getChintro()));
		assertEquals(Arrays.asList("u11", "u99"), c.getVrImgs());
		County k = new County();
		k.fromJSONString("{'id':2,'chname':'圣莫尼卡','enname':'Santa Monica'}");
		assertEquals(Arrays.asList(2, "圣莫尼卡", "Santa Monica"), Arrays.asList(k.getId(), k.getChname(), k.getEnname()));
		Area r = new Area();
		r.fromJSONString("{'id':1,'chname':'比佛利山','chintro':'高档社区'," + IMGS + "}");
		assertEquals(Arrays.asList(1, "比佛利山", "", "高档社区"), Arrays.asList(r.getId(), r.getChname(), r.getEnname(), r.getChintro()));
		assertEquals(Arrays.asList("s11", "s99"), r.getImgShortCut());
		Area none = new Area();
		none.fromJSONString("{'id':9}");
		assertEquals(Arrays.asList("", ""), Arrays.asList(none.getChname(), none.getChintro()));
		// With no imgs key at all, the fallback is used too.
		assertEquals(Collections.singletonList(FALLBACK), none.getImgShortCut());
	}

	@Test
	public void userAndCountry() {
		User u = new User();
		u.fromJSONString("{'id':1,'mobile':'13800000001','icon_url':'u1'}");
		u.fromJSONString("{'icon_url':'u2'}");
		// The second read merges: id and mobile stay while icon_url is replaced. The exact string
		// also fixes the key order.
		assertEquals("{\"id\":1,\"mobile\":\"13800000001\",\"icon_url\":\"u2\"}", u.toJSONObject().toString());
		Country c = new Country(), none = new Country();
		c.fromJSONString("{'id':2,'chname':'澳大利亚'}");
		none.fromJSONString("{}");
		// An empty object leaves id at 0 and chname at "".
		assertEquals(Arrays.asList(2, "澳大利亚", 0, ""), Arrays.asList(c.getId(), c.getChname(), none.getId(), none.getChname()));
	}
}
