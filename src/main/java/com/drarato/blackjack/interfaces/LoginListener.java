package com.drarato.blackjack.interfaces;

/**
 * Receives the id and name after login.
 */
public interface LoginListener {
	public void onLogin(String id, String name);
}
