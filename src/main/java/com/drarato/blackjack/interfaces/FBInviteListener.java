/*
 * Callback passed to invite, told how many invitations were sent.
 */
package com.drarato.blackjack.interfaces;

public interface FBInviteListener {
	public void numOfInvitationSent(int num);
}
