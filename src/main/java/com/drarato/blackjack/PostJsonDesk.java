package com.drarato.blackjack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import org.json.JSONObject;

public class PostJsonDesk {
	static final String ipAddress = "server.example";
	private String page;

	public PostJsonDesk(String page) {
		this.page = page;
	}

	/**
	 * The JSON is sent both as the body and in a header, with a 5 second timeout; the result goes
	 * to the listener. The system property blackjack.server, when set, names the server instead.
	 */
	public void execute(JSONObject jsonObject,
			Net.HttpResponseListener listener) {
		Net.HttpRequest request = new Net.HttpRequest("POST");
		request.setUrl(System.getProperty("blackjack.server", "https://" + ipAddress) + "/" + page);
		request.setTimeOut(5000);
		request.setHeader("char-set", "UTF-8");
		request.setHeader("json", jsonObject.toString());
		request.setContent(jsonObject.toString());
		Gdx.net.sendHttpRequest(request, listener);
	}

}
