/*
 * Win-screen effect holding 100 Star objects and two flashing circle sprites. draw runs each
 * circle on its own cycle: start its timer, launch a short grow-and-fade tween when the timer runs
 * out, and draw the circle until the tween callback clears its flag. drawStar passes each call on
 * to every star. One shared instance is kept, so star state carries over from one win to the next.
 */
package com.drarato.blackjack.animations;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.Timer;

import java.util.Vector;

public class WinAnimation {
    private boolean animating1;
    private boolean animating2;
    /**
     * Made on the first getInstance call; later calls return it and ignore the sprites they pass.
     */
    private static WinAnimation instance;
    /**
     * The first waits, 250 and 750, stagger the two circles; later waits come from nextInt(2000).
     */
    private Timer timer1 = new Timer(250, false);
    private Timer timer2 = new Timer(750, false);
    private Vector<Star> stars = new Vector<>();
    private Sprite starCircle1;
    private Sprite starCircle2;

    public static WinAnimation getInstance(Sprite sprite, Sprite circle) {
        if (instance == null) {
            instance = new WinAnimation(sprite, circle);
        }
        return instance;
    }

    private WinAnimation(Sprite sprite, Sprite circle) {
        this.starCircle1 = new Sprite(circle);
        this.starCircle1.setOrigin(circle.getWidth() / 2.0f, circle.getHeight() / 2.0f);
        this.starCircle2 = new Sprite(circle);
        this.starCircle2.setOrigin(circle.getWidth() / 2.0f, circle.getHeight() / 2.0f);
        for (int i = 0; i < 100; i++) {
            this.stars.add(new Star(sprite, 90));
        }
    }

    public void draw(SpriteBatch batch) {
        // Because of the else-if chain, the first idle frame only starts the timer, and the circle
        // is not drawn on the frame its animation is launched.
        if (this.animating1) {
            this.starCircle1.draw(batch);
        } else if (!this.timer1.isTimerStarted()) {
            this.timer1.start();
        } else if (this.timer1.isTimeOver()) {
            this.animating1 = true;
            makeAnimation(this.starCircle1, 1);
            this.timer1.reset();
            this.timer1.changeTimeLimit(MathUtils.random.nextInt(2000), false);
        }
        if (this.animating2) {
            this.starCircle2.draw(batch);
        } else if (!this.timer2.isTimerStarted()) {
            this.timer2.start();
        } else if (this.timer2.isTimeOver()) {
            this.animating2 = true;
            makeAnimation(this.starCircle2, 2);
            this.timer2.reset();
            this.timer2.changeTimeLimit(MathUtils.random.nextInt(2000), false);
        }
    }

    public void drawStar(SpriteBatch batch, float x, float y, float spread) {
        for (int i = 0; i < this.stars.size(); i++) {
            this.stars.get(i).draw(batch, x, y, spread);
        }
    }

    private void makeAnimation(Sprite circle, final int index) {
        // x comes out in -174..499 and y in -174..299.
        circle.setPosition(MathUtils.random.nextInt(500) - MathUtils.random.nextInt(175), MathUtils.random.nextInt(300) - MathUtils.random.nextInt(175));
        circle.setScale(0.1f);
        circle.setAlpha(1.0f);
        // Duration is 0.25 plus 0.0 to 0.7, shared by the scale tween (0.1 to 0.35) and the
        // opacity tween (1.0 to 0.1).
        float time = 0.25f + MathUtils.random.nextInt(8) / 10.0f;
        Timeline.createParallel().push(Tween.to(circle, SpriteAccessor.SCALE_XY, time).target(0.35f, 0.35f)).push(Tween.to(circle, SpriteAccessor.OPACITY, time).target(0.1f)).start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> source) {
                // The event type is not checked; index picks which circle's flag to clear, so draw
                // goes back to waiting on that circle's timer.
                switch (index) {
                    case 1:
                        animating1 = false;
                        break;
                    case 2:
                        animating2 = false;
                        break;
                }
            }
        });
    }

}
