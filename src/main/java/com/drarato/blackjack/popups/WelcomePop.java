/*
 * Draws a one-button welcome panel centred on (400, 240) with a title and a chip message above and
 * below its artwork. handleTouch marks the button as clicked or dismisses the panel when a touch
 * lands outside it. render draws the frame and then, through handleClicks, cancels the popup once
 * the button has been marked.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;

public class WelcomePop extends MyDialogBox{
	private MyButton letsPlay;
	private Sprite bg;
	private BitmapFont bigFont,font;

	public WelcomePop(Stage stage, Skin skin, DialogCloseInterface cancelInterface) {
		super(stage, skin, cancelInterface);
		setSprite();
		setFonts();
	}
 
	private void setFonts() {
		bigFont = setFont(55, Color.ORANGE);
		font = setFont(35, Color.GOLD);
	}

	public void setSprite() {
		TextureAtlas graphics = MyAssetManager.getInstance().getGraphics();
		bg = graphics.createSprite("welcomepop");
		bg.setColor(Color.GOLD);
		bg.setPosition(400 - bg.getWidth()/2, 240 - bg.getHeight()/2);

		letsPlay = new MyButton(graphics.createSprite("pop button"), null, "", true, false);
		letsPlay.setColor(Color.GREEN);
		letsPlay.setText("Lets Play", setFont(35, Color.WHITE));
		// The button is resized to fit its text before it is positioned, because setPosition
		// centres it using the new width.
		letsPlay.setSizeAccToText();
		letsPlay.setPosition(400 - letsPlay.getWidth()/2, 50);
	}

	public void setPane() {
	}

	public void render(float delta,SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		// The title spans the full panel width and is anchored at 94% of the panel height. The
		// chip line below it is anchored at 22.5%.
		bigFont.draw(batch,"WELCOME", bg.getX(), bg.getY() + bg.getHeight()*0.94f, bg.getWidth(), Align.center, true);
		font.draw(batch, "HERE, 50,000 WELCOME CHIPS", bg.getX(), bg.getY() + bg.getHeight() * 0.225f, bg.getWidth(), Align.center, true);
		letsPlay.draw(batch);
		batch.end();
		handleClicks();
	}

	private void handleClicks() {
		if (letsPlay.isClicked()) {
			cancel();
		}
	}

	public void disposeFonts() {
	}
	
	public void handleTouch(Vector3 position) {
		// The button is tested before the outside-panel check, so a tap on it counts even where it
		// extends beyond the panel's bounds.
		if (letsPlay.contains(position)) {
			letsPlay.setClicked();
		}
		else if (!bg.getBoundingRectangle().contains(position.x,position.y)) {
			cancel();
		}
	}
}
