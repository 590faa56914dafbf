/*
 * Purchase callbacks for a chip amount bought or a spin bought.
 */
package com.drarato.blackjack.interfaces;

public interface InappListener {
	public void onChipsPurchased(long chips);
	public void onSpinPurchased();
}
