/*
 * Shows a fixed connection-error message on a tinted, scaled panel centred on an 800x480 screen,
 * and calls cancel() when a touch lands outside that panel. The constructor builds the sprite and
 * font that render then uses.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;

public class ConnectionErrorPop extends MyDialogBox {

	private Sprite bg;
	private BitmapFont font;

	public ConnectionErrorPop(
			final Stage parent,
			final Skin skin,
			final DialogCloseInterface cancelInterface) {
		super(parent, skin, cancelInterface);
		setSprite();
		setFonts();
	}

	private void setFonts() {
		font = setFont(45, Color.WHITE);
	}

	@Override
	public void setSprite() {
		bg = MyAssetManager.getInstance().getGraphics().createSprite("pop");
		bg.setColor(Color.ROYAL);
		bg.setScale(0.925f);
		// centred on the 800x480 screen
		bg.setPosition(400 - bg.getWidth() / 2,
				240 - bg.getHeight() / 2);
	}

	@Override
	public void setPane() {
	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		// A 500-wide target starting at x 150 spans 150 to 650, so centred alignment puts the text
		// around x 400, and wrapping breaks the long message into lines.
		font.draw(
				batch,
				"INTERNET CONNECTION IS NOT WORKING PROPERLY PLEASE CHECK YOUR CONNECTION SETTINGS.",
				150, 365, 500, Align.center, true);
		batch.end();
	}

	@Override
	public void disposeFonts() {

	}

	public void handleTouch(final float x, final float y) {
		// The bounding rectangle reflects the 0.925 scale, so taps on the trimmed margin count as
		// outside.
		if (!bg.getBoundingRectangle().contains(x, y)) {
			cancel();
		}
	}
}
