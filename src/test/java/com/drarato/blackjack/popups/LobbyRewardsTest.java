/*
 * Each test drives the lobby by tapping screen points and stepping frames. It then checks three
 * things: the chip balance, the spin count kept in DataStore, and which popups the lobby or a
 * popup holds in private fields read by get. The game runs on the spied DesktopPlatform of
 * LobbyTestBase, where a video completes at once and a purchase only prints. doReturn changes
 * single answers of that platform, and verify checks which of its methods the lobby called.
 */
package com.drarato.blackjack.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.screens.GameChooser;

import org.junit.Test;

/** Hourly bonus, free spin, free chips and buy chips, tapped in the lobby. */
public class LobbyRewardsTest extends LobbyTestBase {

	/**
	 * Spin count as DataStore holds it; in these tests it starts at 1, since using the free spin
	 * brings it to 0.
	 */
	private static int spins() {
		return DataStore.getInstance().getSpins();
	}

	@Test
	public void hourlyBonusPaysOnceAnHourAndItsVideoGivesChipsAndASpin() throws Exception {
		GameChooser lobby = lobby();
		tap(767, 355);
		// Polls up to 100 single frames until the lobby's bonusAnimation flag is true, so the
		// second tap lands while the chips fly; after 100 frames it goes on regardless.
		for (int i = 0; i < 100 && !(Boolean) get(lobby, "bonusAnimation"); i++)
			frames(1);
		// again while its chips still fly: the click feedback runs in real time, the chips by frame
		tap(767, 355);
		// The sleeps let wall-clock time pass between frames, which frame stepping alone does not
		// advance.
		Thread.sleep(400);
		frame();
		Thread.sleep(150);
		frames(60);
		// Two taps, one payment: 50000 + 2500 = 52500.
		assertEquals(52500, balance());
		assertNotNull(get(lobby, "bonusOffer"));
		// Watching the offered video adds another 2500 (55000) and one spin, 1 to 2, and then
		// opens the free spin popup.
		press(400, 108);
		frames(100);
		assertEquals(55000, balance());
		assertEquals(2, spins());
		assertNotNull(get(lobby, "freeSpinPop"));
		// Closes the spin popup and taps the bonus again within the hour: the balance stays 55000
		// and only the offer comes back.
		press(60, 240);
		press(767, 355);
		frames(30);
		assertEquals(55000, balance());
		assertNotNull(get(lobby, "bonusOffer"));
	}

	@Test
	public void freeSpinTurnsTheWheelPaysAndAVideoGivesAnotherSpin() throws Exception {
		GameChooser lobby = lobby();
		press(658, 33);
		FreeSpinPop spinPop = (FreeSpinPop) get(lobby, "freeSpinPop");
		long before = balance();
		// Turning the wheel uses the one spin, 1 to 0; the 60 frames let it stop and pay.
		press(400, 220);
		frames(60);
		assertEquals(0, spins());
		// The wheel has 10 slots of 36 degrees, and priorityArray tells which slot holds which prize.
		int slot = Math.round(-((Sprite) get(spinPop, "wheel")).getRotation() / 36) % 10;
		int[] slots = (int[]) get(spinPop, "priorityArray");
		// The index whose priorityArray entry is the landed slot picks the payout in moneyArr;
		// with no match the loop runs off the array and the test fails.
		int prize = 0;
		while (slots[prize] != slot)
			prize++;
		assertEquals(before + ((long[]) get(spinPop, "moneyArr"))[prize], balance());
		assertNotNull(get(spinPop, "congratsPop"));
		// Closes the congratulations and watches the video, giving one spin back: 0 to 1.
		press(400, 220);
		press(400, 220);
		press(400, 107);
		assertEquals(1, spins());
	}

	@Test
	public void withoutAVideoBuySpinGoesToBillingWhichLeavesItUnpaid() throws Exception {
		doReturn(false).when(platform).canShowVideo();
		// A last play of now keeps start-up from granting the daily spin, and decreaseSpins leaves
		// 0, so the wheel needs a bought spin.
		DataStore.getInstance().setLastPlayed(Timer.getCurrentTime());
		DataStore.getInstance().decreaseSpins();
		lobby();
		press(658, 33);
		press(400, 220);
		// DesktopPlatform.buySpin only prints, so the count stays 0.
		verify(platform).buySpin(any());
		assertEquals(0, spins());
	}

	@Test
	public void startGivesOneSpinADayOnlyWhenNoneIsLeft() {
		DataStore store = DataStore.getInstance();
		store.decreaseSpins();
		// More than a day since the last play with no spin left: start grants one.
		store.setLastPlayed(Timer.getCurrentTime() - Timer.ONE_DAY - 1000);
		new Blackjack(platform).create();
		assertEquals(1, spins());
		// A day old again, but one spin is left, so the count is not raised to 2.
		store.setLastPlayed(Timer.getCurrentTime() - Timer.ONE_DAY - 1000);
		new Blackjack(platform).create();
		assertEquals(1, spins());
		// No spin is left, and the test expects none given, as it set no day-old last play after
		// the previous start.
		store.decreaseSpins();
		new Blackjack(platform).create();
		assertEquals(0, spins());
	}

	@Test
	public void freeChipsPaysForAVideoAndForEachInvitedFriend() throws Exception {
		GameChooser lobby = lobby();
		press(330, 30);
		FreeChips freeChips = (FreeChips) get(lobby, "freeChipsPop");
		// The video button pays 2500 and shows its reward popup; the invite after it pays 1000
		// more.
		press(400, 310);
		assertEquals(52500, balance());
		assertNotNull(get(freeChips, "videoRewardPop"));
		press(525, 122);
		press(400, 165);
		assertEquals(53500, balance());
		assertNotNull(get(freeChips, "inviteRewardPop"));
	}

	@Test
	public void anAppRowOpensItsStoreAndClaimPaysOnlyOnceInstalled() throws Exception {
		lobby();
		press(330, 30);
		// Both taps on the not-installed app only open its store page, so the balance stays 50000.
		press(400, 50);
		press(400, 50);
		verify(platform, times(2)).openApp("https://play.google.com/store/apps/details?id=com.drarato.roulette");
		assertEquals(50000, balance());
		doReturn(true).when(platform).isAppInstalled("com.drarato.roulette");
		// Once installed, the same tap pays 5000 and marks the claim.
		press(400, 50);
		assertEquals(55000, balance());
		assertTrue(DataStore.getInstance().isRouletteClaimed());
	}

	@Test
	public void aPackIsRefusedByTheIntegrityGateAndChipsThePlatformReportsAreAdded() throws Exception {
		GameChooser lobby = lobby();
		press(35, 30);
		// Tapping a pack asks GameServer's casinoVersion.php, which answers 403, so crc ends at -1
		// and no purchase starts.
		press(130, 300);
		frames(20);
		assertEquals(-1, CasinoStore.getInstance().crc);
		verify(platform, never()).buy50K(any());
		assertEquals(50000, balance());
		((BuyChipsPop) get(lobby, "buyChipsPop")).onChipsPurchased(200000);
		assertEquals(250000, balance());
	}
}
