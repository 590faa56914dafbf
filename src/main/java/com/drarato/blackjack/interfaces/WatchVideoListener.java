/*
 * Stages of a rewarded video: fetch result, show, hide, start, and completion with a reward key.
 */
package com.drarato.blackjack.interfaces;

public interface WatchVideoListener {
	void onFetchCompleted();
	void onFetchFailed();
	void onShow();
	void onHide();
	void onVideoStarted();
	void onVideoCompleted(String rewardItemKey, boolean voluntaryDismiss);
}
