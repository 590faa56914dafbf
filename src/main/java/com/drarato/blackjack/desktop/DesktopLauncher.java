/*
 * Opens an 800x480 desktop window, the size of the camera world the game draws in, and runs the
 * game in it with the desktop platform.
 */
package com.drarato.blackjack.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.drarato.blackjack.Blackjack;

/**
 * Starts the game in an 800x480 desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Blackjack 21");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new Blackjack(new DesktopPlatform()), config);
	}
}
