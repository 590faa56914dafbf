/*
 * Acts as the libGDX game entry point: create() prepares input, sound, tweening and the loading
 * screen, installs the Facebook client, and updates the daily spin allowance. It is also an
 * AndInterface. Most of those calls go straight to the platform object passed to the constructor.
 * Login, invites, the friends list, image download and JSON posting are handled here. Results
 * arrive asynchronously through listener objects. The login and friends listeners sit in fields,
 * so a pending request reports to whichever listener was stored most recently.
 */
package com.drarato.blackjack;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.drarato.blackjack.interfaces.AndInterface;
import com.drarato.blackjack.interfaces.FBInviteListener;
import com.drarato.blackjack.interfaces.FbBmpData;
import com.drarato.blackjack.interfaces.FriendsListener;
import com.drarato.blackjack.interfaces.InappListener;
import com.drarato.blackjack.interfaces.LoginListener;
import com.drarato.blackjack.interfaces.OnResponseListener;
import com.drarato.blackjack.interfaces.WatchVideoListener;
import com.drarato.blackjack.screens.LoadingScreen;
import com.drarato.blackjack.sounds.CasinoSound;

import de.tomgrill.gdxfacebook.core.GDXFacebook;
import de.tomgrill.gdxfacebook.core.GDXFacebookCallback;
import de.tomgrill.gdxfacebook.core.GDXFacebookError;
import de.tomgrill.gdxfacebook.core.GDXFacebookGameRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookGraphRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;
import de.tomgrill.gdxfacebook.core.GameRequestResult;
import de.tomgrill.gdxfacebook.core.JsonResult;
import de.tomgrill.gdxfacebook.core.SignInMode;
import de.tomgrill.gdxfacebook.core.SignInResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screens receive this object as their AndInterface, so they reach both the Facebook code here and
 * the platform methods delegated to game.
 */
public class Blackjack extends Game implements AndInterface {

	/**
	 * Set only in create(). Every login, invite, friends and isFacebookLogin call dereferences it,
	 * so none may run before create().
	 */
	private GDXFacebook gdxFacebook;
	private FriendsListener friendsListener;
	/**
	 * Filled in create() and passed to signIn for the READ sign-in.
	 */
	private Array<String> permissionsRead = new Array<String>();
	private Array<String> permissionsPublish = new Array<String>();
	/**
	 * Shared by the sign-in callback and the follow-up "me" request, so one listener hears the
	 * whole login flow.
	 */
	private LoginListener loginListener;
	private FBInviteListener inviteListener;
	/**
	 * Platform-side implementation that receives every delegated AndInterface call.
	 */
	private AndInterface game;

	public Blackjack(AndInterface andinterface) {
		this.game = andinterface;
	}

	@Override
	public void create() {
		
		// Stops the back key from reaching the system, so screens can handle it themselves.
		Gdx.input.setCatchBackKey(true);
		// Calling the singleton here creates the sound object before any screen plays a sound.
		CasinoSound.getInstance();
		// Must come before any Tween targets a Sprite, which the loading screen may start at once.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		setScreen(new LoadingScreen(this));
		permissionsRead.add("email");
		permissionsRead.add("public_profile");
		permissionsRead.add("user_friends");

		permissionsPublish.add("publish_actions");

		gdxFacebook = GDXFacebookSystem.install(new MyFacebookConfig());

		// unblocked if a full day has passed since the last block
		if (Timer.getCurrentTime() - DataStore.getInstance().getLastPlayed() > Timer.ONE_DAY && DataStore.getInstance().getSpins() <= 0)
			DataStore.getInstance().increaseSpins();

		// If the spin count is positive after the step above, the last-played time becomes now.
		// The refill check above measures a day from this stamp.
		if (DataStore.getInstance().getSpins() > 0)
			DataStore.getInstance().setLastPlayed(Timer.getCurrentTime()); // set
																			// new
																			// block
																			// time

	}

	/**
	 * Passes through to downloadSprite with the arguments in its order. The listener gets a Sprite
	 * or null.
	 */
	public void getImage(final FbBmpData imageListener, final String imageUrl) {
		downloadSprite(imageUrl, imageListener);

	}

