/*
 * Sets the Facebook APP_ID used by the gdx-facebook configuration.
 */
package com.drarato.blackjack;

import de.tomgrill.gdxfacebook.core.GDXFacebookConfig;

public class MyFacebookConfig extends GDXFacebookConfig {
    public MyFacebookConfig() {
        APP_ID = "YOUR_FACEBOOK_APP_ID";
    }
}
