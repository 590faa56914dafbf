/*
 * Callback that receives a vector of online friends as OnlinePlayers.
 */
package com.drarato.blackjack.interfaces;

import com.drarato.blackjack.OnlinePlayers;

import java.util.Vector;

public interface FriendsListener {
	public void setFriends(Vector<OnlinePlayers> onlineFriends);
}
