/*
 * Callback that receives a loaded picture as a sprite, possibly null.
 */
package com.drarato.blackjack.interfaces;

import com.badlogic.gdx.graphics.g2d.Sprite;

public interface FbBmpData {
	public void onComplete(Sprite pic);
}
