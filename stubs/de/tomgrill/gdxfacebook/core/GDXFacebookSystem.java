/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookSystem {

	public static GDXFacebook install(GDXFacebookConfig config) {
		// Ignores the config here, while gdx-facebook signs in with its app id.
		return new GDXFacebook(System.getProperty("facebook.user", "stubs/facebook-user.json"));
	}
}
