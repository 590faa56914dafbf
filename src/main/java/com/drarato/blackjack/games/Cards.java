/*
 * Holds a card's suit and value and runs its flip: open starts scaleTimer, and each getScale call
 * that finds it over restarts it and lowers the scale by 0.1, marking the card open once scale
 * drops below 0.1.
 */
package com.drarato.blackjack.games;

import com.drarato.blackjack.Timer;

public class Cards {
    public boolean open;
    private Timer scaleTimer = new Timer(40, false);
    private float scale = 1.0f;
    public int suit,val;
    public boolean win;

    public Cards(int suit, int val) {
        this.suit = suit;
        this.val = val;
    }

    public void open(){
        if (!open){
            scaleTimer.start();
        }
    }

    public float getScale(){
        if (scaleTimer.isTimeOver()){
            scaleTimer.reset();
            scaleTimer.start();
            scale-= 0.1f;
            if (scale < 0.1f){
                open = true;
            }
        }
        return scale;
    }
}
