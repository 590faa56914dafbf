/*
 * Callback that receives a response as a single string.
 */
package com.drarato.blackjack.interfaces;

public interface OnResponseListener {
	public void onResponse(String result);
}
