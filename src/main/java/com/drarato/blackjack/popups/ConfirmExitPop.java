/*
 * Yes/no popup that confirms leaving. openLobby is fixed at construction and decides what "yes"
 * does: screen.exitToLobby() when it is true, screen.closeTab() otherwise. "No", or a touch
 * outside the background, calls cancel(). handleTouch only marks a button, and render acts on it
 * after drawing.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.interfaces.MultiScreen;

public class ConfirmExitPop extends MyDialogBox {
    private Sprite bg;
    private MyButton yesButton;
    private MyButton noButton;
    private BitmapFont font;
    private MultiScreen screen;
    /**
     * Chooses between leaving to the lobby and closing only the current tab.
     */
    private boolean openLobby;

    public ConfirmExitPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, MultiScreen screen, boolean isOpenLobby) {
        super(stage, skin, cancelInterface);
        openLobby = isOpenLobby;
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
        bg.setScale(0.9f);
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);

        yesButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);

        noButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);

        // Both buttons are shrunk to half the atlas sprite's size so they fit side by side.
        yesButton.setSize(yesButton.getWidth() * 0.5f, yesButton.getHeight() * 0.5f);
        noButton.setSize(noButton.getWidth() * 0.5f, noButton.getHeight() * 0.5f);

        yesButton.setColor(Color.YELLOW);
        noButton.setColor(Color.YELLOW);

        yesButton.setText("YES", setFont(45, Color.WHITE));
        noButton.setText("NO", setFont(45, Color.WHITE));

        // Centred at x 275 and 525, which is 125 px on either side of the popup's centre at 400,
        // on a shared baseline at y 100.
        yesButton.setPosition(275 - yesButton.getWidth() / 2, 100);
        noButton.setPosition(525 - noButton.getWidth() / 2, 100);
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();

        bg.draw(batch);
        // Text wraps within a 500 px box starting at x = 150 and is centred, so it stays
        // centred around x = 400.
        font.draw(batch, "ARE YOU SURE WANT TO EXIT?", 150, 350, 500, Align.center, true);
        drawOptions(batch);

        batch.end();
        handleClicks();
    }

    private void handleClicks() {
        // "Yes" is handled before "no", so if both were marked in one frame, "yes" would win.
        if (yesButton.isClicked()) {
            if (openLobby) {
                screen.exitToLobby();
            } else {
                screen.closeTab();
            }
        } else if (noButton.isClicked()) {
            cancel();
        }
    }

    private void drawOptions(SpriteBatch batch) {
        yesButton.draw(batch);
        noButton.draw(batch);
    }

    @Override
    public void disposeFonts() {

    }

    /**
     * Takes raw coordinates instead of a Vector3 and tests each button's bounding rectangle
     * directly. A touch inside the background but on neither button does nothing.
     */
    public void handleTouch(float x, float y) {
        if (!bg.getBoundingRectangle().contains(x, y)) {
            cancel();
        } else {
            if (yesButton.getBoundingRectangle().contains(x, y)) {
                yesButton.setClicked();
            } else if (noButton.getBoundingRectangle().contains(x, y)) {
                noButton.setClicked();
            }
        }
    }
}
