// Stand-in for the Sina Weibo SDK, written for this project from its callers; not Sina's code.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A Weibo user from the server's JSON. */
public class User {

	public String id;
	public String screen_name;
	public String gender;
	public String profile_image_url;

	/** The user in the JSON text (missing fields stay null); null when the text is not JSON. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.id = o.optString("id", null);
			user.screen_name = o.optString("screen_name", null);
			user.gender = o.optString("gender", null);
			user.profile_image_url = o.optString("profile_image_url", null);
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
