/*
 * Gold popup with two modes chosen by showTime. One is a countdown to the next bonus with a SPIN
 * NOW button that opens the free spin. The other is a free-chip message with a WATCH VIDEO button
 * that plays an ad through game. When the video completes, the popup adds 2500 chips and a spin,
 * switches to countdown mode and starts closeTimer. While closeTimer runs, the button is hidden
 * and taps on it are ignored; once it is over, render closes the popup and opens the free spin.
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
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.interfaces.WatchVideoListener;
import com.drarato.blackjack.screens.GameChooser;

public class BonusOffer extends MyDialogBox implements WatchVideoListener {

	private Sprite bg;
	private BitmapFont font, font2;
	private String time ="";
	private boolean showTime;
	/**
	 * Not started until a video completes; its state decides whether the button shows and whether
	 * taps reach it.
	 */
	private Timer closeTimer = new Timer(1, true);
	private MyButton watchVideo;
	private final GameChooser screen;
	private final Blackjack game;
	
	public BonusOffer(Stage stage, Skin skin, DialogCloseInterface cancelInterface, boolean showTime, GameChooser screen, Blackjack game) {
		super(stage, skin, cancelInterface);
		this.showTime = showTime;
		this.screen = screen;
		this.game = game;
		setSprite();
		setFonts();
	}
	
	private void setFonts() {
		font2 = setFont(35, Color.WHITE);
		font = setFont(40, Color.WHITE);
	}

	@Override
	public void setSprite() {
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("pop");
		bg.setColor(Color.GOLD);
		bg.setSize(bg.getWidth()*0.9f, bg.getHeight()*0.9f);
		bg.setPosition(400-bg.getWidth()/2, 240-bg.getHeight()/2);
		// Both branches build the same red button and differ only in label; the label is fixed
		// here, so switching showTime later does not change it.
		if (showTime) {
			watchVideo = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
			watchVideo.setColor(Color.RED);
			watchVideo.setText("SPIN NOW", setFont(30, Color.WHITE));
			watchVideo.setSizeAccToText();
			watchVideo.setPosition(400-watchVideo.getWidth()/2, 85);
		} else {
			watchVideo = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
			watchVideo.setColor(Color.RED);
			watchVideo.setText("WATCH VIDEO", setFont(30, Color.WHITE));
			watchVideo.setSizeAccToText();
			watchVideo.setPosition(400-watchVideo.getWidth()/2, 85);
		}
	}

	@Override
	public void setPane() {}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
			bg.draw(batch);
			if (showTime) {
				setTime();
				// Text wraps inside bg with a 20-unit margin on each side, centred, starting at 80
				// percent of its height.
				font.draw(batch, "Your next bonus and spin will be available in\n"+time+"\n Can't wait?", bg.getX()+20, bg.getY()+bg.getHeight()*0.8f, bg.getWidth()-40, Align.center, true);
			} else {
				font2.draw(batch, "Congratulations! You got 2,500 Chips free. Watch a video and Click on Install or Download to open that Ad, to Double your Chips and also get a Free Spin to Win upto 1 Million Chips!", bg.getX()+20, bg.getY()+bg.getHeight()*0.89f, bg.getWidth()-40, Align.center, true);
			}

			// Once started but not yet over, neither the button nor the close happens, so the
			// popup just shows its text.
			if (!closeTimer.isTimerStarted())
				watchVideo.draw(batch);
			else if (closeTimer.isTimeOver()) {
				cancel();
				screen.openFreeSpin();
			}
		batch.end();
		handleClicks();
		
	}

	private void setTime() {
		// Next bonus is the stored bonus time plus two half hours. The difference to now is shown
		// as minutes and seconds, 00:00 once it is due.
		long maxTime = DataStore.getInstance().getBonusTime()+Timer.HALF_HOUR*2;
		long currentTime = Timer.getCurrentTime();
		long remaining = Math.max(0, maxTime-currentTime);
		// Seconds wrap at 60 but minutes do not, so 75 minutes and 5 seconds left would show as
		// 75:05.
		time = String.format("%02d:%02d", remaining/Timer.MINUTE, remaining/Timer.SECOND%60);
	}

	private void handleClicks() {
		if (watchVideo.isClicked()) {
			if (showTime) {
				cancel();
				screen.openFreeSpin();
			} else {
				// Passes this popup as the listener, so onVideoCompleted below delivers the
				// reward.
				game.playAd(this);
			}
		}
	}

	public void handleTouch(Vector3 touch) {
		// Any touch outside the popup closes it, even while the close timer runs.
		if (!bg.getBoundingRectangle().contains(touch.x, touch.y)) {
			cancel();
		} else {
			if (!closeTimer.isTimerStarted()) {
				if(watchVideo.contains(touch))
					watchVideo.setClicked();
			}
		}
	}
	
	@Override
	public void disposeFonts() {}

	/**
	 * Only completion changes state; the other video stages need no action here.
	 */
	@Override
	public void onFetchCompleted() {}

	@Override
	public void onFetchFailed() {}

	@Override
	public void onShow() {}

	@Override
	public void onHide() {}

	@Override
	public void onVideoStarted() {}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean voluntaryDismiss) {
		// Adds 2500 to the balance and one spin; the countdown text replaces the offer from the
		// next frame.
		screen.updateBalance(2500);
		DataStore.getInstance().increaseSpins();
		showTime = true;
		closeTimer.start();
	}
}
