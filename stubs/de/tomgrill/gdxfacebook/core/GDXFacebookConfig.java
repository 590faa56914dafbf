/* Stand-in for the gdx-facebook library (a sign-in service), which no registry here serves. */
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookConfig {
	public String APP_ID;
}