	// Note: This method will be executed asynchronously
	public void downloadSprite(final String url,
			final FbBmpData onDownloaded) {
		// Returns without calling onDownloaded, so a caller waiting on onComplete gets no callback
		// for a null or empty URL.
		if (url == null || url.length() == 0) {
			return;
		}

		// First off lets create a HttpRequest object (since this is a platform
		// independent abstraction layer)
		final HttpRequest httpRequest = new HttpRequest("GET");
		httpRequest.setUrl(url);

		System.out.println("downloading image from " + url);

		// Then lets set some parameters if needed
		httpRequest.setContent(null);

		// Let's send the request to the server
		Gdx.net.sendHttpRequest(httpRequest, new HttpResponseListener() {

			// Runs on the network thread. Only the raw bytes are read here; texture creation is
			// posted to the render thread.
			public void handleHttpResponse(final HttpResponse httpResponse) {
				final int statusCode = httpResponse.getStatus()
						.getStatusCode();

				// This code relies on the 301 Location header
				if (statusCode == 301 || statusCode == 302) {
					String newUrl = httpResponse.getHeader("Location");

					// Now with the new URL we just load it like before
					final HttpRequest newRequest = new HttpRequest(
							"GET");
					newRequest.setUrl(newUrl);
					newRequest.setContent(null);

					Gdx.net.sendHttpRequest(newRequest,
							new HttpResponseListener() {

								public void handleHttpResponse(
										final HttpResponse newHttpResponse) {
									if (newHttpResponse.getStatus()
											.getStatusCode() == 200) {
										final byte[] rawImageBytes = newHttpResponse
												.getResult();
										// Pixmap and Texture need the GL context, so decoding is
										// posted to the render thread. The success callback
										// therefore runs there, while the failure callbacks run on
										// the network thread.
										Gdx.app.postRunnable(new Runnable() {

											public void run() {
												Pixmap pixmap = new Pixmap(
														rawImageBytes, 0,
														rawImageBytes.length);
												Sprite sprite = new Sprite(
														new Texture(pixmap));
												// The texture holds its own GPU copy of the pixels,
												// so the CPU-side pixmap can be freed at once.
												pixmap.dispose();

												if (onDownloaded != null)
													onDownloaded
															.onComplete(sprite);
											}
										});
									} else {
										// Any status other than 200 after the redirect, such as
										// 404, reports null.
										System.out.println("An error ocurred since statusCode is not OK");
										if (onDownloaded != null)
											onDownloaded.onComplete(null);
									}
								}

								public void failed(
										Throwable t) {
									System.out
											.println("Failed to perform the HTTP Request: "
													+ t.getMessage());
									if (onDownloaded != null)
										onDownloaded.onComplete(null);
								}

								public void cancelled() {
									System.out
											.println("HTTP request cancelled");
									if (onDownloaded != null)
										onDownloaded.onComplete(null);
								}
							});
					// No redirect, just load 200 OK responses
				} else if (statusCode == 200) {
					// A direct 200 is decoded the same way as the redirected one.
					final byte[] rawImageBytes = httpResponse.getResult();
					Gdx.app.postRunnable(new Runnable() {

						public void run() {
							Pixmap pixmap = new Pixmap(rawImageBytes, 0,
									rawImageBytes.length);
							Sprite sprite = new Sprite(new Texture(pixmap));
							pixmap.dispose();

							if (onDownloaded != null)
								onDownloaded.onComplete(sprite);
						}
					});
				} else {
					// Statuses other than 200, 301 and 302, for example 404 or 500, report null.
					System.out.println("An error ocurred since statusCode is not OK");
					if (onDownloaded != null)
						onDownloaded.onComplete(null);
				}
			}

			public void failed(Throwable t) {
				System.out.println("Failed to perform the HTTP Request: "
						+ t.getMessage());
				if (onDownloaded != null)
					onDownloaded.onComplete(null);
			}

			public void cancelled() {
				System.out.println("HTTP request cancelled");
				if (onDownloaded != null)
					onDownloaded.onComplete(null);
			}
		});
	}

