/*
 * Confirmation popup for closing every tab open in a GameScreen. handleTouch dismisses the popup
 * for touches outside its background and otherwise marks the touched button. render draws the
 * number of open tabs from screen.games and then acts on the marked button. "Close all tabs" calls
 * screen.closeAllTabs() and then cancel(), while "cancel" only calls cancel().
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
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.screens.GameScreen;

public class CloseTabPop extends MyDialogBox {

    private GameScreen screen;
    private Sprite bg;
    private MyButton cancel;
    private MyButton closeTab;
    private BitmapFont font;

    public CloseTabPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, GameScreen screen) {
        super(stage, skin, cancelInterface);
        this.screen = screen;
        setSprite();
        setFonts();
    }

    private void setFonts() {
        // Builds a separate Color from GOLDENROD's components rather than passing the shared
        // constant itself.
        font = setFont(55, new Color(Color.GOLDENROD.r, Color.GOLDENROD.g, Color.GOLDENROD.b, Color.GOLDENROD.a));
    }

    @Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();

        bg = atlas.createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(0.9f);
        // Centres the unscaled sprite on (400, 240), the centre point this popup uses for its
        // layout.
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);

        cancel = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        cancel.setColor(Color.YELLOW);
        cancel.setText("CANCEL", setFont(45, Color.WHITE));
        // The two buttons share the x centre 400, with "close all tabs" at y 200 above "cancel" at
        // y 100.
        cancel.setPosition(400 - cancel.getWidth() / 2, 100);

        closeTab = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        closeTab.setColor(Color.RED);
        closeTab.setText("CLOSE ALL TABS", setFont(45, Color.WHITE));
        closeTab.setPosition(400 - closeTab.getWidth() / 2, 200);
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();

        bg.draw(batch);
        // Centred on x 400 using the measured text width and placed at 85% of the background's
        // height. With three tabs open, the text reads "3 TABS ARE OPEN!".
        font.draw(batch, screen.games.size() + " TABS ARE OPEN!", 400 - MFont.getWidth(font, screen.games.size() + " TABS ARE OPEN!") / 2, bg.getY() + (bg.getHeight() * 0.85f));
        closeTab.draw(batch);
        cancel.draw(batch);

        batch.end();
        handleClicks();
    }

    private void handleClicks() {
        // Closing the tabs happens before cancel(), so the popup is dismissed only after
        // screen.closeAllTabs() has run.
        if (closeTab.isClicked()) {
            screen.closeAllTabs();
            cancel();
        } else if (cancel.isClicked()) {
            cancel();
        }
    }

    @Override
    public void disposeFonts() {

    }

    public void handleTouch(Vector3 touch) {
        // Uses the sprite's scaled bounds. A touch anywhere outside the box dismisses the popup
        // without closing any tabs.
        if (!bg.getBoundingRectangle().contains(touch.x, touch.y)) {
            cancel();
        } else {
            if (cancel.contains(touch)) {
                cancel.setClicked();
            } else if (closeTab.contains(touch)) {
                closeTab.setClicked();
            }
        }
    }
}
