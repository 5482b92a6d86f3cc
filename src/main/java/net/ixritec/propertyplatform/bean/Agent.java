/*
 * Agent data read from a JSON object. Fields stay at 0 or "" for any key the object lacks.
 */
package net.ixritec.propertyplatform.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agent of a house. Serializable, since it travels in intents.
 */
public class Agent implements Serializable {

	private static final String ID = "id";
	private static final String CH_NAME = "chname";
	private static final String MOBILE = "mobile";
	/**
	 * The head picture comes from the "icon_url" key and is stored in head_url.
	 */
	private static final String HEAD = "icon_url";

	private int id = 0;
	private String chname = "";
	private String mobile = "";
	private String head_url = "";

	/**
	 * Only keys that are present overwrite fields.
	 */
	public void fromJSONObject(JSONObject json) {
		// A JSONException, such as an id that is not a number, is printed and stops the reading.
		// Fields read before it stay set, and later ones keep their old values.
		try {
			if (json.has(ID)) {
				this.id = json.getInt(ID);
			}
			if (json.has(CH_NAME)) {
				this.chname = json.getString(CH_NAME);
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

	public int getId() {
		return id;
	}

	public String getChname() {
		return chname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHead_url() {
		return head_url;
	}
}
