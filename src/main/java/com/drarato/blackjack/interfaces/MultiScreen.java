/*
 * Contract for screens driven by the game: raw input callbacks, a per-frame render, balance
 * updates, enable and disable, swipes, and popups for exit, confirmation, buying chips and free
 * chips. It extends VideoListener, so each screen also answers whether an ad can show and starts
 * video.
 */
package com.drarato.blackjack.interfaces;

import com.badlogic.gdx.math.Vector3;

public interface MultiScreen extends VideoListener {
	public void updateBalance(long balance);
	public boolean mouseMoved(int x, int y);
	public boolean keyDown(int keycode);
	public boolean keyTyped(char character);
	public boolean keyUp(int keycode);
	public boolean touchDown(int x, int y, int pointer, int button);
	public boolean touchDragged(int x, int y, int pointer);
	public boolean touchUp(Vector3 touchPoint);
	public boolean scrolled(int amount);
	public void render(float delta);
	public boolean isGame();
	public void showConnectionError();
	public void closeConnectionError();
	public void disable();
	public void enable();
	public void swipeLeft();
	public void swipeRight();
	public String getName();
	public void openExitPop();
	public void openConfirmationPop(boolean openLobby);
	public void closeTab();
	public void openBuyChips();
	public void openFreeChips();
	public void exitToLobby();
	public boolean isEnable();
}
