/*
 * Keeps chip sprites for drawing in one of two setups. One is copies of a chip set tied to a seat,
 * drawn by draw. The other is a single centred chip copy with start and target points, an amount
 * and a time, drawn by drawChip.
 */
package com.drarato.blackjack.games;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class ThrowAnimation {

	Sprite[] chips;
	Sprite chip;
	Vector2 currentPosition;
	Vector2 targetPosition;
	float time;
	boolean animating;
	int seatNo;
	long amount;
	
	public ThrowAnimation(Sprite[] chips, int seatNo) {
		this.seatNo = seatNo;
		this.chips = new Sprite[chips.length];
		for (int i = 0; i < chips.length; i++) {
			this.chips[i] = new Sprite(chips[i]);
		}
	}
	
	public ThrowAnimation(Sprite chip, float sx, float sy, float tx, float ty, long amt, float time) {
		this.time = time;
		this.chip = new Sprite(chip);
		this.chip.setOrigin(this.chip.getWidth()/2,this.chip.getHeight()/2);
		this.chip.setPosition(sx, sy);
		amount = amt;
		currentPosition = new Vector2(sx,sy);
		targetPosition = new Vector2(tx,ty);
	}
	
	/**
	 * Needs the single-chip constructor; the seat constructor leaves chip null.
	 */
	public void drawChip(SpriteBatch batch) {
		chip.draw(batch);
	}
	
	/**
	 * Needs the seat constructor, which is the only one that fills chips.
	 */
	public void draw(SpriteBatch batch) {
		for (int i = 0; i < chips.length; i++) {
			chips[i].draw(batch);
		}
	}
}
