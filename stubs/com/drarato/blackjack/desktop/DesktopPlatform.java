/*
 * Stand-in for the phone platform behind AndInterface (ads, billing and device services), so the
 * game runs on the desktop. Banners show nothing, a rewarded video "plays" at once, every purchase
 * stays unpaid, and other apps are never installed.
 */
package com.drarato.blackjack.desktop;

import com.badlogic.gdx.Gdx;
import com.drarato.blackjack.interfaces.AndInterface;
import com.drarato.blackjack.interfaces.FBInviteListener;
import com.drarato.blackjack.interfaces.InappListener;
import com.drarato.blackjack.interfaces.LoginListener;
import com.drarato.blackjack.interfaces.WatchVideoListener;

import java.net.InetAddress;
import java.util.UUID;

public class DesktopPlatform implements AndInterface {

	@Override
	public void showAds() {
	}

	@Override
	public void hideAds() {
	}

	@Override
	public void invite(FBInviteListener listener) {
	}

	/** No genuine build is known here, so this never matches what a server confirms. */
	@Override
	public long getCRCCode() {
		return Long.MIN_VALUE;
	}

	@Override
	public boolean isAppInstalled(String packageName) {
		return false;
	}

	@Override
	public void openApp(String url) {
		System.out.println("Would open " + url);
	}

	@Override
	public int getVersionCode() {
		return 1;
	}

	@Override
	public void openApplication(String packageName) {
		System.out.println("Would start the app " + packageName);
	}

	@Override
	public void shareApp() {
		System.out.println("Would share the game");
	}

	private void unpaid(String product) {
		System.out.println("Purchase of " + product + " not paid");
	}

	@Override
	public void buy1M(InappListener buy) {
		unpaid("1M");
	}

	@Override
	public void buy5B(InappListener buy) {
		unpaid("5B");
	}

	@Override
	public void buy1B(InappListener buy) {
		unpaid("1B");
	}

	@Override
	public void buy20M(InappListener buy) {
		unpaid("20M");
	}

	@Override
	public void buy2M(InappListener buy) {
		unpaid("2M");
	}

	@Override
	public void buy200M(InappListener buy) {
		unpaid("200M");
	}

	@Override
	public void buy200K(InappListener buy) {
		unpaid("200K");
	}

	@Override
	public void buy50K(InappListener buy) {
		unpaid("50K");
	}

	@Override
	public void buySpin(InappListener buy) {
		unpaid("spin");
	}

	@Override
	public String getGmailIds() {
		return "";
	}

	/** Stable for this machine: its host name, or a fixed id where it has none. */
	@Override
	public String getMachineId() {
		try {
			return UUID.nameUUIDFromBytes(InetAddress.getLocalHost().getHostName().getBytes()).toString();
		} catch (Exception e) {
			return UUID.nameUUIDFromBytes(new byte[0]).toString();
		}
	}

	@Override
	public void loginFacebook(LoginListener listener) {
	}

	@Override
	public boolean canShowVideo() {
		return true;
	}

	@Override
	public void playAd(final WatchVideoListener listener) {
		if (listener == null)
			return;
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				listener.onFetchCompleted();
				listener.onShow();
				listener.onVideoStarted();
				listener.onHide();
				listener.onVideoCompleted("chips", false);
			}
		});
	}

	@Override
	public void setVideoCallbackListener(WatchVideoListener listener) {
	}

	@Override
	public void takeFeedback() {
		System.out.println("Would open the feedback mail");
	}
}
