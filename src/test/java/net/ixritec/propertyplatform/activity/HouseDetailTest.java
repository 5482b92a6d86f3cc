/*
 * Checks the house detail screen as reached from the property list. openHouse opens
 * OnSaleActivity, waits for rows, clicks one and opens the HousesInfoActivity it started. shown()
 * then waits for the agent's name, which marks the detail as loaded. openHouse() and texts() are
 * package-visible for reuse by the other screen tests. The tests cover the shown fields and
 * banner, the video switch, the favourite toggle checked against the server's answer, the buttons
 * acting on the first agent, a guest, and the broker page with its list and reload.
 */
package net.ixritec.propertyplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import net.ixritec.propertyplatform.AppTest;
import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.Agent;

import org.junit.Test;

public class HouseDetailTest extends AppTest {

	/** Opens the property list's first row (house 1, recommended) and waits for its detail. */
	static HousesInfoActivity openHouse() throws Exception {
		return openHouse(0);
	}

	/** Opens a row of the property list (the recommended houses 1, 3, 6) and waits for its detail. */
	private static HousesInfoActivity openHouse(int row) throws Exception {
		ListView list = ((PullToRefreshListView) open(OnSaleActivity.class).findViewById(R.id.aos_pl_list))
				.getRefreshableView();
		idleUntil(() -> list.getCount() > 0);
		// No row view is drawn; the click passes only the row index as both position and id.
		list.performItemClick(null, row, row);
		return shown(openNext(HousesInfoActivity.class));
	}

	private static HousesInfoActivity shown(HousesInfoActivity house) throws Exception {
		TextView agent = house.findViewById(R.id.ahi_tv_agent_name);
		// TextView.length() is the text's length, so this waits for any agent name.
		idleUntil(() -> agent.length() > 0);
		return house;
	}

	/** The texts of the views, joined by spaces. */
	static String texts(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A space goes before every text but the first, so three views give "a b c".
			s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}

	@Test
	public void showsTheHouseAndActsOnItsFirstAgent() throws Exception {
		login();
		HousesInfoActivity house = openHouse();
		View v = house.getWindow().getDecorView();
		// House 1 is a favourite of the logged-in seed client, so its label starts as 已收藏.
		assertEquals("比佛利山独立屋 ＄320.0 420.0㎡ 五卧一卫 独立屋 洛杉矶 比佛利山 带泳池的五卧独立屋。 王经理 已收藏",
				texts(v, R.id.ah_tv_houseName, R.id.ah_tv_price, R.id.ahi_tv_size, R.id.ahi_tv_house_type,
						R.id.ahi_tv_build_type, R.id.tv_city_name, R.id.tv_area_name, R.id.tv_houseInfo_info,
						R.id.ahi_tv_agent_name, R.id.ahi_tv_collect));
		ViewGroup banner = house.findViewById(R.id.ahi_convenientBanner);
		// The banner's first child holds one view per page: three pictures here.
		assertEquals(3, ((ViewGroup) banner.getChildAt(0)).getChildCount());

		// The switch swaps the picture area for the video area.
		house.findViewById(R.id.ahi_switch).performClick();
		assertEquals(View.VISIBLE, house.findViewById(R.id.ahi_rl_video_wrap).getVisibility());
		assertEquals(View.GONE, house.findViewById(R.id.ahi_rl_img_wrap).getVisibility());

		// Each click toggles the favourite. The test waits for the label, then reads isSave from
		// the server: 0 after the first click, 1 after the second.
		house.findViewById(R.id.ahi_ll_collect).performClick();
		idleUntil(() -> texts(v, R.id.ahi_tv_collect).equals("收藏"));
		assertEquals(0, isSave());
		house.findViewById(R.id.ahi_ll_collect).performClick();
		idleUntil(() -> texts(v, R.id.ahi_tv_collect).equals("已收藏"));
		assertEquals(1, isSave());

		house.findViewById(R.id.ahi_ll_order).performClick();
		// Order and broker both pass the first agent, id 1, under "agent". next() takes each
		// intent off the queue so the second check reads its own.
		assertEquals(1, ((Agent) next(MessageActivity.class).getSerializableExtra("agent")).getId());
		house.findViewById(R.id.ahi_ll_broker).performClick();
		assertEquals(1, ((Agent) next(BrokerActivity.class).getSerializableExtra("agent")).getId());
		house.findViewById(R.id.ahi_ll_phone).performClick();
		// peekNext does not take the intent, so both checks read the same ACTION_DIAL.
		assertEquals(Intent.ACTION_DIAL, peekNext().getAction());
		assertEquals("tel:13911110001", peekNext().getDataString());
	}

	private static int isSave() throws Exception {
		return api("api.example", "/api/Realestates?id=1", null).getAsJsonObject("data").get("isSave").getAsInt();
	}

	/**
	 * No login here. Row 1 is a house without video, so the video area toasts, and the favourite
	 * and order buttons toast instead of starting anything.
	 */
	@Test
	public void guestIsToldToLogInAndAHouseWithoutVideoSaysSo() throws Exception {
		HousesInfoActivity house = openHouse(1);
		house.findViewById(R.id.ahi_switch).performClick();
		house.findViewById(R.id.ahi_rl_video_wrap).performClick();
		assertEquals("无对应视频", toast());
		house.findViewById(R.id.ahi_ll_collect).performClick();
		assertEquals(house.getString(R.string.err_not_login), toast());
		house.findViewById(R.id.ahi_ll_order).performClick();
		assertEquals("未登录", toast());
		assertNull(peekNext());
	}

	@Test
	public void brokerPageShowsTheAgentAndHisHouses() throws Exception {
		HousesInfoActivity house = openHouse();
		house.findViewById(R.id.ahi_ll_broker).performClick();
		BrokerActivity broker = openNext(BrokerActivity.class);
		View v = broker.getWindow().getDecorView();
		idleUntil(() -> texts(v, R.id.ab_tv_t).length() > 0);
		// 4套 is the number of houses listed for this agent.
		assertEquals("王经理 4套", texts(v, R.id.ab_tv_name, R.id.ab_tv_t));
		ListView list = ((PullToRefreshListView) broker.findViewById(R.id.ab_pl_list)).getRefreshableView();
		// The row at adapter position 2 is drawn fresh, and the click below uses that same
		// position.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("日落区独立屋 $145.0 四卧一卫", texts(row, R.id.ih_tv_name, R.id.ih_tv_price, R.id.ih_tv_housetype));

		// house 5's first agent has no mobile
		list.performItemClick(row, 2, 2);
		HousesInfoActivity sunset = shown(openNext(HousesInfoActivity.class));
		assertEquals("张先生", texts(sunset.getWindow().getDecorView(), R.id.ahi_tv_agent_name));
		sunset.findViewById(R.id.ahi_ll_phone).performClick();
		assertEquals("经纪人电话不可用", toast());
		assertNull(peekNext());

		serverDown(); // a reload empties the list at once, and one that fails ends its refresh
		PullToRefreshListView pull = broker.findViewById(R.id.ab_pl_list);
		pullDown(pull);
		// The reload empties the list before its failed answer arrives.
		assertEquals(0, list.getCount());
		idleUntil(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}
}
