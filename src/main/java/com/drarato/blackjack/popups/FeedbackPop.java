/*
 * Asks the player whether to give feedback, with YES and LATER buttons on a centred, scaled panel.
 * handleTouch marks a tapped button or calls cancel() for a touch outside the panel, and render
 * draws everything and then runs handleClicks to act on the mark. Choosing YES hands off to the
 * owning GameChooser screen and records in DataStore that the request was made; LATER only
 * dismisses.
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
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.screens.GameChooser;

public class FeedbackPop extends MyDialogBox {

	private Sprite bg;
	private BitmapFont font;
	private MyButton yesButton, noButton;

	private final GameChooser screen;

	public FeedbackPop(
			final Stage parent,
			final Skin skin,
			final DialogCloseInterface cancelInterface,
			final GameChooser screen) {
		super(parent, skin, cancelInterface);
		this.screen = screen;
		setSprite();
		setFonts();
	}

	private void setFonts() {
		font = setFont(45, Color.WHITE);
	}

	@Override
	public void setSprite() {
		final TextureAtlas graphics = MyAssetManager.getInstance()
				.getGraphics();
		bg = graphics.createSprite("pop");
		bg.setColor(Color.ROYAL);
		bg.setScale(0.925f);
		// centred on the 800x480 screen
		bg.setPosition(400 - bg.getWidth() / 2,
				240 - bg.getHeight() / 2);

		yesButton = new MyButton(graphics.createSprite("pop button"), null, "",
				true, false);
		// The button is halved before positioning, so the width used for centring is the reduced
		// one.
		yesButton.setSize(
				yesButton.getWidth() * 0.5f, yesButton.getHeight() * 0.5f);
		yesButton.setColor(Color.YELLOW);
		yesButton.setText("YES", setFont(45, Color.WHITE));
		// Centres at x 275 and x 525 sit 125 either side of the screen middle 400, putting the
		// pair side by side on row y 100.
		yesButton.setPosition(275 - yesButton.getWidth() / 2, 100);

		noButton = new MyButton(graphics.createSprite("pop button"), null, "",
				true, false);
		noButton.setSize(
				noButton.getWidth() * 0.5f, noButton.getHeight() * 0.5f);
		noButton.setColor(Color.YELLOW);
		noButton.setText("LATER", setFont(45, Color.WHITE));
		noButton.setPosition(525 - noButton.getWidth() / 2, 100);
	}

	@Override
	public void setPane() {
	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		font.draw(
				batch,
				"WOULD YOU LIKE TO GIVE FEEDBACK ABOUT YOUR PROBLEMS IN THIS GAME?",
				150, 365, 500, Align.center, true);

		yesButton.draw(batch);
		noButton.draw(batch);

		batch.end();
		handleClicks();
	}

	private void handleClicks() {
		if (yesButton.isClicked()) {
			// Here the review flag is set only on YES; LATER and outside taps just call cancel().
			screen.takeFeedback();

			DataStore.getInstance().setReviewAsked();
			cancel();
		} else if (noButton.isClicked()) {
			cancel();
		}
	}

	public void handleTouch(final Vector3 touchPoint) {
		if (!bg.getBoundingRectangle()
				.contains(touchPoint.x, touchPoint.y)) {
			cancel();
		} else if (yesButton.contains(touchPoint)) {
			yesButton.setClicked();
		} else if (noButton.contains(touchPoint)) {
			noButton.setClicked();
		}
	}

	@Override
	public void disposeFonts() {

	}
}
