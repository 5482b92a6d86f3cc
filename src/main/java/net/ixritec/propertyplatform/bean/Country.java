/*
 * A country parsed from JSON text. An id or name missing from the text stays 0 or "".
 */
package net.ixritec.propertyplatform.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A country: id and Chinese name.
 */
public class Country implements Serializable {

	private static final String ID = "id";
	private static final String CH_NAME = "chname";

	private int id = 0;
	private String chname = "";

	public void fromJSONString(String jsonStr) {
		// Text that is not a JSON object throws at parsing, so both fields keep their values.
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has(ID)) {
				this.id = json.getInt(ID);
			}
			if (json.has(CH_NAME)) {
				this.chname = json.getString(CH_NAME);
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
}
