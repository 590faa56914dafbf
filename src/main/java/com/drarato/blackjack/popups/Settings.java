/*
 * Slides a settings panel in from the right and lets the player toggle sound, music and vibration
 * or use share, feedback and logout. The panel starts at x 800, and a tween moves it to x 528 over
 * half a second. Until the controls catch up with the panel, render moves them to its current x.
 * Each toggle has an on and an off button in one spot, and the DataStore flag picks which is drawn
 * and which can be hit. handleTouch marks a button clicked, and render acts on at most one clicked
 * button per frame.
 */
package com.drarato.blackjack.popups;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;

public class Settings extends MyDialogBox {

	private Sprite bg;

	/**
	 * Each on/off pair stands for one DataStore flag, and only one button of each pair is drawn.
	 */
	private MyButton soundOn, musicOn, vibrationOn, share, feedback, logout;
	private MyButton soundOff, musicOff, vibrationOff;
	private Sprite settingsLabel;

	private Sprite line;
	/**
	 * controller is used only for logout; screen handles music playback, sharing and feedback.
	 */
	private GameScreen controller;
	private GameChooser screen;

	public Settings(Stage stage, Skin skin, DialogCloseInterface cancelInterface, GameScreen controller, GameChooser screen) {
		super(stage, skin, cancelInterface);
		this.controller = controller;
		this.screen = screen;
		setSprite();

	}

	@Override
	public void setSprite() {
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("setting bg");
		// Starts just past the right edge of the 800-wide area so setAnimation can slide it in.
		bg.setPosition(800, 0);
		musicOff = new MyButton(atlas.createSprite("Music Off"), null,"", true, false);
		musicOn = new MyButton(atlas.createSprite("Music On"), null, "", true, false);
		soundOn = new MyButton(atlas.createSprite("Sound"), null, "", true, false);
		soundOff = new MyButton(atlas.createSprite("Sound off"), null, "", true, false);
		vibrationOn = new MyButton(atlas.createSprite("vibration on"), null, "", true, false);
		vibrationOff = new MyButton(atlas.createSprite("vibration off"), null, "", true, false);
		share = new MyButton(atlas.createSprite("Share Icon"), null, "", true, false);
		feedback = new MyButton(atlas.createSprite("Feedback Icon"), null, "", true, false);
		logout = new MyButton(atlas.createSprite("Logout Icon"), null, "", true, false);

		// Each label font gets its own copy of GOLDENROD instead of the shared constant instance.
		share.setText("Share", setFont(40, new Color(Color.GOLDENROD.r, Color.GOLDENROD.g, Color.GOLDENROD.b, Color.GOLDENROD.a)));
		feedback.setText("Feedback", setFont(40, new Color(Color.GOLDENROD.r, Color.GOLDENROD.g, Color.GOLDENROD.b, Color.GOLDENROD.a)));
		logout.setText("Logout", setFont(40, new Color(Color.GOLDENROD.r, Color.GOLDENROD.g, Color.GOLDENROD.b, Color.GOLDENROD.a)));

		share.setCustomPosition(70, 45);
		feedback.setCustomPosition(70, 45);
		logout.setCustomPosition(70, 45);

		line = atlas.createSprite("Line");
		settingsLabel = atlas.createSprite("Settings Banner");
		settingsLabel.setY(335);
        
		// Toggles sit on one row at y 285, below the banner at 335; share, feedback and logout
		// stack down at 200, 105 and 10. Only y is set here, and render sets x from the panel.
		musicOff.setY(285);
        musicOn.setY(285);
        soundOff.setY(285);
        soundOn.setY(285);
        vibrationOff.setY(285);
        vibrationOn.setY(285);
		
        share.setY(200);
		feedback.setY(105);
		logout.setY(10);
		setAnimation();
	}

	private void setAnimation() {
		// Moves the panel to x 528 over 0.5 seconds on CasinoStore's tween manager; the slide only
		// advances as that manager is updated.
		Timeline.createParallel().push(
				Tween.to(bg, SpriteAccessor.POSITION_XY, .5f).target(528f, 0f))
				.start(CasinoStore.getInstance().getTweenManager());

	}

