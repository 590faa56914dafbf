/*
 * Lets the tween engine read and write a sprite's position, scale, rotation or alpha, chosen by
 * tween type. getValues copies the current values into the engine's array and returns how many it
 * wrote, and setValues puts the interpolated values back on the sprite.
 */
package com.drarato.blackjack;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween types for sprites: 1 position, 3 scale, 4 rotation, 5 alpha.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

	public static final int POSITION_XY = 1;
	public static final int SCALE_XY = 3;
	public static final int ROTATION = 4;
	public static final int OPACITY = 5;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		// Type 2 has no case, so it falls to the default like any other unknown type, and
		// setValues ignores it.
		switch (tweenType) {
		case POSITION_XY:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			// The returned count tells the engine how many slots of the array it uses, here two
			// for x and y.
			return 2;
		case SCALE_XY:
			returnValues[0] = target.getScaleX();
			returnValues[1] = target.getScaleY();
			return 2;
		case ROTATION:
			returnValues[0] = target.getRotation();
			return 1;
		case OPACITY:
			// Alpha is read from the sprite's tint colour, the same value setAlpha writes below.
			returnValues[0] = target.getColor().a;
			return 1;
		default:
			return -1;
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case POSITION_XY:
			target.setPosition(newValues[0], newValues[1]);
			break;
		case SCALE_XY:
			target.setScale(newValues[0], newValues[1]);
			break;
		case ROTATION:
			target.setRotation(newValues[0]);
			break;
		case OPACITY:
			target.setAlpha(newValues[0]);
			break;
		}
	}
}
