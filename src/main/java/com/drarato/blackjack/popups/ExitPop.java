/*
 * Shows a settings panel with sound, music and vibration toggles and two buttons that open a
 * confirmation popup, over a centred, scaled background. Touches are handled in two steps:
 * handleTouch only marks the hit button as clicked, and the next render draws the panel and then
 * runs handleClicks, which acts on that mark. The toggle values live in the DataStore singleton,
 * which decides both which icon of each pair is drawn and which one can be hit. Touches outside
 * the background call cancel().
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.interfaces.MultiScreen;

public class ExitPop extends MyDialogBox {

	private Sprite bg;

	private MyButton musicOn, musicOff, soundOn, soundOff, vibrationOn,
			vibrationOff, exitLobby, closeTab;
	private MultiScreen screen;

	public ExitPop(
			final Stage parent,
			final Skin skin,
			final DialogCloseInterface cancelInterface,
			final MultiScreen parentScreen) {
		super(parent, skin, cancelInterface);
		this.screen = parentScreen;
		setSprite();
	}

	@Override
	public void setSprite() {
		final TextureAtlas graphics = MyAssetManager.getInstance()
				.getGraphics();
		bg = graphics.createSprite("pop");
		bg.setColor(Color.ROYAL);
		bg.setScale(0.9f);
		// centred on the 800x480 screen
		bg.setPosition(400 - bg.getWidth() / 2,
				240 - bg.getHeight() / 2);

		// Each setting has an on and an off button at the same spot; only the one matching the
		// stored value is drawn and hit-tested, so the pair acts as one toggle icon.
		soundOn = new MyButton(graphics.createSprite("Sound"), null, "", true,
				false);
		soundOff = new MyButton(graphics.createSprite("Sound off"), null, "",
				true, false);
		musicOn = new MyButton(graphics.createSprite("Music On"), null, "",
				true, false);
		musicOff = new MyButton(graphics.createSprite("Music Off"), null, "",
				true, false);
		vibrationOn = new MyButton(graphics.createSprite("vibration on"), null,
				"", true, false);
		vibrationOff = new MyButton(graphics.createSprite("vibration off"),
				null, "", true, false);

		// Icons sit 100 units apart on row y 350, at x 276, 376 and 476.
		soundOn.setPosition(276, 350);
		soundOff.setPosition(276, 350);
		musicOn.setPosition(376, 350);
		musicOff.setPosition(376, 350);
		vibrationOn.setPosition(476, 350);
		vibrationOff.setPosition(476, 350);

		exitLobby = new MyButton(graphics.createSprite("pop button"), null, "",
				true, false);
		exitLobby.setColor(Color.YELLOW);
		exitLobby.setText("EXIT TO LOBBY", setFont(45, Color.WHITE));
		// Subtracting half the width centres the button on x 400; the two action buttons stack at
		// y 200 and y 100.
		exitLobby.setPosition(400
				- exitLobby.getWidth() / 2, 200);

		closeTab = new MyButton(graphics.createSprite("pop button"), null, "",
				true, false);
		closeTab.setColor(Color.RED);
		closeTab.setText("CLOSE TAB", setFont(45, Color.WHITE));
		closeTab.setPosition(400 - closeTab.getWidth()
				/ 2, 100);
	}

	@Override
	public void setPane() {

	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		drawOptions(batch);
		batch.end();
		// Clicks are acted on after drawing, so a tap marked in handleTouch takes effect on a
		// later frame.
		handleClicks();
	}

	private void handleClicks() {
		// The else-if chain acts on at most one click per call. Toggles flip the stored boolean:
		// tapping the sound-on icon while sound is true sets it false, and the next frame draws
		// the off icon.
		if (soundOn.isClicked() || soundOff.isClicked()) {
			DataStore.getInstance().setSound(
					!DataStore.getInstance().isSound());
		} else if (musicOn.isClicked() || musicOff.isClicked()) {
			DataStore.getInstance().setMusic(
					!DataStore.getInstance().isMusic());
		} else if (vibrationOn.isClicked() || vibrationOff.isClicked()) {
			DataStore.getInstance().setVibration(
					!DataStore.getInstance().isVibration());
		} else if (exitLobby.isClicked()) {
			// The flag tells the confirmation which action was chosen, true here and false for
			// closeTab; this popup then calls cancel().
			screen.openConfirmationPop(true);
			cancel();
		} else if (closeTab.isClicked()) {
			screen.openConfirmationPop(false);
			cancel();
		}
	}

	private void drawOptions(final SpriteBatch batch) {
		if (DataStore.getInstance().isSound()) {
			soundOn.getSprite().draw(batch);
		} else {
			soundOff.getSprite().draw(batch);
		}

		if (DataStore.getInstance().isMusic()) {
			musicOn.getSprite().draw(batch);
		} else {
			musicOff.getSprite().draw(batch);
		}

		if (DataStore.getInstance().isVibration()) {
			vibrationOn.getSprite().draw(batch);
		} else {
			vibrationOff.getSprite().draw(batch);
		}

		exitLobby.draw(batch);
		closeTab.draw(batch);
	}

	@Override
	public void disposeFonts() {

	}

	public void handleTouch(final float x, final float y) {
		// Inside the panel, each toggle is hit-tested only in the branch matching its stored
		// state, mirroring drawOptions so the hidden icon at the same spot cannot be hit.
		if (!bg.getBoundingRectangle().contains(x, y)) {
			cancel();
		} else if (DataStore.getInstance().isSound()
				&& soundOn.getBoundingRectangle().contains(x, y)) {
			soundOn.setClicked();
		} else if (!DataStore.getInstance().isSound()
				&& soundOff.getBoundingRectangle().contains(x, y)) {
			soundOff.setClicked();
		} else if (DataStore.getInstance().isMusic()
				&& musicOn.getBoundingRectangle().contains(x, y)) {
			musicOn.setClicked();
		} else if (!DataStore.getInstance().isMusic()
				&& musicOff.getBoundingRectangle().contains(x, y)) {
			musicOff.setClicked();
		} else if (DataStore.getInstance().isVibration()
				&& vibrationOn.getBoundingRectangle().contains(x, y)) {
			vibrationOn.setClicked();
		} else if (!DataStore.getInstance().isVibration()
				&& vibrationOff.getBoundingRectangle().contains(x, y)) {
			vibrationOff.setClicked();
		} else if (exitLobby.getBoundingRectangle().contains(x, y)) {
			exitLobby.setClicked();
		} else if (closeTab.getBoundingRectangle().contains(x, y)) {
			closeTab.setClicked();
		}
	}
}
