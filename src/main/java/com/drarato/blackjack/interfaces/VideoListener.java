/*
 * Asks whether an ad can be shown, and starts video playback.
 */
package com.drarato.blackjack.interfaces;

public interface VideoListener {
	public boolean canShowAd();
	public void startVideo();
}
