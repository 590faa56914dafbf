/*
 * Self-closing popup that shows a chip award together with its reason. render draws a heading and
 * a line built from chips and reason. It starts the timer on the first frame and calls cancel()
 * once the time is over, and a touch outside the background closes the popup early.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.Timer;

class CongratsReasonPop extends MyDialogBox {

    private final int chips;
    private final String reason;
    private Sprite bg;
    private BitmapFont font;
    private BitmapFont bigFont;
    /**
     * Unlike the similar popups, this timer starts on the first render rather than at
     * construction, so the countdown begins when the popup is first drawn.
     */
    private Timer timer = new Timer(5, true);

    public CongratsReasonPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, int chips, String reason) {
        super(stage, skin, cancelInterface);
        this.chips = chips;
        this.reason = reason;
        setSprite();
        setFonts();
    }

    private void setFonts() {
        font = setFont(40, Color.GOLD);
        bigFont = setFont(55, Color.GOLD);
    }

    @Override
    public void setSprite() {
        bg = MyAssetManager.getInstance().getGraphics().createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(0.95f);
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();

        bg.draw(batch);
        // Starts 47.5% of the width left of centre and spans 95%, which centres the heading inside
        // the box.
        bigFont.draw(batch, "CONGRATULATIONS", bg.getX() + bg.getWidth() / 2 - bg.getWidth() * 0.475f, bg.getY() + bg.getHeight() * 0.915f, bg.getWidth() * 0.95f, Align.center, true);
        font.setColor(Color.GOLD);
        // A 70%-wide box centred on the popup. With chips 500 and reason "FOR PLAYING", the line
        // reads "You get 500 Chips FOR PLAYING".
        font.draw(batch, "You get " + chips + " Chips " + reason, bg.getX() + bg.getWidth() / 2 - bg.getWidth() * 0.35f, bg.getY() + bg.getHeight() * 0.6f, bg.getWidth() * 0.7f, Align.center, true);

        batch.end();

        // The first frame only starts the timer. Later frames check whether the time is over.
        if (!timer.isTimerStarted()) {
            timer.start();
        } else if (timer.isTimeOver()) {
            cancel();
        }
    }

    public void handleTouch(float x, float y) {
        // Only touches outside the scaled background close the popup. Touches inside it are
        // ignored.
        if (!bg.getBoundingRectangle().contains(x, y)) {
            cancel();
        }
    }

    @Override
    public void disposeFonts() {

    }
}
