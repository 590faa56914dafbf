/*
 * Shows a dialog saying the account lacks chips for the action named by msg, and offers three ways
 * out: watching a video, buying chips or getting free chips. The video option is drawn and
 * accepted only while the MultiScreen reports canShowAd. Choosing it opens a nested VideoInfoPop
 * that gets this dialog as its VideoInfoInterface, so its startVideo call is forwarded to the
 * screen. The other two options ask the screen to open the matching screen and then close this
 * dialog. While the nested popup exists it receives every touch.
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
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.VideoInfoInterface;

public class NotEnoughChipsPop extends MyDialogBox implements VideoInfoInterface {
    private String msg;
    private BitmapFont font;
    private MyButton watchVideo, buyChips, freeChips;
    private Sprite bg, alpha;
    private MultiScreen screen;
    /**
     * Non-null only while the nested video popup is open; its close callback sets this back to
     * null.
     */
    private VideoInfoPop videoInfo;

    public NotEnoughChipsPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, MultiScreen screen, String msg) {
        super(stage, skin, cancelInterface);
        this.msg = msg;
        this.screen = screen;
        setSprite();
        setFonts();
    }

    private void setFonts() {
        font = setFont(40, Color.GOLDENROD);
    }

    @Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
        bg = atlas.createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(0.9f);
        bg.setPosition(400f - bg.getWidth() / 2f, 240f - bg.getHeight() / 2f);

        alpha = atlas.createSprite("button");
        // A full-screen 800x480 black sprite at 40% opacity, drawn first to dim whatever lies
        // behind the dialog.
        alpha.setSize(800f, 480f);
        alpha.setColor(0f, 0f, 0f, 0.4f);

        watchVideo = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        watchVideo.setSize(watchVideo.getWidth() * 0.6f, watchVideo.getHeight() * 0.6f);
        watchVideo.setColor(Color.BLUE);
        watchVideo.setText("WATCH VIDEO", setFont(25, Color.WHITE));
        watchVideo.setPosition(400f - watchVideo.getWidth() / 2, 150f);

        buyChips = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        buyChips.setSize(buyChips.getWidth() * 0.6f, buyChips.getHeight() * 0.6f);
        buyChips.setColor(Color.YELLOW);
        buyChips.setText("BUY CHIPS", setFont(25, Color.WHITE));
        buyChips.setPosition(275f - buyChips.getWidth() / 2, 80f);

        freeChips = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        freeChips.setSize(freeChips.getWidth() * 0.6f, freeChips.getHeight() * 0.6f);
        freeChips.setColor(Color.RED);
        freeChips.setText("GET FREE CHIPS", setFont(25, Color.WHITE));
        freeChips.setPosition(525f - freeChips.getWidth() / 2, 80f);
    }

    @Override
    public void setPane() {
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();
        alpha.draw(batch);
        bg.draw(batch);
        // msg is appended to a fixed prefix and wraps within the middle 80% of the background,
        // with its top line at y 380.
        font.draw(batch, "YOUR ACCOUNT NEEDS MORE CHIPS TO " + msg,
                bg.getX() + bg.getWidth() * 0.1f, 380f, bg.getWidth() * 0.8f, Align.center, true);
        if (screen.canShowAd()) {
            watchVideo.draw(batch);
        }
        buyChips.draw(batch);
        freeChips.draw(batch);
        batch.end();

        // The nested popup is drawn after this batch ends, so it appears on top of the dialog.
        if (videoInfo != null) {
            videoInfo.render(delta, batch);
        }

        handleClicks();
    }

    private void handleClicks() {
        if (watchVideo.isClicked()) {
            // Unlike the other two options this keeps the dialog open, so closing the video popup
            // returns to it.
            openVideoInfo();
        } else if (buyChips.isClicked()) {
            screen.openBuyChips();
            cancel();
        } else if (freeChips.isClicked()) {
            screen.openFreeChips();
            cancel();
        }
    }

    private void openVideoInfo() {
        // The null check stops a second tap from creating another popup while one is open.
        if (videoInfo == null) {
            videoInfo = new VideoInfoPop(null, null, new DialogCloseInterface() {
                @Override
                public void makeItNull() {
                    videoInfo = null;
                }
            }, this);
        }
    }

    @Override
    public void disposeFonts() {
    }

    public void handleTouch(Vector3 touch) {
        if (videoInfo != null) {
            videoInfo.handleTouch(touch);
        } else if (!bg.getBoundingRectangle().contains(touch.x, touch.y)) {
            cancel();
        } else if (screen.canShowAd() && watchVideo.contains(touch)) {
            watchVideo.setClicked();
        } else if (buyChips.contains(touch)) {
            buyChips.setClicked();
        } else if (freeChips.contains(touch)) {
            freeChips.setClicked();
        }
    }

    @Override
    public void startVideo() {
        screen.startVideo();
    }
}
