/*
 * Draws one star of a win burst at a random offset around a point and loops a grow-and-fade tween
 * on it. Offsets lie in one of four quadrants, at least 10 px from the centre. draw places the
 * sprite at offset times spread plus the given point, starts a one-time translate tween and, after
 * a random timer wait, runs a scale and opacity timeline. That timeline's completion callback
 * picks a new offset and colour and gives the timer a new limit. All tweens run on the tween
 * manager from CasinoStore.
 */
package com.drarato.blackjack.animations;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.Timer;

public class Star {
    /**
     * animated records that the one-time translate tween has been started; animating is true while
     * the grow-and-fade timeline is running.
     */
    private boolean animated;
    private int gapy;
    private int range;
    private int gapx;
    private boolean animating;
    private Sprite sprite;
    /**
     * Each star draws its own first wait, so the stars of a burst do not flash all at once.
     */
    private Timer timer = new Timer(MathUtils.random.nextInt(2000), false);

    public Star(Sprite sprite, int range) {
        this.sprite = new Sprite(sprite);
        // A centred origin makes the scale tweens grow the star from its middle instead of its
        // corner.
        this.sprite.setOrigin(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
        this.sprite.setScale(0.4f);
        int gap = 10;
        this.range = range;
        // nextInt(4) yields 0 to 3, so one quadrant case always runs; range must be positive for
        // nextInt. With range 90, a negative x lies in -121..-10 (90 * 1.25 = 112.5 truncates to
        // 112), a positive x in 10..99, and y in -99..-10 or 10..99.
        switch (MathUtils.random.nextInt(4)) {
            case 0:
                this.gapx = -gap - MathUtils.random.nextInt((int) (range * 1.25f));
                this.gapy = -gap - MathUtils.random.nextInt(range);
                return;
            case 1:
                this.gapx = -gap - MathUtils.random.nextInt((int) (range * 1.25f));
                this.gapy = MathUtils.random.nextInt(range) + gap;
                return;
            case 2:
                this.gapx = MathUtils.random.nextInt(range) + gap;
                this.gapy = MathUtils.random.nextInt(range) + gap;
                return;
            case 3:
                this.gapx = MathUtils.random.nextInt(range) + gap;
                this.gapy = -gap - MathUtils.random.nextInt(range);
                return;
            default:
                return;
        }
    }

    /**
     * The offsets are multiplied by spread, which spreads the stars out or pulls them in
     * around (x, y).
     */
    public void draw(SpriteBatch batch, float x, float y, float spread) {
        // Set on every call, so a position written by a tween or by the callback is replaced by
        // offset times spread plus (x, y).
        sprite.setPosition(gapx * spread + x, gapy * spread + y);
        sprite.draw(batch);
        if (!animated) {
            translateStars();
        }
        // Called on every draw; it does nothing while the timeline is running.
        animateAgain();
    }

    private void animateAgain() {
        if (!animating) {
            if (!timer.isTimerStarted()) {
                timer.start();
            }
            if (timer.isTimeOver()) {
                // The timer is reset before the timeline starts, so the callback can give it a new
                // limit for the next wait.
                timer.reset();
                animating = true;
                sprite.setScale(0.1f);
                sprite.setAlpha(1.0f);
                // Both tweens have duration 2.0 and run in parallel: opacity goes from the 1.0 set
                // above toward 0.45, and scale from 0.1 back to the resting 0.4.
                Timeline.createParallel().push(Tween.to(sprite, SpriteAccessor.OPACITY, 2.0f).target(0.45f)).push(Tween.to(sprite, SpriteAccessor.SCALE_XY, 2.0f).target(0.4f, 0.4f)).start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {
                    public void onEvent(int type, BaseTween<?> source) {
                        // The new offset and colour are chosen only when the whole timeline has finished.
                        if (type == TweenCallback.COMPLETE) {
                            animating = false;
                            timer.changeTimeLimit(MathUtils.random.nextInt(2000), false);
                            int gap = 10;
                            switch (MathUtils.random.nextInt(4)) {
                                case 0:
                                    gapx = -gap - MathUtils.random.nextInt((int) (range * 1.25f));
                                    gapy = -gap - MathUtils.random.nextInt(range);
                                    break;
                                case 1:
                                    gapx = -gap - MathUtils.random.nextInt((int) (range * 1.25f));
                                    gapy = MathUtils.random.nextInt(range) + gap;
                                    break;
                                case 2:
                                    gapx = MathUtils.random.nextInt(range) + gap;
                                    gapy = MathUtils.random.nextInt(range) + gap;
                                    break;
                                case 3:
                                    gapx = MathUtils.random.nextInt(range) + gap;
                                    gapy = -gap - MathUtils.random.nextInt(range);
                                    break;
                            }
                            sprite.setPosition(gapx - sprite.getWidth() / 2.0f, gapy - sprite.getHeight() / 2.0f);
                            switch (MathUtils.random.nextInt(5)) {
                                case 0:
                                    sprite.setColor(Color.RED);
                                    return;
                                case 1:
                                    sprite.setColor(Color.GOLDENROD);
                                    return;
                                case 2:
                                    sprite.setColor(Color.BLUE);
                                    return;
                                case 3:
                                    sprite.setColor(Color.GREEN);
                                    return;
                                case 4:
                                    sprite.setColor(Color.WHITE);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
            }
        }
    }

    private void translateStars() {
        animated = true;
        // A 0.25-long POSITION_XY tween toward the offset minus half the sprite size; the animated
        // flag set above stops it from restarting on later draws.
        Timeline.createParallel().push(Tween.to(sprite, SpriteAccessor.POSITION_XY, 0.25f).target(gapx - sprite.getWidth() / 2.0f, gapy - sprite.getHeight() / 2.0f)).start(CasinoStore.getInstance().getTweenManager());
    }

}
