/*
 * Asks the player whether to rate the game on a blue panel with YES and LATER buttons. handleTouch
 * only closes the dialog or marks a button clicked. render draws the panel and then polls the
 * buttons, so the action runs in the render pass after the touch.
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

public class ReviewPop extends MyDialogBox {

	private BitmapFont font;
	private Sprite bg;
    private MyButton yesButton, noButton;
    /**
     * Receives the review request when YES is chosen.
     */
    private final GameChooser screen;
	public ReviewPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, GameChooser screen) {
		super(stage, skin, cancelInterface);
		this.screen = screen;
		setSprite();
		setFonts();
	}

	private void setFonts() {
		
		font = setFont(50, Color.WHITE);
	
	}

	@Override
	public void setSprite() {
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
        bg = atlas.createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(.9f);
        // Centres the panel at (400, 240) from its unscaled size.
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);
        yesButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        // Both buttons are halved in size and centred at x 275 and 525, symmetric about x 400, at
        // height 100.
        yesButton.setSize(yesButton.getWidth() * .5f, yesButton.getHeight() * .5f);
        yesButton.setColor(Color.YELLOW);
        yesButton.setText("YES", setFont(45, Color.WHITE));
        yesButton.setPosition(275 - yesButton.getWidth()/2, 100);
       

        noButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        noButton.setSize(noButton.getWidth() * .5f, noButton.getHeight() * .5f);
        noButton.setColor(Color.YELLOW);
        noButton.setText("LATER", setFont(45, Color.WHITE));
        noButton.setPosition(525 - noButton.getWidth()/2, 100);
	}

	@Override
	public void setPane() {

	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		font.draw(batch, "WOULD YOU LIKE TO RATE THIS GAME WITH 5 STAR?", 150, 350, 500, Align.center, true);
		yesButton.draw(batch);
		noButton.draw(batch);
		batch.end();
		// Polled after the batch ends, acting on flags set by handleTouch.
		handleClicks();
	}

	/**
	 * YES asks the screen to take the review, records in DataStore that it was asked, then closes.
	 * LATER closes without recording anything.
	 */
	private void handleClicks() {
		if(yesButton.isClicked()){
			screen.takeReview();
			DataStore.getInstance().setReviewAsked();
			cancel();
		}else if(noButton.isClicked()){
			cancel();
		}
	}

	@Override
	public void disposeFonts() {

	}

	/**
	 * The outside-panel test comes first, so buttons only register touches inside the panel's
	 * rectangle. A touch inside the panel that misses both buttons does nothing.
	 */
	public void handleTouch(Vector3 touch) {
		if (!bg.getBoundingRectangle().contains(touch.x, touch.y))
			cancel();
		else if(yesButton.contains(touch))
			yesButton.setClicked();
		else if(noButton.contains(touch))
			noButton.setClicked();
	}

}
