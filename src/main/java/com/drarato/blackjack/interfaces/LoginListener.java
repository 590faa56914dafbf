package com.drarato.blackjack.interfaces;

/**
 * Receives the id and token after login.
 */
public interface LoginListener {
	public void onLogin(String id, String token);
}
