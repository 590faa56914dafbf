/*
 * Drives online sign-in, guest play and the lobby's online popups against a local game server
 * filled from a players stub file. The server's port is fixed once for the class, and a server is
 * started before each test and stopped after it. Helpers tap main menu buttons by height and
 * render frames until a condition holds or a time runs out. The tests then compare what the game
 * stores with the server's player records.
 */
package com.drarato.blackjack.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.OnlinePlayers;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;
import com.drarato.blackjack.screens.MainScreen;
import com.drarato.blackjack.server.GameServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Online and guest play against the game server stand-in, started afresh for every test. */
public class OnlineTest extends GameTestBase {

	/**
	 * Chosen once per class, because the game is pointed at the server only in pointAtServer.
	 */
	static int port;
	GameServer server;

	/** The game reads the server address once, so every test's server uses this one free port. */
	@BeforeClass
	public static void pointAtServer() throws IOException {
		// Port 0 lets the probe take a free port, and stopping it leaves that port for the servers
		// of the tests.
		GameServer probe = new GameServer(0, null);
		port = probe.getPort();
		probe.stop();
		System.setProperty("blackjack.server", "http://127.0.0.1:" + port);
		// Plain HTTP requests go through a proxy at the same local port, so they reach the test
		// server as well.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void dropProxy() {
		// Cleared so that later test classes do not send their requests to a server that has
		// stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void startServer() throws IOException {
		// Each test starts from the players in the stub file, so balances changed by one test do
		// not carry over to the next.
		server = new GameServer(port, "stubs/server-players.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Taps a main menu button: ONLINE at 360, OFFLINE at 240, GUEST at 120. */
	private MainScreen tapMenu(float buttonY) throws InterruptedException {
		MainScreen menu = startGame();
		frames(40);
		// 215 is the x of the column of menu buttons, so only the height picks which one is
		// tapped.
		tap(215, buttonY);
		frame();
		return menu;
	}

	private GameScreen enter(float buttonY) throws InterruptedException {
		tapMenu(buttonY);
		// Ten seconds, longer than offline entry gets, leave room for the server requests of
		// sign-in.
		return waitFor(GameScreen.class, 10);
	}

	/** Enters the lobby of a new player and closes its welcome popup. */
	private GameScreen enterLobby(float buttonY) throws InterruptedException {
		GameScreen screen = enter(buttonY);
		frames(10);
		// The tap at the left edge lands outside the welcome popup and closes it.
		tap(50, 240);
		frames(40);
		return screen;
	}

	/** Renders frames until the check holds, for at most the given seconds. */
	private boolean until(Callable<Boolean> check, double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// Two frames run between checks, so a check that never holds still ends once the time has
		// passed.
		while (!check.call() && System.currentTimeMillis() < end)
			frames(2);
		// A last check after the deadline lets a condition met on the final frames still count.
		return check.call();
	}

	private long serverBalance(String id) {
		// The server stores balances as strings in the player record.
		return Long.parseLong(server.player(id).getString("bal"));
	}

	@Test
	public void guestReachesTheLobbyWithTheServerBalance() throws Exception {
		// A local balance of 1 differs from the server's, so the equality below shows the balance
		// was taken from the server.
		DataStore.getInstance().setAmount(1, true);
		GameScreen screen = enter(120);
		assertTrue(screen.games.lastElement() instanceof GameChooser);
		assertTrue(CasinoStore.getInstance().online);
		// A guest is looked up on the server by the machine id.
		String id = DataStore.getInstance().getMachineId();
		assertEquals(serverBalance(id), DataStore.getInstance().getAmount(true));
		assertEquals(server.player(id).getString("uid"), DataStore.getInstance().getUID());
	}

	@Test
	public void onlineSignsInAndShowsThePictureAndName() throws Exception {
		GameScreen screen = enter(360);
		assertTrue(screen.games.lastElement() instanceof GameChooser);
		assertNotNull(CasinoStore.getInstance().onlinePic);
		// The name has to match the server's record for the signed-in user 100001.
		assertEquals("Sam Rivers", DataStore.getInstance().getName(true));
		assertEquals("Sam Rivers", server.player("100001").getString("name"));
	}

	@Test
	public void aHandChangesTheServerBalanceByTheSameAmount() throws Exception {
		GameScreen screen = enterLobby(120);
		String id = DataStore.getInstance().getMachineId();
		// Both balances are taken before any hand is played, so only their changes are compared.
		long local = DataStore.getInstance().getAmount(true), remote = serverBalance(id);
		// the server does not know the player until the connection error shows
		String uid = server.player(id).getString("uid");
		server.player(id).put("uid", "unknown");
		// Opens the blackjack table from the centre of the lobby.
		tap(400, 240);
		frames(50);
		BlackjackGame table = (BlackjackGame) screen.games.lastElement();
		// Up to five hands are played, stopping at the first one that changes the local balance. A
		// push leaves the balance equal, so another hand is played.
		for (int hand = 0; hand < 5 && DataStore.getInstance().getAmount(true) == local; hand++) {
			// A chip is placed, then the deal button at the bottom centre is tapped.
			tap(535, 28);
			frames(60);
			tap(400, 20);
			frames(60);
			tap(60, 20); // surrender, if the deal has not ended the hand
			// A hand is over once the stake on the table is back to zero.
			until(() -> table.onBet == 0, 10);
		}
		long change = DataStore.getInstance().getAmount(true) - local;
		assertNotEquals(0, change);
		// The rejected update has to show up as the table's connection popup before the uid is put
		// back.
		assertTrue(until(() -> get(table, "connectionPop") != null, 10));
		server.player(id).put("uid", uid);
		// Once the uid matches again, the server balance has to move, and by exactly the local
		// change.
		assertTrue(until(() -> serverBalance(id) != remote, 10));
		assertEquals(change, serverBalance(id) - remote);
	}

	@Test
	public void topPlayersShowsEachPlayersNameLevelAndWinPercentage() throws Exception {
		GameChooser lobby = (GameChooser) enterLobby(120).games.lastElement();
		// Opens the top players popup from the lobby's top bar.
		press(224, 414);
		PlayerRanking[] players = (PlayerRanking[]) get(get(lobby, "rankingPop"), "arr");
		// The ranking list is expected to be the last actor added to the stage.
		ScrollPane pane = (ScrollPane) CasinoStore.getInstance().getStage().getActors().peek();
		List<String> rows = new ArrayList<String>();
		for (Actor row : ((Table) pane.getActor()).getChildren()) {
			// Each row keeps its player's index in the popup's array, which gives back the name
			// and win percentage.
			PlayerRanking player = players[(Integer) get(row, "index")];
			rows.add(player.name + ", Level " + get(row, "level") + ", " + player.winPer + "%");
		}
		// 45.5 points is past the fourth threshold (33.75) and 18 past the second (15).
		assertEquals(Arrays.asList("Ann Baker, Level 5, 55.0%", "Tom Hale, Level 3, 41.6%"), rows);
	}

	@Test
	public void theFriendsPopupListsTheFriendsWithTheirServerStats() throws Exception {
		enterLobby(360);
		// Opens the friends popup. The list may arrive several frames later, so frames are
		// rendered until it is set.
		tap(42, 334);
		assertTrue(until(() -> CasinoStore.getInstance().friends != null, 10));
		OnlinePlayers ann = CasinoStore.getInstance().friends.get(0);
		assertEquals(2, CasinoStore.getInstance().friends.size());
		assertEquals("Ann Baker", ann.name);
		assertEquals(120000, ann.balance);
		assertEquals(40, ann.played);
		assertEquals(22, ann.won);
		// 22 wins in 40 hands is 0.55, shown as 55.0%.
		assertEquals("55.0%", ann.winPercentage);
		assertEquals(45.5, ann.points, 0);
		assertEquals("Tom Hale", CasinoStore.getInstance().friends.get(1).name);
		assertEquals(64000, CasinoStore.getInstance().friends.get(1).balance);
	}

	@Test
	public void aCancelledSignInBringsTheMenuBack() throws Exception {
		// An empty JSON object as the user file makes the sign-in end with no user.
		File nobody = File.createTempFile("nobody", ".json");
		Files.write(nobody.toPath(), "{}".getBytes());
		System.setProperty("facebook.user", nobody.getPath());
		try {
			MainScreen menu = tapMenu(360);
			frames(40);
			// After the sign-in is cancelled the menu has left its loading state, so the offline
			// tap that follows is accepted.
			assertFalse((Boolean) get(menu, "loading"));
			tap(215, 240);
			frame();
			assertTrue(waitFor(GameScreen.class, 6) instanceof GameScreen);
		} finally {
			// Cleared even when an assertion fails, so the empty user does not reach other tests.
			System.clearProperty("facebook.user");
		}
	}

	@Test
	public void aStoppedServerShowsTheConnectionError() throws Exception {
		// The server is stopped before the guest tap, so the game's request finds nothing
		// listening.
		server.stop();
		MainScreen menu = tapMenu(120);
		assertTrue(until(() -> get(menu, "connectionPop") != null, 10));
		// The menu also leaves its loading state after the error.
		assertFalse((Boolean) get(menu, "loading"));
	}
}
