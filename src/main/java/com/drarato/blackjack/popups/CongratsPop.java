/*
 * Self-closing popup announcing the chips won, given as a ready-made gain string. It starts its
 * timer in the constructor and, when its sprite is set up, tweens the background from 10% scale
 * and opacity up to full over 0.75 s. render draws the message only after the scale reaches 1 and
 * calls cancel() once the timer reports time over.
 */
package com.drarato.blackjack.popups;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.Timer;

class CongratsPop extends MyDialogBox {
    private final String gain;
    private Sprite bg;
    private BitmapFont font;
    private BitmapFont smallFont;
    /**
     * Created with 5 and true and started in the constructor, so the countdown runs from
     * construction rather than from the first frame.
     */
    private Timer timer = new Timer(5, true);

    public CongratsPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, String gain) {
        super(stage, skin, cancelInterface);
        this.gain = gain;
        setSprite();
        setFonts();
        timer.start();
    }

    private void setFonts() {
        smallFont = setFont(40, Color.WHITE);
        font = setFont(55, Color.WHITE);
    }

    @Override
    public void setSprite() {
        bg = MyAssetManager.getInstance().getGraphics().createSprite("pop");
        bg.setColor(Color.ROYAL);
        // This scale is overridden at once by doAnimation, which tweens it to 1. The position is
        // computed from the unscaled size.
        bg.setScale(0.9f);
        bg.setPosition(400 - bg.getWidth() / 2, 240 - bg.getHeight() / 2);

        doAnimation();
    }

    private void doAnimation() {
        // The starting values must be set before the timeline starts, because the tweens
        // interpolate from the sprite's current scale and alpha.
        bg.setScale(0.1f);
        bg.setAlpha(0.1f);
        // grow the popup to full scale while fading it in
        Timeline.createParallel().push(Tween.to(bg, SpriteAccessor.SCALE_XY, 0.75f).target(1, 1)).push(Tween.to(bg, SpriteAccessor.OPACITY, 0.75f).target(1)).start(CasinoStore.getInstance().getTweenManager());
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();

        bg.draw(batch);
        // Text appears only when the scale equals the tween's target of 1, so it is never drawn
        // over a partly grown box.
        if (bg.getScaleX() == 1) {
            // The text box starts 7.5% in from the left edge and is 85% wide, which leaves equal
            // 7.5% margins on both sides.
            font.draw(batch, "CONGRATULATIONS", bg.getX() + bg.getWidth() * 0.075f, bg.getY() + bg.getHeight() * 0.8f, bg.getWidth() * 0.85f, Align.center, true);
            font.draw(batch, "YOU WON \n" + gain + " CHIPS.", bg.getX() + bg.getWidth() * 0.075f, bg.getY() + bg.getHeight() * 0.6f, bg.getWidth() * 0.85f, Align.center, true);
        }

        batch.end();

        if (timer.isTimeOver()) {
            cancel();
        }
    }

    @Override
    public void disposeFonts() {

    }
}
