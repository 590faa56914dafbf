package com.drarato.blackjack.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class TableTest extends GameTestBase {

	/**
	 * World points of the action buttons.
	 */
	static final float[] STAND = { 230, 22 }, HIT = { 625, 22 }, DOUBLE = { 740, 22 }, SURRENDER = { 65, 22 },
			SPLIT = { 470, 115 }, INSURANCE = { 400, 210 };

	protected BlackjackGame joinTable() throws Exception {
		lobby();
		press(400, 240);
		return (BlackjackGame) ((GameScreen) casino.getScreen()).games.lastElement();
	}

	/** The table with its 2 s pause before the next round cut to nothing. */
	BlackjackGame quickTable() throws Exception {
		BlackjackGame table = joinTable();
		((Timer) get(table, "resetGameTimer")).changeTimeLimit(0, false);
		return table;
	}

	/**
	 * Puts a hand in play with a 1000 stake: the dealer's two cards and the player's first card, in a
	 * deck that has only rank next left, which deals the player's second card and every later one.
	 */
	@SuppressWarnings("unchecked")
	void deal(BlackjackGame table, int[] dealer, int next, int first) throws Exception {
		// Every rank is set to 1 and rank next to -1 in every suit, so only rank next can come
		// from the deck.
		for (int[] suit : (int[][]) get(table, "numDrawn")) {
			Arrays.fill(suit, 1);
			suit[next - 1] = -1;
		}
		for (int val : dealer)
			((Vector<Cards>) get(table, "dealerCards")).add(new Cards(1, val));
		((Vector<Cards>) get(table, "playerCards")).add(new Cards(1, first));
		table.onBet = 1000;
		field(table, "playerCardLength").setInt(table, 2);
		field(table, "dealerCardLength").setInt(table, 2);
		// The frames let the table deal the player's second card from the deck.
		frames(20);
	}

	/** Plays a hand dealt as in deal with the given taps to its end, dismisses any banner, and returns the balance change. */
	long play(BlackjackGame table, int[] dealer, int next, int first, float[]... taps) throws Exception {
		// The stake leaves during play, so the result is the net change: +1000 for an even win,
		// -1000 for a loss.
		long before = DataStore.getInstance().getAmount(false);
		deal(table, dealer, next, first);
		for (float[] at : taps)
			press(at[0], at[1]);
		// dealerCardLength is 0 once the table has cleared the hand. 300 frames is the most this
		// waits.
		for (int i = 0; i < 300 && (Integer) get(table, "dealerCardLength") > 0; i++)
			frames(1);
		// A tap on the table dismisses a win banner if one shows.
		tap(400, 300);
		frame();
		return DataStore.getInstance().getAmount(false) - before;
	}

	@Test
	public void aBetIsPlacedAndAHandDealt() throws Exception {
		BlackjackGame table = joinTable();
		press(535, 28);
		assertTrue(table.onBet > 0);
		tap(400, 20);
		frames(100);
		assertEquals(2, ((Vector<?>) get(table, "playerCards")).size());
		// A dealt 21 lets the dealer draw on at once.
		assertTrue(((Vector<?>) get(table, "dealerCards")).size() >= 2);
		assertTrue(!table.gameOver || table.onBet == 0);
	}

	@Test
	public void aChipBeyondTheBalanceOffersAVideoBuyingOrFreeChips() throws Exception {
		BlackjackGame table = joinTable();
		tap(700, 28); // the 50K chip, and the 10K chip before the first lands
		press(590, 28);
		assertEquals(50000, table.onBet);
		assertNotNull(get(table, "noChipsPop"));
		tap(50, 240);
		frame();
		assertNull(get(table, "noChipsPop"));
		press(755, 28); // the 100K chip, over the 50K balance
		assertNotNull(get(table, "noChipsPop"));
		press(400, 177); // WATCH VIDEO
		press(400, 107); // START VIDEO
		assertEquals(52500, DataStore.getInstance().getAmount(false));
		assertNotNull(get(table, "videoRewardPop"));
		tap(50, 240); // outside the reward popup
		frame();
		press(275, 107); // BUY CHIPS
		assertNull(get(table, "noChipsPop"));
		assertNotNull(get(table, "buyChipsPop"));
		press(20, 460); // Back
		assertNull(get(table, "buyChipsPop"));
		press(755, 28);
		press(525, 107); // GET FREE CHIPS
		assertNotNull(get(table, "freeChipsPop"));
	}

	@Test
	public void handsSettleByTheRulesAndCountInTheStats() throws Exception {
		BlackjackGame table = quickTable();
		int[] seventeen = { 10, 7 };
		// Ace and 10 is a blackjack, paying 3:2, so 1500 on 1000.
		assertEquals(1500, play(table, seventeen, 10, 1));
		// 19 stands against 17 and wins even money.
		assertEquals(1000, play(table, seventeen, 9, 10, STAND));
		// Two split hands of 20 each win 1000.
		assertEquals(2000, play(table, seventeen, 10, 10, SPLIT, STAND, STAND));
		// 17 against 17 is a push.
		assertEquals(0, play(table, seventeen, 7, 10, STAND));
		// 5, 6 doubled to 17; the dealer's 16 draws a 6 and busts.
		assertEquals(2000, play(table, new int[] { 10, 6 }, 6, 5, DOUBLE));
		// 10, 6 hits a 6 to 22 and busts.
		assertEquals(-1000, play(table, seventeen, 6, 10, HIT));
		// 10, 9 would win by standing: a surrender gives the hand up for half the stake.
		assertEquals(-500, play(table, seventeen, 9, 10, SURRENDER));
		DataStore data = DataStore.getInstance();
		// Seven hands. The wins are the blackjack, 19, the split and the double, and the split
		// counts once. Earnings add only wins: 1500 + 1000 + 2000 + 2000 = 6500.
		assertEquals(7, data.getBlackjackPlayed(false));
		assertEquals(4, data.getBlackjackWon(false));
		assertEquals(6500, data.getBlackjackEarning(false));
		assertEquals(2000, data.getBlackjackHighestEarning(false));
		assertEquals(1, data.getBlackjacks(false));
		assertEquals(1, data.getBlackjackBusts(false));
		// The push after three wins ends the streak at 3.
		assertEquals(3, data.getBlackjackLongestStreak(false));
	}

	@Test
	public void insuranceCostsHalfTheStakeAndPaysTheStakeOnADealerBlackjack() throws Exception {
		BlackjackGame table = quickTable();
		// The dealer's ace and king is a blackjack. The 1000 stake is lost and insurance pays
		// 1000, net 0.
		assertEquals(1000 - 1000, play(table, new int[] { 1, 13 }, 9, 10, INSURANCE, STAND));
		// The ace and 6 is no blackjack. Insurance costs 500 and 19 beats 17 for 1000, net 500.
		assertEquals(-500 + 1000, play(table, new int[] { 1, 6 }, 9, 10, INSURANCE, STAND));
	}

	@Test
	public void aDoubleASplitOrInsuranceBeyondTheBalanceOffersChips() throws Exception {
		BlackjackGame table = joinTable();
		// 1400 is short of another 1000 for a double or a split. The insurance must be refused
		// here as well.
		DataStore.getInstance().setAmount(1400, false);
		deal(table, new int[] { 1, 6 }, 10, 10);
		for (float[] at : new float[][] { DOUBLE, SPLIT, INSURANCE }) {
			press(at[0], at[1]);
			assertNotNull(get(table, "noChipsPop"));
			tap(50, 240);
			frame();
		}
		// None of the refused actions may have taken effect.
		assertFalse((Boolean) get(table, "doubleBet") || (Boolean) get(table, "split") || (Boolean) get(table, "insurance"));
	}

	@Test
	public void aTapOnTheHiddenHitAfterADoubleDealsNoCardInTheNextHand() throws Exception {
		BlackjackGame table = joinTable();
		deal(table, new int[] { 10, 7 }, 6, 5);
		press(DOUBLE[0], DOUBLE[1]);
		// Hit is hidden after a double. This tap must not carry over into the next hand.
		press(HIT[0], HIT[1]);
		for (int i = 0; i < 400 && (Integer) get(table, "dealerCardLength") > 0; i++)
			frames(1);
		deal(table, new int[] { 10, 7 }, 6, 5);
		frames(30);
		// Only the player's two cards, with no extra card from the earlier tap.
		assertEquals(2, ((Vector<?>) get(table, "playerCards")).size());
	}

	@Test
	public void aWinShowsItsBannerUntilATap() throws Exception {
		BlackjackGame table = joinTable();
		deal(table, new int[] { 10, 7 }, 9, 10);
		tap(STAND[0], STAND[1]);
		for (int i = 0; i < 400 && !(Boolean) get(table, "showProfit"); i++)
			frames(1);
		assertTrue((Boolean) get(table, "showProfit"));
		// Any tap on the table clears the banner.
		tap(700, 300);
		frame();
		assertFalse((Boolean) get(table, "showProfit"));
	}

	@Test
	public void backAsksTwiceAndReturnsToTheLobby() throws Exception {
		BlackjackGame table = joinTable();
		press(20, 460);
		assertNotNull(get(table, "exitPop"));
		press(400, 245); // EXIT TO LOBBY
		assertNotNull(get(table, "confirmationPop"));
		press(275, 122); // YES
		assertTrue(((GameScreen) casino.getScreen()).games.lastElement() instanceof GameChooser);
	}
}
