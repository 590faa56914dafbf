/*
 * Draws a sprite button with optional text and turns a press into a delayed action string that is
 * handed out once. setClicked starts a short press effect. getSprite, called from draw each frame,
 * shrinks or fades the button, and when the click timer runs out it restores the look and starts
 * the action timer. getAction then returns the action name once after that delay. The two timers
 * and the clicked and makeAction flags carry this state between calls, so the action arrives only
 * while the button keeps being drawn.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.sounds.CasinoSound;

import java.util.Vector;

public class MyButton {
	private Sprite nonFocusSprite, focusSprite;
	/**
	 * When both flags are set, scale wins: a press shrinks the button to 90% instead of fading it
	 * to half alpha.
	 */
	boolean alpha, scale;
	/**
	 * clickTimer (250 ms, created in each constructor) times the press effect; actionTimer (100
	 * ms) then delays the action.
	 */
	private Timer clickTimer, actionTimer = new Timer(100, false);
	/**
	 * makeAction stays true from the end of the press effect until getAction hands out the action,
	 * and setClicked ignores clicks meanwhile.
	 */
	private boolean clicked, customPosition, makeAction, centredText;
	/**
	 * scaleFactor, like alfaFactor, is the resting value that a press scales from and that is
	 * restored after it; customX and customY offset the text from the lower-left corner.
	 */
	private float scaleFactor = 1f, customX, customY;
	private String action, text;
	private Rectangle rect = new Rectangle();
	private BitmapFont font;
	public float alfaFactor = 1f;
	/**
	 * Either sprite may be null; each given sprite gets linear filtering and a centred origin, so
	 * press scaling happens around the middle.
	 */
	public MyButton(Sprite nonFocusSprite, Sprite focusSprite, String action,
			boolean alpha, boolean scale) {
		super();
		if (nonFocusSprite != null) {
			this.nonFocusSprite = nonFocusSprite;
			this.nonFocusSprite.getTexture().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			this.nonFocusSprite.setOrigin(nonFocusSprite.getWidth() / 2,
					nonFocusSprite.getHeight() / 2);
		}
		if (focusSprite != null) {
			this.focusSprite = focusSprite;
			this.focusSprite.getTexture().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			this.focusSprite.setOrigin(focusSprite.getWidth() / 2,
					focusSprite.getHeight() / 2);
		}
		this.alpha = alpha;
		this.scale = scale;
		clickTimer = new Timer(250, false);
		this.action = action;
	}

	/**
	 * Text, font, scale and alpha factors, custom text placement and changed timer limits are not
	 * copied, so the copy needs setText before draw.
	 */
	public MyButton(MyButton clone) {
		super();
		if (clone.nonFocusSprite != null) {
			this.nonFocusSprite = new Sprite(clone.nonFocusSprite);
			this.nonFocusSprite.getTexture().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}
		if (clone.focusSprite != null) {
			this.focusSprite = new Sprite(clone.focusSprite);
			this.focusSprite.getTexture().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}
		this.alpha = clone.alpha;
		this.scale = clone.scale;
		clickTimer = new Timer(250, false);
		this.action = clone.action;
	}

	public void setClickTime(int mills) {
		clickTimer.changeTimeLimit(mills, false);
	}

	public void setActionTime(int mills) {
		actionTimer.changeTimeLimit(mills, false);
	}

	public void setPosition(float x, float y) {
		if (nonFocusSprite != null)
			nonFocusSprite.setPosition(x, y);
		if (focusSprite != null)
			focusSprite.setPosition(x, y);
	}

	public void setBounds(float x, float y, float w, float h) {
		nonFocusSprite.setBounds(x, y, w, h);
		if (focusSprite != null)
			focusSprite.setBounds(x, y, w, h);
	}

	public void setX(float x) {
		nonFocusSprite.setX(x);
		if (focusSprite != null)
			focusSprite.setX(x);
	}

	public void setY(float y) {
		nonFocusSprite.setY(y);
		if (focusSprite != null)
			focusSprite.setY(y);
	}

	public float getX() {
		return nonFocusSprite.getX();
	}

	public float getY() {
		return nonFocusSprite.getY();
	}

	public float getWidth() {
		return nonFocusSprite.getWidth();
	}

	public float getHeight() {
		return nonFocusSprite != null ? nonFocusSprite.getHeight() : focusSprite != null ? focusSprite.getHeight() : 0;
	}

	/**
	 * Besides picking the sprite to draw, this advances the press state, so it must run each frame
	 * while a click is pending.
	 */
	public Sprite getSprite() {
		if (clicked) {
			if (scale) {
				nonFocusSprite.setScale(scaleFactor * 0.9f);
				if(font != null)
				font.getData().setScale(scaleFactor * 0.9f);
			} else if (alpha) {
				nonFocusSprite.setAlpha(alfaFactor * 0.5f);
				if(font != null)
				font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 0.5f);
			}
			// With the default 250 ms limit, the first call more than 250 ms after setClicked ends
			// the press, restores scale and alpha and starts the 100 ms action timer.
			if (clickTimer.isTimeOver()) {
				clickTimer.reset();
					clicked = false;
					makeAction = true;
					actionTimer.start();
					if (nonFocusSprite != null) {
						nonFocusSprite.setScale(scaleFactor);
						nonFocusSprite.setAlpha(alfaFactor);
						if(font != null) {
							font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 1f);
							font.getData().setScale(scaleFactor);
						}
					}
			}
			return focusSprite != null ? focusSprite : nonFocusSprite;
		}
		return nonFocusSprite;
	}

	/**
	 * The font's scale and alpha follow the non-focus sprite, so the label shrinks or fades with
	 * it; font and text must be set first.
	 */
	public void draw(SpriteBatch sb){
		font.getData().setScale(nonFocusSprite.getScaleX());
		font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, nonFocusSprite.getColor().a);
		getSprite().draw(sb);
		if (customPosition) {
			if (centredText) {
				font.draw(
					sb,
					text,
					getX() + getWidth() / 2 - MFont.getWidth(font, text) / 2,
					getY() + customY);
			}else {
				font.draw(
						sb,
						text,
						getX() + customX,
						getY() + customY);
			}
		} else if (!text.contains("\n")) {
			// BitmapFont takes y as the top of the text, so adding half the text height centres
			// the line vertically.
			font.draw(
					sb,
					text,
					getX() + getWidth() / 2 - MFont.getWidth(font, text) / 2,
					getY() + getHeight() / 2 + MFont.getHeight(font, text)
							/ 2);
		} else {
			// Because text contains a newline there are at least two pieces; only the first two
			// are drawn, the first with its top half the full text's height above the centre, the
			// second with its top at the centre, both 3 lower.
			String[] texts = text.split("\n", -1);
			font.draw(sb, texts[0], getX() + getWidth() / 2
					- MFont.getWidth(font, texts[0]) / 2, getY() + getHeight()
					/ 2 + MFont.getHeight(font, text) / 2 - 3);
			font.draw(sb, texts[1], getX() + getWidth() / 2
					- MFont.getWidth(font, texts[1]) / 2, getY() + getHeight()
					/ 2 - 3);
		}
	}
	/**
	 * texts, fonts and yPos are parallel, so fonts and yPos need at least as many entries as
	 * texts.
	 */
	public void drawCustomText(Batch sb, Vector<String> texts,Vector<BitmapFont> fonts,Vector<Float> yPos){
		System.out.println(texts.size());
		for(int i=0;i<texts.size();i++){
			fonts.get(i).getData().setScale(nonFocusSprite.getScaleX());
			fonts.get(i).setColor(fonts.get(i).getColor().r, fonts.get(i).getColor().g, fonts.get(i).getColor().b, nonFocusSprite.getColor().a);
			// the fifth text is wrapped and centered inside 80% of the button width
			if (i==4) {
				fonts.get(i).draw(
						sb,
						texts.get(i),
						getX() + getWidth()*0.1f,
						getY() + yPos.get(i),getWidth()*0.8f , Align.center, true);
			}else{
				fonts.get(i).draw(
						sb,
						texts.get(i),
						getX() + getWidth() / 2 - MFont.getWidth(fonts.get(i), texts.get(i)) / 2,
						getY() + yPos.get(i));
			}
		}
	}
	/**
	 * Example: a click at 0 ms ends its press just after 250 ms, and the action is returned just
	 * after about 350 ms; the next call finds makeAction false and resets the timer, which then
	 * stays not over until the next click.
	 */
	public String getAction() {
		if (actionTimer.isTimeOver()) {
			if (makeAction) {
				makeAction = false;
				return action;
			}
			actionTimer.reset();

		}
		return null;
	}

	public Rectangle getBoundingRectangle() {
		return nonFocusSprite != null ? nonFocusSprite.getBoundingRectangle() : focusSprite != null ? focusSprite.getBoundingRectangle() : null;
	}

	/**
	 * In custom mode, width 100, customX 90 and text width 40 give a hit area 130 wide, so text
	 * past the sprite edge still counts.
	 */
	public boolean contains(Vector3 vector) {
		if (!customPosition) {
			return nonFocusSprite.getBoundingRectangle().contains(vector.x,
					vector.y);
		}
		rect.set(
				nonFocusSprite.getX(),
				nonFocusSprite.getY(),
				nonFocusSprite.getWidth() > customX + MFont.getWidth(font, text) ? nonFocusSprite.getWidth()
						: customX + MFont.getWidth(font, text),
				nonFocusSprite.getHeight() > customY + MFont.getHeight(font, text) ? nonFocusSprite.getHeight()
						: customY + MFont.getHeight(font, text));
		return rect.contains(vector.x, vector.y);
	}

	/**
	 * Rapid taps during a press or a waiting action give only one sound and one action.
	 */
	public void setClicked() {
		if (makeAction)
			return;
		if (!clicked) {
			clicked = true;
			clickTimer.start();
			CasinoSound.getInstance().playButtonSound();
		}
	}

	public void setColor(Color color) {
		nonFocusSprite.setColor(color);
	}

	public void setScale(float factor) {
		nonFocusSprite.setScale(factor);
	}

	/**
	 * Unlike setScale, this also changes the resting scale that a press shrinks from and that is
	 * restored afterwards.
	 */
	public void setScaleFactor(float factor) {
		nonFocusSprite.setScale(factor);
		scaleFactor = factor;
	}

	public float getScale() {
		return nonFocusSprite.getScaleX();
	}

	public float getAlpha() {
		return nonFocusSprite.getColor().a;
	}

	public String getActionName() {
		return action;
	}

	public void setAlpha(float alpha) {
		nonFocusSprite.setAlpha(alpha);
	}

	public void setText(String text, BitmapFont font) {
		this.font = font;
		this.text = text;

	}

	public void setSizeAccToText() {
		setSize(MFont.getWidth(font, text) * 1.5f,
				MFont.getHeight(font, text) * 2.5f);
	}

	public void setSize(float w, float h) {
		nonFocusSprite.setSize(w, h);
		nonFocusSprite.setOrigin(nonFocusSprite.getWidth() / 2,
				nonFocusSprite.getHeight() / 2);
		if (focusSprite != null) {
			focusSprite.setSize(w, h);
			focusSprite.setOrigin(focusSprite.getWidth() / 2,
					focusSprite.getHeight() / 2);
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Consumes the action: true only on the call where getAction hands it out.
	 */
	public boolean isClicked() {
		return getAction() != null;
	}

	public void setCustomPosition(float cPosX, float cPosY) {
		customPosition = true;
		centredText = false;
		customX = cPosX;
		customY = cPosY;
	}

	public void setCustomOff() {
		customPosition = false;
	}

	public BitmapFont getFont(){
		return font;
	}
	public String getText(){
		return text;
	}
	public void setAlphaFactor(float factor){
		alfaFactor = factor;
	}
	public void rotate(float angle){
		nonFocusSprite.rotate(angle);
	}

	/**
	 * Also sets customPosition, so the hit area in contains uses customX as well.
	 */
	public void setCustomHeight(int height) {
		// Text is centred horizontally and placed customY above the bottom edge.
		customPosition = true;
		centredText = true;
		customY = height;
	}
}
