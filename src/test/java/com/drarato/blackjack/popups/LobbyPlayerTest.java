/*
 * Tests the lobby's player features by tapping at screen points: the profile with its stats,
 * avatar and rename, the settings toggles and their platform calls, the welcome popup on a first
 * offline entry, and both outcomes of the rating prompt. Platform calls are checked on the mocked
 * platform of the base class.
 */
package com.drarato.blackjack.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;
import com.drarato.blackjack.screens.MainScreen;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** Profile, settings, the welcome popup and the rating prompt of the lobby. */
public class LobbyPlayerTest extends LobbyTestBase {

	@Test
	public void profileShowsStatsKeepsTheChosenAvatarAndRenamesThroughTheTextInput() throws Exception {
		Input input = Gdx.input;
		// A spy over the real input keeps its behaviour but records the getTextInput call, so the
		// rename listener can be captured.
		Gdx.input = spy(input);
		try {
			GameChooser lobby = lobby(); // no hand played yet, so the rating prompt stays shut
			// Set after the lobby has opened, so only the profile sees the 7.
			DataStore.getInstance().setBlackjackPlayed(7, false);
			press(42, 401);
			// Answer 0 of the profile is the number of hands played.
			assertEquals("7", ((Profile) get(lobby, "profile")).getAnswer(0));
			// Picks the avatar at index 1, then each Back closes one of the avatar chooser and the
			// profile.
			press(122, 355);
			press(420, 240);
			press(20, 460);
			press(20, 460);
			assertNull(get(lobby, "profile"));
			// Null works here because the avatars were read from the atlas earlier and are kept.
			Sprite avatar = CasinoStore.getInstance().getAllAvatar(null).get(1);
			assertEquals(1, DataStore.getInstance().getSelectedAvatar());
			// Matching region x shows the lobby picture comes from the chosen avatar.
			assertEquals(avatar.getRegionX(), ((Sprite) get(lobby, "profilePic")).getRegionX());
			press(42, 401);
			press(417, 389);
			ArgumentCaptor<TextInputListener> name = ArgumentCaptor.forClass(TextInputListener.class);
			// The rename prompt has the title Enter Name, the default text Player and an empty
			// hint.
			verify(Gdx.input).getTextInput(name.capture(), eq("Enter Name"), eq("Player"), eq(""));
			name.getValue().input("Sam");
			assertEquals("Sam", DataStore.getInstance().getName(false));
			// Only the first word of the entry is kept.
			name.getValue().input("John Smithson");
			assertEquals("John", DataStore.getInstance().getName(false));
			name.getValue().input("Abcdefghijklm");
			name.getValue().input("");
			// A 13-letter name is cut to its first ten letters, and the empty entry after it
			// leaves the name unchanged.
			assertEquals("Abcdefghij", DataStore.getInstance().getName(false));
		} finally {
			// The real input is put back even when an assertion fails, so other tests do not get
			// the spy.
			Gdx.input = input;
		}
	}

	@Test
	public void settingsTogglesAreKeptShareAndFeedbackReachThePlatformAndLogoutLeaves() throws Exception {
		GameChooser lobby = lobby();
		press(767, 412);
		press(20, 460); // Back closes the settings only
		assertNull(get(lobby, "settingsPop"));
		assertTrue(casino.getScreen() instanceof GameScreen);
		press(767, 412);
		// The three toggles in this row are music, sound and vibration, each turned off by one
		// tap.
		press(585, 310);
		press(675, 310);
		press(770, 310);
		assertFalse(DataStore.getInstance().isMusic());
		assertFalse(DataStore.getInstance().isSound());
		assertFalse(DataStore.getInstance().isVibration());
		// A second tap turns music back on.
		press(585, 310);
		assertTrue(DataStore.getInstance().isMusic());
		// Share, feedback and logout sit one below another at the right.
		press(650, 230);
		verify(platform).shareApp();
		press(650, 135);
		verify(platform).takeFeedback();
		press(650, 40);
		// Logout leaves for the main menu.
		assertTrue(casino.getScreen() instanceof MainScreen);
	}

	@Test
	public void welcomeShowsOnTheFirstOfflineEntryOnly() throws Exception {
		GameChooser lobby = (GameChooser) enterOffline().games.lastElement();
		frames(5);
		assertNotNull(get(lobby, "welcomePop"));
		// The button at the bottom of the welcome popup closes it.
		press(400, 75);
		assertNull(get(lobby, "welcomePop"));
		// The first entry marked the player as entered, so the second one shows no welcome.
		lobby = (GameChooser) enterOffline().games.lastElement();
		frames(5);
		assertNull(get(lobby, "welcomePop"));
	}

	@Test
	public void aGoodRatingLeadsToTheStoreReview() throws Exception {
		// One played hand lets the prompt be drawn at all. With a 1-in-5 draw, 200 misses in a row
		// have a chance of 0.8 to the power 200.
		DataStore.getInstance().setBlackjackPlayed(1, false);
		GameChooser lobby = lobby();
		assertTrue(promptOpensWithin(lobby, 200));
		// The left button gives the good rating, and the same spot in the review popup opens the
		// store page.
		press(275, 122);
		assertNotNull(get(lobby, "reviewPop"));
		press(275, 122);
		verify(platform).openApp("https://play.google.com/store/apps/details?id=com.drarato.poker");
		// Either answer marks the review as asked.
		assertTrue(DataStore.getInstance().askedForReview());
	}

	@Test
	public void aBadRatingLeadsToFeedback() throws Exception {
		DataStore.getInstance().setBlackjackPlayed(1, false);
		GameChooser lobby = lobby();
		assertTrue(promptOpensWithin(lobby, 200));
		// The right button gives the bad rating.
		press(525, 122);
		assertNotNull(get(lobby, "feedbackPop"));
		press(275, 122);
		verify(platform).takeFeedback();
		assertTrue(DataStore.getInstance().askedForReview());
	}
}
