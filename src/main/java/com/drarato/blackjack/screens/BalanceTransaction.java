/*
 * Collects chip-balance changes and sends them to the server in batches, paced by a timer.
 * sendRequest takes a snapshot of the pending amount, and only that snapshot is subtracted on
 * success. Changes added while a request is in flight are therefore kept for the next send. A
 * failed request leaves the amount untouched and restarts the timer.
 */
package com.drarato.blackjack.screens;

import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.interfaces.OnResponseListener;

import java.util.HashMap;

public class BalanceTransaction {
	private long amount,amountRequest;
	private HashMap<String, String> request;
	private boolean awaitingResponse;
	protected Timer nextRequestTimer = new Timer(5, true);

	public BalanceTransaction(long value) {
		amount = value;
		request = new HashMap<String, String>();
		// The timer starts at construction, so the first send also waits until requestToSend sees
		// the time as over.
		nextRequestTimer.start();
	}

	void sendRequest(Blackjack blackjack, final GameScreen screen) {
		System.out.println("BalanceTransaction.sendRequest()");
		awaitingResponse = true;
		// Snapshot of what this request carries. For example, 300 is sent, 200 more arrives, and
		// success leaves 500 - 300 = 200 pending.
		amountRequest = amount;

		request.clear();
		request.put("i", DataStore.getInstance().getUID());
		request.put("t", "" + amountRequest);
		blackjack.setRequest(request, "casinoregularupdate.php", new OnResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null && response.contains("updated")) {
					amount -= amountRequest;
					awaitingResponse = false;
					amountRequest = 0;
					nextRequestTimer.start();
					screen.closeConnectionError();
				}
				else
				{
					// the amount stays and is sent again once the timer runs out
					awaitingResponse = false;
					nextRequestTimer.reset();
					nextRequestTimer.start();
					screen.showConnectionError();
				}
			}
		});
	}

	void addAmount(long change) {
		this.amount += change;
	}

	boolean requestToSend() {
		// A send needs a non-zero amount, no request in flight, and a timer that is either stopped
		// or over.
		return amount != 0 && !awaitingResponse && (!nextRequestTimer.isTimerStarted() || nextRequestTimer.isTimeOver());
	}
}
