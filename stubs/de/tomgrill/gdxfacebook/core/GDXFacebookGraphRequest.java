/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookGraphRequest {
	String node;

	public GDXFacebookGraphRequest setNode(String node) {
		this.node = node;
		return this;
	}

	/**
	 * Keeps no token in this stub, while gdx-facebook attaches the current access token.
	 */
	public GDXFacebookGraphRequest useCurrentAccessToken() {
		return this;
	}
}
