/*
 * Explains how to earn a reward from a video ad and offers a START VIDEO button on a blue panel.
 * handleTouch closes the dialog when a touch falls outside the panel and marks the button clicked
 * on a hit. render polls that flag after drawing, and a click closes the dialog and asks the
 * VideoInfoInterface to start the video.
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
import com.drarato.blackjack.interfaces.VideoInfoInterface;

class VideoInfoPop extends MyDialogBox {

    private Sprite bg;
    
    private MyButton watchVideo;
    private BitmapFont font;
    private final VideoInfoInterface screen;

    public VideoInfoPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, VideoInfoInterface screen) {
        super(stage, skin, cancelInterface);
        this.screen = screen;
        setSprite();
        setFonts();
    }

    private void setFonts() {
		font = setFont(40, Color.WHITE);
	}

	@Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
        bg = atlas.createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(.9f);
        // Centres the panel at (400, 240) from its unscaled size.
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);
        watchVideo = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        watchVideo.setSize(watchVideo.getWidth() * .6f, watchVideo.getHeight() * .6f);
        watchVideo.setColor(Color.GOLD);
        watchVideo.setText("START VIDEO", setFont(25, Color.WHITE));
        // The button is reduced to 60% and centred on x 400, 80 up from the bottom, below the
        // message.
        watchVideo.setPosition(400 - watchVideo.getWidth()/2, 80);
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();
        bg.draw(batch);
        watchVideo.draw(batch);
        // Message starts 40 in and 85% up the panel, wrapped to the panel width less 70 and
        // centred.
        font.draw(batch, "Watch Video Ad and Click on Install or Download to open that Ad and get the Reward", bg.getX() + 40, bg.getY() + bg.getHeight()*.85f, bg.getWidth() - 70, Align.center, true);
        batch.end();
        handleClicks();
    }

    /**
     * The dialog is cancelled before startVideo is called, so it is already closing when the video
     * is requested.
     */
    private void handleClicks() {
        if (watchVideo.isClicked()) {
            cancel();
            screen.startVideo();
        }
    }

    @Override
    public void disposeFonts() {

    }

    /**
     * Touches outside the panel close it; inside it, only a hit on the button sets its flag for
     * render to act on.
     */
    public void handleTouch(Vector3 touch) {
        if (!bg.getBoundingRectangle().contains(touch.x, touch.y))
            cancel();
        else if (watchVideo.contains(touch))
            watchVideo.setClicked();
    }

}
