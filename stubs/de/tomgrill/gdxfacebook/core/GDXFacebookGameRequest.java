/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookGameRequest {
	String message;

	public GDXFacebookGameRequest setMessage(String message) {
		this.message = message;
		return this;
	}
}
