/*
 * Checks that the lobby's level bar starts at the threshold already reached, and that four copies
 * of getPointsForPreviousLevel give the same thresholds. It also checks when the rating prompt may
 * open. previousThreshold calls that private method by reflection on each owner. The prompt test
 * changes DataStore flags one at a time and expects the prompt only once every condition holds.
 */
package com.drarato.blackjack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.OnlinePlayers;
import com.drarato.blackjack.games.PlayerRanking;
import com.drarato.blackjack.popups.FriendsPop;
import com.drarato.blackjack.popups.Profile;
import com.drarato.blackjack.popups.RankingPop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class LevelAndPromptTest extends GameTestBase {

	/**
	 * getDeclaredMethod looks only at the owner's own class, so the method must be declared there,
	 * take an int and return a Double.
	 */
	static double previousThreshold(Object owner, int level) throws Exception {
		Method method = owner.getClass().getDeclaredMethod("getPointsForPreviousLevel", int.class);
		method.setAccessible(true);
		return (Double) method.invoke(owner, level);
	}

	@Test
	public void theLevelBarStartsAtTheThresholdReached() throws Exception {
		// 12 points is level 1: the bar runs from 10 to 15, so it is 40% full
		DataStore.getInstance().setPoints("12", false);
		GameChooser lobby = lobby();
		Sprite bar = (Sprite) get(lobby, "lvlBar");
		assertEquals(0.4f * bar.getWidth(), ((Sprite) get(lobby, "lvlFill")).getWidth(), 0.01f);
		// each copy of getPointsForPreviousLevel: the lobby's, the profile's, the ranking's, a friend row's
		Stage stage = CasinoStore.getInstance().getStage();
		// Gives FriendsPop an empty friends list to read while it is built below.
		CasinoStore.getInstance().friends = new Vector<OnlinePlayers>();
		// FriendsImage is an inner class, so its constructor takes the enclosing FriendsPop before
		// its int argument.
		Constructor<?> row = Class.forName(FriendsPop.class.getName() + "$FriendsImage")
				.getDeclaredConstructor(FriendsPop.class, int.class);
		row.setAccessible(true);
		Object[] owners = { lobby, new Profile(stage, null, null),
				new RankingPop(stage, null, null, new PlayerRanking[0], casino),
				row.newInstance(new FriendsPop(stage, null, null, casino, lobby), 0) };
		for (Object owner : owners) {
			// Levels 0, 1 and 2 start at 0, 10 and 15 points in every copy.
			assertEquals(0, previousThreshold(owner, 0), 0.001);
			assertEquals(10, previousThreshold(owner, 1), 0.001);
			assertEquals(15, previousThreshold(owner, 2), 0.001);
		}
	}

	@Test
	public void theRatingPromptNeedsABlackjackHandAndNoReviewAsked() throws Exception {
		DataStore data = DataStore.getInstance();
		data.setPokerPlayed(1, false);
		GameChooser lobby = lobby();
		// Poker alone is not enough, so no prompt opens.
		assertFalse(promptOpensWithin(lobby, 100));
		data.setReviewAsked();
		data.setBlackjackPlayed(1, false);
		// A blackjack hand is played now, but the asked flag still keeps the prompt shut.
		assertFalse(promptOpensWithin(lobby, 100));
		// The test expects removing the "review" key of the "pf" preferences to undo
		// setReviewAsked.
		Gdx.app.getPreferences("pf").remove("review");
		assertTrue(promptOpensWithin(lobby, 200));
	}
}
