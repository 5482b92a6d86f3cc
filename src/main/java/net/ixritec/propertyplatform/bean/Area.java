/*
 * Holds one area's id, Chinese and English names and intros, plus image and video lists.
 * fromJSONString and fromJSONObject fill these fields; parse errors are printed and swallowed, so
 * a failed parse leaves the object partly or wholly unchanged. toJSONObject writes back only the
 * non-blank names and the id. getImgShortCut and getVrImgs build URL lists from the image entries
 * for display.
 */
package net.ixritec.propertyplatform.bean;

import com.dadao.d5.utl.Checking;

import java.io.Serializable;
import java.util.ArrayList;

import net.ixritec.propertyplatform.bean.House.HImg;
import net.ixritec.propertyplatform.bean.House.HVideo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area implements Serializable {

	/**
	 * JSON keys used both when reading and when writing.
	 */
	private static final String ID = "id";
	private static final String CH_NAME = "chname";
	private static final String EN_NAME = "enname";
	private static final String IMGS = "imgs";
	private static final String EN_INTRO = "enintro";
	private static final String CH_INTRO = "chintro";

	/**
	 * These defaults stay in place for any key absent from the parsed JSON.
	 */
	private int id = 0;
	private String chname = "";
	private String enname = "";
	private String chintro = "";
	private String enintro = "";
	private ArrayList<HImg> imgs = new ArrayList<HImg>();
	/**
	 * Nothing in this class reads videos from JSON; only setVideos replaces this list.
	 */
	private ArrayList<HVideo> videos = new ArrayList<HVideo>();

	public Area() {
	}

	public Area(String chname) {
		this.chname = chname;
	}

	/**
	 * Malformed text prints the exception and leaves every field as it was.
	 */
	public void fromJSONString(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			fromJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only keys that are present overwrite fields. A JSONException stops reading at that key:
	 * earlier fields keep their new values and later ones keep their old values. A record with
	 * images replaces those held before.
	 */
	public void fromJSONObject(JSONObject json) {
		try {
			if (json.has(ID)) {
				this.id = json.getInt(ID);
			}
			if (json.has(CH_NAME)) {
				this.chname = json.getString(CH_NAME);
			}
			if (json.has(EN_NAME)) {
				this.enname = json.getString(EN_NAME);
			}

			if (json.has(IMGS)) {
				JSONArray array = json.getJSONArray(IMGS);
				// Because the list is cleared first, a record with 2 images read after one with 3
				// leaves 2 images, not 5. If an element fails part way, the list holds only the
				// images read before the failure.
				imgs.clear();
				int length = array.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						HImg item = new HImg();
						item.fromJSONObject(array.getJSONObject(i));
						imgs.add(item);
					}
				}
			}

			if (json.has(CH_INTRO)) {
				this.chintro = json.getString(CH_INTRO);
			}
			if (json.has(EN_INTRO)) {
				this.enintro = json.getString(EN_INTRO);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();

		try {

			// Blank names are left out of the output, while id is always written, 0 included.
			// Intros, images and videos are not written.
			if (!Checking.isNullorBlank(chname))
				json.put(CH_NAME, chname);
			if (!Checking.isNullorBlank(enname))
				json.put(EN_NAME, enname);

			json.put(ID, id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getChname() {
		return chname;
	}

	public void setChname(String chname) {
		this.chname = chname;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the held list itself, so a caller's changes show in this object.
	 */
	public ArrayList<HImg> getImgs() {
		return imgs;
	}

	public String getChintro() {
		return chintro;
	}

	public void setChintro(String chintro) {
		this.chintro = chintro;
	}

	public String getEnintro() {
		return enintro;
	}

	public void setEnintro(String enintro) {
		this.enintro = enintro;
	}

	public void setImgs(ArrayList<HImg> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Returns one shortcut per image, in order. With no images, the list holds a single fixed
	 * placeholder image address, so it is never empty.
	 */
	public ArrayList<String> getImgShortCut() {
		ArrayList<String> list = new ArrayList<String>();
		int length = imgs.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				list.add(imgs.get(i).shortcut);
			}
		} else {
			list.add("http://pic.nipic.com/2008-05-07/200857115246609_2.jpg");
		}
		return list;
	}

	/**
	 * Returns the full image URLs in order. Unlike getImgShortCut, this returns an empty list when
	 * there are no images.
	 */
	public ArrayList<String> getVrImgs() {
		ArrayList<String> list = new ArrayList<String>();
		int length = imgs.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				list.add(imgs.get(i).img_url);
			}
		}
		return list;
	}

	public ArrayList<HVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<HVideo> videos) {
		this.videos = videos;
	}
}
