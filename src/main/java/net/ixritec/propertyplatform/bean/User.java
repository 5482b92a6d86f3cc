/*
 * The client is read from JSON text or a JSON object and can be written back to JSON. Login state
 * depends on whether the DDApp singleton holds a User.
 */
package net.ixritec.propertyplatform.bean;

import com.dadao.d5.utl.Checking;

import net.ixritec.propertyplatform.app.DDApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in client. Keys missing from the JSON keep the current values.
 */
public class User {

	private static final String ID = "id";
	private static final String MOBILE = "mobile";
	private static final String HEAD = "icon_url";

	private int id = 0;
	private String mobile = "";
	private String head_url = "";

	/**
	 * True while DDApp holds a user.
	 */
	public static boolean isLogin() {
		// Reads the singleton, so DDApp.onCreate must already have run.
		return DDApp.getInstance().user != null;
	}

	public void fromJSONString(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Text parsing and field reading share one path. Text that cannot be parsed is printed
			// and changes nothing.
			fromJSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fromJSONObject(JSONObject json) {
		try {
			if (json.has(ID)) {
				this.id = json.getInt(ID);
			}
			if (json.has(MOBILE)) {
				this.mobile = json.getString(MOBILE);
			}
			if (json.has(HEAD)) {
				this.head_url = json.getString(HEAD);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is always written. Blank texts are left out.
	 */
	public JSONObject toJSONObject() {
		// For example, id 7, mobile "" and head "a.jpg" give {"id":7,"icon_url":"a.jpg"}.
		JSONObject json = new JSONObject();

		try {
			json.put(ID, id);
			if (!Checking.isNullorBlank(mobile))
				json.put(MOBILE, mobile);
			if (!Checking.isNullorBlank(head_url))
				json.put(HEAD, head_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHead_url() {
		return head_url;
	}

	/**
	 * Changes only the value held here. Nothing is sent or saved by this method.
	 */
	public void setHead(String head_url) {
		this.head_url = head_url;
	}
}
