/*
 * Single hook for starting a video, with nothing passed back.
 */
package com.drarato.blackjack.interfaces;

public interface VideoInfoInterface {
	public void startVideo();
}
