/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;

public class GameRequestResult {
	private Array<String> recipients;

	public GameRequestResult(Array<String> recipients) {
		this.recipients = recipients;
	}

	public Array<String> getRecipients() {
		return recipients;
	}
}
