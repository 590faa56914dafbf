/*
 * Checks start-up on the headless backend: the loading screen comes first and gives way to the
 * main menu with the atlases loaded, and the offline button leads to the lobby.
 */
package com.drarato.blackjack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;
import com.drarato.blackjack.screens.LoadingScreen;
import com.drarato.blackjack.screens.MainScreen;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startLoadsTheAtlasesAndOpensTheMainMenu() throws InterruptedException {
		casino = new Blackjack(new com.drarato.blackjack.desktop.DesktopPlatform());
		casino.create();
		// The loading screen is expected right after create, before any frame has run.
		assertTrue(casino.getScreen() instanceof LoadingScreen);
		assertTrue(waitFor(MainScreen.class, 5) instanceof MainScreen);
		assertTrue(MyAssetManager.getInstance().getManager().isLoaded(MyAssetManager.MAIN_SCREEN));
		assertTrue(MyAssetManager.getInstance().isLoaded());
	}

	@Test
	public void offlineReachesTheLobby() throws InterruptedException {
		GameScreen screen = enterOffline();
		assertTrue(screen.games.lastElement() instanceof GameChooser);
		assertFalse(CasinoStore.getInstance().online);
		// The check accepts both cases: a first entry, which asks for the welcome popup, and a
		// player who has entered before.
		assertTrue(CasinoStore.getInstance().toShowWelcomePop || DataStore.getInstance().haveEntered());
	}
}
