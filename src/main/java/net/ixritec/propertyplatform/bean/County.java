/*
 * Holds a county's Chinese and English names and id, read from JSON text or an object and written
 * back to a JSON object.
 */
package net.ixritec.propertyplatform.bean;

import com.dadao.d5.utl.Checking;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class County implements Serializable {

	private String chname = "";
	private String enname = "";
	private int id = 0;

	private static final String ID = "id";
	private static final String CH_NAME = "chname";
	private static final String EN_NAME = "enname";

	public County() {
	}

	public County(String chname) {
		this.chname = chname;
	}

	/**
	 * Malformed text prints the exception and leaves all three fields unchanged.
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
	 * Only present keys overwrite fields. A JSONException is printed and stops reading at that
	 * key: with a non-integer id, for example, both names are already updated while id keeps its
	 * old value.
	 */
	public void fromJSONObject(JSONObject json) {
		try {
			if (json.has(CH_NAME)) {
				this.chname = json.getString(CH_NAME);
			}
			if (json.has(EN_NAME)) {
				this.enname = json.getString(EN_NAME);
			}
			if (json.has(ID)) {
				this.id = json.getInt(ID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();

		try {

			// Blank names are omitted; id is always written, as 0 when it was never set.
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

}