	@Override
	public void setPane() {

	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
        
		// keep the contents following the panel while it slides in, up to where it lands
		if (settingsLabel.getX() != bg.getX() + bg.getWidth() / 2 - settingsLabel.getWidth() / 2) {
			settingsLabel.setX(bg.getX() + bg.getWidth() / 2
					- settingsLabel.getWidth() / 2);
			// Music buttons end at a quarter of the panel width, sound is centred at half, and
			// vibration starts at three quarters. The action buttons sit 10 in from the panel's
			// left.
			musicOn.setX(bg.getX() + bg.getWidth() * .25f - musicOn.getWidth());
			musicOff.setX(bg.getX() + bg.getWidth() * .25f - musicOff.getWidth());
			soundOn.setX(bg.getX() + bg.getWidth() * .5f - soundOn.getWidth() / 2);
			soundOff.setX(bg.getX() + bg.getWidth() * .5f - soundOff.getWidth() / 2);
			vibrationOn.setX(bg.getX() + bg.getWidth() * .75f);
			vibrationOff.setX(bg.getX() + bg.getWidth() * .75f);
			share.setX(bg.getX() + 10);
			feedback.setX(bg.getX() + 10);
			logout.setX(bg.getX() + 10);
			line.setX(bg.getX() + bg.getWidth() / 2f - line.getWidth() / 2f);
		}
		
		settingsLabel.draw(batch);
		
		// The DataStore flag picks which button of each pair is shown; only its sprite is drawn.
		if(DataStore.getInstance().isSound())
			soundOn.getSprite().draw(batch);
		else
			soundOff.getSprite().draw(batch);
		
		if(DataStore.getInstance().isMusic())
			musicOn.getSprite().draw(batch);
		else
			musicOff.getSprite().draw(batch);
		
		if(DataStore.getInstance().isVibration())
			vibrationOn.getSprite().draw(batch);
		else
			vibrationOff.getSprite().draw(batch);
		
		share.draw(batch);
		// Puts the divider halfway between the top of feedback and the bottom of share. It is
		// recomputed from feedback every frame, so the 85 shift for the second divider, between
		// feedback and logout, never builds up.
		line.setY(feedback.getY() + (share.getY() - feedback.getY() + feedback.getHeight()) / 2
				- line.getHeight() / 2);
		line.draw(batch);
		feedback.draw(batch);
		line.setY(line.getY() - 85);
		line.draw(batch);
		logout.draw(batch);
		batch.end();

		// Runs after drawing, so a click marked by handleTouch is acted on once this frame has
		// rendered.
		handleClicks();

	}

	/**
	 * Only the first clicked button in this order is handled each frame. Each toggle flips its
	 * flag. Music also stops playback when turned off and starts it when turned on.
	 */
	private void handleClicks() {
		
		if(musicOn.isClicked()){
			DataStore.getInstance().setMusic(!DataStore.getInstance().isMusic());
			screen.stopMusic();
		}else if(musicOff.isClicked()){
			DataStore.getInstance().setMusic(!DataStore.getInstance().isMusic());
			screen.playMusic();
		}else if(soundOn.isClicked()){
			DataStore.getInstance().setSound(!DataStore.getInstance().isSound());
		}else if(soundOff.isClicked()){
			DataStore.getInstance().setSound(!DataStore.getInstance().isSound());
		}else if(vibrationOn.isClicked()){
			DataStore.getInstance().setVibration(!DataStore.getInstance().isVibration());
		}else if(vibrationOff.isClicked()){
			DataStore.getInstance().setVibration(!DataStore.getInstance().isVibration());
		}else if(share.isClicked()){
			shareApp();
		}else if(feedback.isClicked())
			sendFeedback();
		else if(logout.isClicked())
			logout();
		
	}

	/**
	 * Passes logout to the game screen with the chooser, then closes this dialog.
	 */
	private void logout() {
		controller.logout(screen);
		cancel();
	}

	private void sendFeedback() {
	       screen.takeFeedback();
	}

	private void shareApp() {
		screen.shareApp();
	}

	@Override
	public void disposeFonts() {

	}

	/**
	 * Controls are tested before the panel bounds, so a touch on any control never closes the
	 * dialog. An on button can claim a hit only while its flag is set; otherwise the off button in
	 * the same spot is tested. A touch inside the panel that hits nothing is ignored.
	 */
	public void handleTouch(Vector3 touch) {
		if (DataStore.getInstance().isMusic() && musicOn.contains(touch)) 
			musicOn.setClicked();
		else if (musicOff.contains(touch)) 
			musicOff.setClicked();
		else if (DataStore.getInstance().isSound() && soundOn.contains(touch)) 
			soundOn.setClicked();
		else if (soundOff.contains(touch))
			soundOff.setClicked();
		else if (DataStore.getInstance().isVibration() && vibrationOn.contains(touch)) 
			vibrationOn.setClicked();
		else if (vibrationOff.contains(touch))  
			vibrationOff.setClicked();
		else if (share.contains(touch)) 
			share.setClicked();
		else if (feedback.contains(touch)) 
			feedback.setClicked();
		else if (logout.contains(touch)) 
			logout.setClicked();
		else if (!bg.getBoundingRectangle().contains(touch.x, touch.y))
			cancel();
	}

}
