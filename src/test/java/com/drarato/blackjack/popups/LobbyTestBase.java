package com.drarato.blackjack.popups;

import static org.mockito.Mockito.spy;

import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.GameTestBase;
import com.drarato.blackjack.desktop.DesktopPlatform;
import com.drarato.blackjack.screens.MainScreen;
import com.drarato.blackjack.server.GameServer;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Plays the lobby on a watched desktop platform, with the game server stand-in on this machine.
 */
public abstract class LobbyTestBase extends GameTestBase {

	/**
	 * Shared by every test of a class, so its in-memory players outlive single tests.
	 */
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 takes a free port; null loads no players file, so players come only from register
		// requests.
		server = new GameServer(0, null);
		System.setProperty("blackjack.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * JUnit builds one test object per test, so each test gets a fresh spy with no recorded calls
	 * or changed answers.
	 */
	protected DesktopPlatform platform = spy(new DesktopPlatform());

	@Override
	protected MainScreen startGame() throws InterruptedException {
		casino = new Blackjack(platform);
		casino.create();
		return waitFor(MainScreen.class, 5);
	}

	protected static long balance() {
		return DataStore.getInstance().getAmount(false);
	}
}
