/*
 * Lists the platform services the game calls: ads and rewarded video, invites, fixed-amount
 * purchases, login, sharing, feedback, app checks and device identifiers. Results come back
 * through the listener passed in, such as InappListener for purchases, LoginListener for login and
 * WatchVideoListener for video.
 */
package com.drarato.blackjack.interfaces;

public interface AndInterface {
	public void showAds();
	public void hideAds();
	public void invite(FBInviteListener listener);
	public long getCRCCode();
	public boolean isAppInstalled(String packageName);
	public void openApp(String url);
	public int getVersionCode();
	public void openApplication(String packageName);
	public void shareApp();
	public void buy1M(InappListener buy);
	public void buy5B(InappListener buy);
	public void buy1B(InappListener buy);
	public void buy20M(InappListener buy);
	public void buy2M(InappListener buy);
	public void buy200M(InappListener buy);
	public void buy200K(InappListener buy);
	public void buy50K(InappListener buy);
	public void buySpin(InappListener buy);
	public String getGmailIds();
	public String getMachineId();
	public void loginFacebook(LoginListener listener);
	public boolean canShowVideo();
	public void playAd(WatchVideoListener listener);
	public void setVideoCallbackListener(WatchVideoListener listener);
	public void takeFeedback();
}
