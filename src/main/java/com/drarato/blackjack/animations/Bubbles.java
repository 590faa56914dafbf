/*
 * Animates one background bubble that drifts, spins and fades in and out, then reappears somewhere
 * else. The constructor and the respawn branch of draw use the same rules to pick one of two
 * sprite copies, a random scale, a position, a sign for spin and drift, and the axes to move on.
 * Each draw call then moves rotation, position and alpha by fixed steps, so the speed depends on
 * how often draw is called. A Timer holds the bubble invisible between a fade-out and the next
 * fade-in.
 */
package com.drarato.blackjack.animations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.drarato.blackjack.Timer;

public class Bubbles {
    private boolean moveX;
    private boolean moveY;

    private Sprite circle1;
    private Sprite circle2;
    private Sprite circle;

    private Timer timer;
    private int direction;

    private float alpha = 0;
    private int alphaDirection = 1;
    private Rectangle rect = new Rectangle(0,0,800,480);
    public Bubbles (Sprite circle1, Sprite circle2){
        // Copies keep the yellow tint and per-bubble transforms off the caller's sprites; only
        // circle1 is tinted.
        this.circle1 = new Sprite(circle1);
        this.circle2 = new Sprite(circle2);
        this.circle1.setColor(Color.YELLOW);
        if (MathUtils.random.nextBoolean()){
            this.circle = this.circle1;
        }else{
            this.circle = this.circle2;
        }
        this.circle.setScale(.5f + MathUtils.random.nextFloat());
        // Both bounds subtract the unscaled width, and y uses width too: with width 64, x falls in
        // 5..725 and y in 5..405.
        this.circle.setPosition(MathUtils.random.nextInt(785 - (int)this.circle.getWidth()) + 5, MathUtils.random.nextInt(465 - (int)this.circle.getWidth()) + 5);
        timer = new Timer(MathUtils.random.nextInt(6000), false);
        switch (MathUtils.random.nextInt(2)) {
            case 1:
                direction = -1;
                break;
            case 0:
            default:
                direction = 1;
                break;
        }
        // moveY is forced true when moveX is false, so the bubble always moves on at least one
        // axis; with both true one sign drives both, giving a diagonal.
        moveX = MathUtils.random.nextBoolean();
        if (!moveX){
            moveY = true;
        }else{
            moveY = MathUtils.random.nextBoolean();
        }
    }

    public void draw(SpriteBatch batch){
        circle.draw(batch);
        circle.rotate(direction*0.75f);
        if (moveX){
            circle.setX(circle.getX() + (direction*0.2f));
        }
        if (moveY){
            circle.setY(circle.getY() + (direction*0.2f));
        }
        circle.setAlpha(alpha);
        // At 0.01 per call, a fade from 0 to the 0.6 cap takes about 60 calls.
        alpha += (alphaDirection*0.01f);
        if (alpha < 0){
            alpha = 0;
            timer.start();
        }
        if (alpha > 0.6f){
            alpha = 0.6f;
        }

        if (alpha <= 0){
            if (!timer.isTimerStarted()){
                timer.start();
            }else if (timer.isTimeOver()){
                // The bubble respawns with a new sprite, place, scale and motion and fades in
                // again; later waits come from nextInt(3000), not the first nextInt(6000).
                timer.changeTimeLimit(MathUtils.random.nextInt(3000), false);
                timer.reset();
                if (MathUtils.random.nextBoolean()){
                    circle = circle1;
                }else{
                    circle = circle2;
                }
                circle.setPosition(MathUtils.random.nextInt(785 - (int)circle.getWidth()) + 5, MathUtils.random.nextInt(465 - (int)circle.getWidth()) + 5);
                circle.setScale(.5f + MathUtils.random.nextFloat());
                alphaDirection = 1;
                switch (MathUtils.random.nextInt(2)) {
                    case 1:
                        direction = -1;
                        break;
                    case 0:
                    default:
                        direction = 1;
                        break;
                }
                moveX = MathUtils.random.nextBoolean();
                if (!moveX){
                    moveY = true;
                }else{
                    moveY = MathUtils.random.nextBoolean();
                }
            }
        }
        if (alpha >= 0.6f){
            alphaDirection = -1;
        }


        // When the sprite's centre leaves the 800x480 area, the sign flips, which reverses drift
        // on both axes and the spin too.
        if (!rect.contains(circle.getX() + circle.getWidth()/2, circle.getY() + circle.getWidth()/2)) {
            direction*= -1;
        }
    }
}
