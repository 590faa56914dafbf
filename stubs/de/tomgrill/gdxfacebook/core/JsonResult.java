/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.JsonValue;

public class JsonResult {
	private JsonValue jsonValue;

	public JsonResult(JsonValue jsonValue) {
		this.jsonValue = jsonValue;
	}

	public JsonValue getJsonValue() {
		return jsonValue;
	}
}
