/*
 * Settles two rounds in a row on one table. Each round's hands, stake and pending state are set
 * through reflection, and the private reset step is called directly. A mocked game screen records
 * each balance update it is sent.
 */
package com.drarato.blackjack.games;

import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;

import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.screens.GameScreen;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;
import org.mockito.InOrder;

public class SettlementRulesTest extends GameTestBase {

	/**
	 * The mock records every balance update the table reports, so their order and amounts can be
	 * checked.
	 */
	GameScreen screen = mock(GameScreen.class);

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	static void call(BlackjackGame table, String name) throws Exception {
		// getDeclaredMethod finds BlackjackGame's own private methods but not inherited ones.
		Method method = BlackjackGame.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(table);
	}

	/** Puts cards of the given ranks (clubs) into the named hand. */
	static void hand(BlackjackGame table, String name, int... ranks) throws Exception {
		Vector<Cards> cards = new Vector<Cards>();
		for (int rank : ranks)
			cards.add(new Cards(1, rank));
		set(table, name, cards);
	}

	BlackjackGame table() throws Exception {
		startGame();
		// The table is built directly rather than through the lobby, and it reports to the mock
		// instead of a real screen.
		return new BlackjackGame(casino, screen);
	}

	/** Settles one round of a 100 stake: the player's 19 or 16 against the dealer's 17. */
	void settle(BlackjackGame table, int playerRank) throws Exception {
		hand(table, "dealerCards", 10, 7);
		hand(table, "playerCards", 10, playerRank);
		// The stake, the cleared flag and the started timer make up the state that resetGame
		// settles from.
		table.onBet = 100;
		set(table, "moneyDistributed", false);
		((Timer) get(table, "resetGameTimer")).start();
		call(table, "resetGame");
	}

	@Test
	public void eachRoundSendsOnlyItsOwnResult() throws Exception {
		BlackjackGame table = table();
		settle(table, 9);
		settle(table, 6);
		InOrder order = inOrder(screen);
		// 19 beats 17 for +100, then 16 loses for -100. The second update must carry only its own
		// result, not a sum with the first.
		order.verify(screen).updateBalance(100);
		order.verify(screen).updateBalance(-100);
	}
}
