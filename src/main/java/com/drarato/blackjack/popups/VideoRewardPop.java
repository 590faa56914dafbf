/*
 * Shows a reward confirmation panel centred on the point (400, 240) after a video, with its text
 * and buttons chosen by whether the listener can show another ad. Touches arrive through
 * handleTouch, which only marks a button as clicked or dismisses the panel. The next render draws
 * the frame and then calls handleClicks, which acts on the marked button. A YES click starts
 * another video through the listener before the popup is cancelled.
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
import com.drarato.blackjack.interfaces.VideoListener;

public class VideoRewardPop extends MyDialogBox{
	private MyButton yesButton,noButton;
	private Sprite bg;
	private BitmapFont font;
	private final VideoListener screen;

	public VideoRewardPop(Stage stage, Skin skin, DialogCloseInterface closeInterface, VideoListener screen) {
		super(stage, skin, closeInterface);
		this.screen = screen;
		setSprite();
		setFonts();
	}

	private void setFonts() {
		font = setFont(30, Color.WHITE);
	}

	public void setSprite() {
		TextureAtlas graphics = MyAssetManager.getInstance().getGraphics();
		bg = graphics.createSprite("pop");
		bg.setColor(Color.ROYAL);
		bg.setScale(0.9f);
		// The unscaled width and height are used, so the panel's centre lands on (400, 240); a
		// 600-wide sprite, for example, gets x = 400 - 300 = 100.
		bg.setPosition(400 - bg.getWidth()/2, 240 - bg.getHeight()/2);

		yesButton = new MyButton(graphics.createSprite("pop button"), null, "", true, false);
		yesButton.setSize(yesButton.getWidth()*0.5f, yesButton.getHeight()*0.5f);
		yesButton.setColor(Color.YELLOW);
		yesButton.setText("YES", setFont(45, Color.WHITE));
		// The two buttons are centred 125 units left and right of the panel centre: 275 = 400 -
		// 125 and 525 = 400 + 125.
		yesButton.setPosition(275-yesButton.getWidth()/2, 100);
		
		noButton = new MyButton(graphics.createSprite("pop button"), null, "", true, false);
		noButton.setSize(noButton.getWidth()*0.5f, noButton.getHeight() * 0.5f);
		noButton.setColor(Color.YELLOW);
		noButton.setText("NO", setFont(45,Color.WHITE));
		noButton.setPosition(525-noButton.getWidth()/2, 100);
	}

	public void setPane() {
	}

	public void render(float delta,SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		if (screen.canShowAd()) {
			// The text box starts 7.5% in from the left and is 85% wide, which leaves equal 7.5%
			// margins. It is anchored at 82.5% of the height and wraps inside that width.
			font.draw(batch, "CONGRATULATIONS! YOU GET 2500 CHIPS FOR WATCHING THIS VIDEO. WOULD YOU LIKE TO EARN ANOTHER 2500 CHIPS?", bg.getX() + bg.getWidth() * 0.075f,
					bg.getY() + bg.getHeight() * 0.825f, bg.getWidth() * 0.85f, Align.center, true);
			yesButton.draw(batch);
			noButton.draw(batch);
		}
		else
		{
			font.draw(batch, "CONGRATULATIONS! YOU GET 2500 CHIPS FOR WATCHING THIS VIDEO. MORE VIDEO ARE NOT AVAILABLE RIGHT NOW, COME BACK LATER TO EARN MORE CHIPS.", bg.getX() + bg.getWidth() * 0.075f,
					bg.getY() + bg.getHeight() * 0.825f, bg.getWidth() * 0.85f, Align.center, true);
		}
		batch.end();
		// Clicks are handled after drawing, so a flag set by handleTouch takes effect within the
		// same frame.
		handleClicks();
	}

	private void handleClicks() {
		if (yesButton.isClicked())
		{
			screen.startVideo();
			cancel();
		}
		else if(noButton.isClicked())
		{
			cancel();
		}
	}

	public void disposeFonts() {

	}
	
	public void handleTouch(Vector3 touch) {
		// getBoundingRectangle includes the 0.9 scale, so any touch outside the visible panel
		// dismisses it.
		if (!bg.getBoundingRectangle().contains(touch.x, touch.y)) {
			cancel();
		}
		else if (screen.canShowAd() && yesButton.contains(touch)) {
			yesButton.setClicked();
		}
		else if (screen.canShowAd() && noButton.contains(touch)) {
			noButton.setClicked();
		}
	}
}
