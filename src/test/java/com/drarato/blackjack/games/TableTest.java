package com.drarato.blackjack.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.screens.GameScreen;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class TableTest extends GameTestBase {

	static Object get(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	protected BlackjackGame joinTable() throws Exception {
		com.drarato.blackjack.DataStore.getInstance().setEntered();
		GameScreen screen = enterOffline();
		frames(5);
		tap(400, 240);
		frames(50);
		return (BlackjackGame) screen.games.lastElement();
	}

	@Test
	public void aBetIsPlacedAndAHandDealt() throws Exception {
		BlackjackGame table = joinTable();
		tap(535, 28);
		frames(60);
		System.out.println("ONBET " + table.onBet);
		assertTrue(table.onBet > 0);
		tap(400, 20);
		frames(60);
		assertEquals(2, ((Vector<?>) get(table, "playerCards")).size());
		assertEquals(2, ((Vector<?>) get(table, "dealerCards")).size());
		assertTrue(!table.gameOver || table.onBet == 0);
	}
}