	/**
	 * Copies each map entry into a JSON object as a string field and posts it through PostJsonDesk
	 * for page. For example, {uid=7} becomes {"uid":"7"}. The listener gets the body text or null.
	 */
	public void setRequest(HashMap<String, String> request, String page,
			final OnResponseListener responseListener) {
		PostJsonDesk post = new PostJsonDesk(page);
		JSONObject jObject = new JSONObject();

		try {
			for (Iterator<String> keyIterator = request.keySet().iterator(); keyIterator.hasNext();) {
				String key = keyIterator.next();
				jObject.put(key, request.get(key));
				System.out.println("Key=" + key + "     Value"
						+ request.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post.execute(jObject, new HttpResponseListener() {

			// Every HTTP status, including error codes, hands the body to the listener. Only
			// transport failure or cancellation gives null.
			public void handleHttpResponse(HttpResponse httpResponse) {
				System.out
						.println("Poker.setRequest(...).new HttpResponseListener() {...}.handleHttpResponse()");
				responseListener.onResponse(httpResponse.getResultAsString());
			}

			public void failed(Throwable t) {
				System.out
						.println("Poker.setRequest(...).new HttpResponseListener() {...}.failed()");
				responseListener.onResponse(null);
			}

			public void cancelled() {
				System.out
						.println("Poker.setRequest(...).new HttpResponseListener() {...}.cancelled()");
				responseListener.onResponse(null);
			}

		});
	}

	@Override
	public void loginFacebook(LoginListener loginListener) {
		// Stored before sign-in starts, because every callback in the flow reports through this
		// field.
		this.loginListener = loginListener;
		loginWithReadPermissions();

	}

	/**
	 * A successful read sign-in goes on to fetch the user's name and id. A failure or error signs
	 * out so no half-open session remains. A cancel, failure or error is reported to the listener
	 * as onLogin(null, null).
	 */
	private void loginWithReadPermissions() {

		gdxFacebook.signIn(SignInMode.READ, permissionsRead,
				new GDXFacebookCallback<SignInResult>() {

					@Override
					public void onSuccess(SignInResult result) {
						System.out
								.println("SIGN IN (read permissions): User signed in successfully.");
						// Signing in alone yields no name or id, so a second Graph request fetches
						// them before the listener hears of success.
						gainMoreUserInfo();

					}

					@Override
					public void onCancel() {
						System.out
								.println("SIGN IN (read permissions): User canceled login process");
						// A cancel does not sign out, unlike a failure or an error.
						loginFailed();

					}

					@Override
					public void onFail(Throwable exception) {
						System.out
								.println("SIGN IN (read permissions): Technical error occured:");
						logout();
						exception.printStackTrace();
						loginFailed();

					}

					@Override
					public void onError(GDXFacebookError error) {
						System.out
								.println("SIGN IN (read permissions): Error login: "
										+ error.getErrorMessage());
						logout();
						loginFailed();

					}
				});
	}

	private void logout() {
		gdxFacebook.signOut();

	}

	/** Tells the login flow that no user signed in. */
	private void loginFailed() {
		if (loginListener != null) {
			loginListener.onLogin(null, null);
		}
	}

	/**
	 * loginListener.onLogin gets the id and name when the "me" request succeeds, and nulls when it
	 * ends in error, fail or cancel.
	 */
	private void gainMoreUserInfo() {
		// The "me" node with the current access token returns the signed-in user's own record.
		GDXFacebookGraphRequest request = new GDXFacebookGraphRequest()
				.setNode("me").useCurrentAccessToken();

		gdxFacebook.graph(request,
				new GDXFacebookCallback<JsonResult>() {

					// JsonValue.getString without a default throws if "name" or "id" is missing,
					// so such a response never reaches onLogin.
					public void onSuccess(JsonResult result) {
						JsonValue root = result.getJsonValue();
						String fbNickname = root.getString("name");
						String fbIdForThisApp = root.getString("id");
						if (loginListener != null) {
							loginListener.onLogin(fbIdForThisApp, fbNickname);
						}
					}

					public void onError(GDXFacebookError error) {
						loginFailed();
					}

					public void onFail(Throwable exception) {
						loginFailed();
					}

					public void onCancel() {
						loginFailed();
					}
				});

	}

	/**
	 * The platform methods from here on pass straight to game. This class adds no state or checks
	 * to them.
	 */
	@Override
	public long getCRCCode() {
		return game.getCRCCode();
	}

	@Override
	public boolean isAppInstalled(String packageName) {
		return game.isAppInstalled(packageName);
	}

	@Override
	public void openApplication(String packageName) {
		game.openApplication(packageName);
	}

	@Override
	public int getVersionCode() {
		return game.getVersionCode();
	}

	@Override
	public String getGmailIds() {
		return game.getGmailIds();
	}

	@Override
	public String getMachineId() {
		return game.getMachineId();
	}

	@Override
	public void setVideoCallbackListener(WatchVideoListener videoAdsListener) {
		game.setVideoCallbackListener(videoAdsListener);

	}

	@Override
	public void playAd(WatchVideoListener videoAdsListener) {
		game.playAd(videoAdsListener);

	}

	@Override
	public void invite(final FBInviteListener invitationListener) {
		// Stored in a field, so the success callback of an earlier pending request reports to the
		// newest listener.
		this.inviteListener = invitationListener;
		GDXFacebookGameRequest request = new GDXFacebookGameRequest();
		request.setMessage("come play with me");

		gdxFacebook.gameRequest(request,
				new GDXFacebookCallback<GameRequestResult>() {

					// Reports the number of recipients the user picked. An error is only logged,
					// and a failure or cancel does nothing, so the listener hears only of success.
					@Override
					public void onSuccess(GameRequestResult result) {
						if (inviteListener != null)
							inviteListener.numOfInvitationSent(result
									.getRecipients().size);

					}

					@Override
					public void onError(GDXFacebookError error) {
						System.out.println(error.getErrorMessage());

					}

					@Override
					public void onFail(Throwable exception) {

					}

					@Override
					public void onCancel() {

					}
				});

	}

	@Override
	public boolean canShowVideo() {
		return game.canShowVideo();
	}

	@Override
	public void buySpin(InappListener purchaseListener) {
		game.buySpin(purchaseListener);
	}

	@Override
	public void takeFeedback() {
		game.takeFeedback();
	}

	@Override
	public void shareApp() {
		game.shareApp();

	}

	@Override
	public void openApp(String appString) {
		game.openApp(appString);
	}

	@Override
	public void buy50K(InappListener purchaseListener) {
		game.buy50K(purchaseListener);

	}

	@Override
	public void buy200K(InappListener purchaseListener) {
		game.buy200K(purchaseListener);

	}

	@Override
	public void buy1M(InappListener purchaseListener) {
		game.buy1M(purchaseListener);

	}

	@Override
	public void buy2M(InappListener purchaseListener) {
		game.buy2M(purchaseListener);

	}

	@Override
	public void buy20M(InappListener purchaseListener) {
		game.buy20M(purchaseListener);

	}

	@Override
	public void buy200M(InappListener purchaseListener) {
		game.buy200M(purchaseListener);

	}

	@Override
	public void buy1B(InappListener purchaseListener) {
		game.buy1B(purchaseListener);

	}

	@Override
	public void buy5B(InappListener purchaseListener) {
		game.buy5B(purchaseListener);

	}

	@Override
	public void showAds() {
		game.showAds();

	}

	@Override
	public void hideAds() {
		game.hideAds();

	}

	/**
	 * Reflects the client's current session, including one left over from an earlier launch if the
	 * library restores it.
	 */
	public boolean isFacebookLogin() {
		return gdxFacebook.isSignedIn();
	}

	public void getGameFriends(FriendsListener listener) {
		this.friendsListener = listener;
		// The "me/friends" node lists friends as the Graph service returns them for this app.
		GDXFacebookGraphRequest request = new GDXFacebookGraphRequest()
				.setNode("me/friends").useCurrentAccessToken();

		gdxFacebook.graph(request, new GDXFacebookCallback<JsonResult>() {

			public void onSuccess(JsonResult result) {
				// Iterates the entries of the root's first child. Each entry is read as one
				// friend.
				Iterator<JsonValue> iterator = result.getJsonValue().child().iterator();
				Vector<OnlinePlayers> friends = new Vector<OnlinePlayers>();
				try {
					while (iterator.hasNext()) {
						JsonValue jv = iterator.next();
						// Defaults of "" keep a friend with a missing id or name from throwing.
						String id = jv.getString("id", "");
						String name = jv.getString("name", "");
						System.out.println("-------------------->" + id + ", "
								+ name);
						friends.add(new OnlinePlayers(id, name,
								"http://graph.facebook.com/PLACEHOLDER_ID/picture?type=normal", "0",
								"0", "0"));
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				System.out.println("Ends Here");

				// Called even when the list is empty, so the listener can show an empty state.
				if (friendsListener != null) {
					friendsListener.setFriends(friends);
				}
			}

			// An error, failure or cancel is only logged. setFriends is not called in these cases.
			public void onError(GDXFacebookError error) {
				System.out.println("On Error---->" + error.getErrorMessage());
			}

			public void onFail(Throwable exception) {
				System.out.println("On Fail---->");
			}

			public void onCancel() {
				System.out.println("On Cancel---->");
			}
		});

	}

}
