/*
 * Draws the blackjack table onto the SpriteBatch from CasinoStore: fonts, shortened amounts, the
 * win-animation stars, the profit popup, hand totals, and the cards of the player, the dealer and
 * two split hands. Open cards are drawn from the face textures and closed ones as a squashed back.
 * Because drawing a closed card calls Cards.getScale, drawing is what moves its flip forward until
 * it opens. Totals count only open cards, so a face-down card is left out of the sum shown. Every
 * draw goes straight to the batch, so callers must call these methods between the batch's begin
 * and end.
 */
package com.drarato.blackjack.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.animations.WinAnimation;

import java.text.DecimalFormat;
import java.util.Vector;

public class GameView {

    private BitmapFont winFont,midFont,smallFont;
    private SpriteBatch batch;
    private DecimalFormat format;
    private String shortAmount;
    private WinAnimation winAnimation;


	public GameView() {
        batch = CasinoStore.getInstance().getSpriteBatch();
        setFonts();
	}

    private void setFonts(){
        smallFont = setFont(23, Color.GOLD);
        winFont = set3dFont(90, Color.GOLDENROD);
        midFont = setFont(35, Color.BLACK);
    }

    /**
     * Linear filtering on the glyph texture keeps the text smooth when it is scaled.
     */
    public BitmapFont setFont(int size, Color color) {
        BitmapFont font = CasinoStore.getNewFont(size);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.setColor(color);
        return font;
    }

    public BitmapFont set3dFont(int size, Color color) {
        BitmapFont font = CasinoStore.getWinFont(size);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.setColor(color);
        return font;
    }

    /**
     * Uses the largest suffix the value reaches and formats the quotient with "#.#", which gives
     * at most one decimal and no trailing zero. So 1,234,567 gives "1.2M", 1500 gives "1.5K", 2000
     * gives "2K" and 999 gives "999". Values under 1000, negatives included, are printed as they
     * are. The division is done in float.
     */
    public String getInKorMorB(long number) {
        shortAmount = "";
        if (format == null) {
            format = new DecimalFormat("#.#");
        }
        if (number >= 1000000000L) {
            shortAmount = format.format(number / 1E09f) + "B";
        } else if (number >= 1000000L) {
            shortAmount = format.format(number / 1E06f) + "M";
        } else if (number >= 1000L) {
            shortAmount = format.format(number / 1000.0f) + "K";
        } else {
            shortAmount = "" + number;
        }
        return shortAmount;
    }

    public void setWinAnimation(Sprite star, Sprite circle) {
        // WinAnimation is a singleton, so only the sprites from its first creation count.
        // drawStars needs this to have run first; otherwise winAnimation is null.
        winAnimation = WinAnimation.getInstance(star, circle);
    }

    public void drawStars(){

        winAnimation.draw(batch);
    }

    public void drawProfit(Sprite popup, String gains){
        popup.draw(batch);
        // The text wraps inside a 500 px wide box that starts at x 150, centred, at y 335.
        winFont.draw(batch, "YOU WIN " + gains + " CHIPS", 150, 335, 500 , Align.center, true);

    }

    public Vector2 bjPlayerCardPos = new Vector2(400f,120f);
    public Vector2 bjDealerCardPos = new Vector2(400f,325f);

    public void drawBJSum(Vector<Cards> cards,boolean isDealer,Sprite sumCircle){
        // The circle is centred on x 400, at y 255 for the dealer and 50 for the player; the
        // number goes at 70% of the circle's height.
        sumCircle.setPosition(400f - sumCircle.getWidth()/2, isDealer?255f:50f);
        sumCircle.draw(batch);
        int sum = getSum(cards);
        midFont.draw(batch, sum + "", 400f - MFont.getWidth(midFont, sum + "") / 2, sumCircle.getY() + sumCircle.getHeight() * .7f);

    }

    /**
     * Closed cards add nothing, values above 10 count as 10, and aces are kept back and added
     * last. An ace counts 11 only if that, plus 1 for each ace still to come, keeps the total at
     * 21 or less; otherwise it counts 1. For A, A, 9 the base is 9. The first ace gives 9 + 11 + 1
     * = 21, so the sum becomes 20. The second gives 20 + 11 = 31, so it counts 1 and the total is
     * 21.
     */
    private int getSum(Vector<Cards> cards) {
        int i;
        int sum = 0;
        int noOfAces = 0;
        for (i = 0; i < cards.size(); i++) {
            if (cards.get(i).open) {
                int num = cards.get(i).val;
                if (num == 1) {
                    noOfAces++;
                } else {
                    if (num > 10) {
                        num = 10;
                    }
                    sum += num;
                }
            }
        }
        for (i = 0; i < noOfAces; i++) {
            if ((sum + 11) + (noOfAces - (i + 1)) < 22) {
                sum += 11;
            } else {
                sum++;
            }
        }
       return sum;
    }

    Vector2 bjSplit1PlayerCardPos = new Vector2(500f,130f);
    public void drawSplitSum(Vector<Cards> split1Cards,Vector<Cards> split2Cards,Sprite playerCircle) {

        // One sprite is moved and drawn twice, under each split hand at y 60; both numbers then
        // use its last position for height.
        playerCircle.setPosition(bjSplit1PlayerCardPos.x - playerCircle.getWidth()/2, 60f);
        playerCircle.draw(batch);

        playerCircle.setPosition(bjSplit2PlayerCardPos.x - playerCircle.getWidth()/2, 60f);
        playerCircle.draw(batch);

        int sum = getSum(split1Cards);
        midFont.draw(batch, sum + "", bjSplit1PlayerCardPos.x - MFont.getWidth(midFont, sum + "") / 2, playerCircle.getY() + playerCircle.getHeight() * .7f);

        sum = getSum(split2Cards);
        midFont.draw(batch, sum + "", bjSplit2PlayerCardPos.x - MFont.getWidth(midFont, sum + "") / 2, playerCircle.getY() + playerCircle.getHeight() * .7f);

    }

    public void drawBJPlayerCards(Vector<Cards> bjPlayerCards,TextureRegion[][] cardTextures,Sprite cardBack){
        for (int i = 0; i < bjPlayerCards.size(); i++) {
            if (bjPlayerCards.get(i).open) {
                // cardTextures is indexed by suit - 1 and val - 1, so both fields start at 1.
                // Every card is sized from region [0][0] and scaled by 0.475 about its centre. The
                // row moves 6.9 px left per card in the hand, and each card sits 25 px right of
                // the one before; with 3 cards the row moves 20.7 px left.
                batch.draw(cardTextures[bjPlayerCards.get(i).suit - 1][bjPlayerCards.get(i).val - 1],
                        bjPlayerCardPos.x - (bjPlayerCards.size()*6.9f) - (cardTextures[0][0].getRegionWidth() / 2) + (i * 25), bjPlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2),
                        cardTextures[0][0].getRegionWidth() / 2, cardTextures[0][0].getRegionHeight() / 2,
                        cardTextures[0][0].getRegionWidth(), cardTextures[0][0].getRegionHeight(), 0.475f, 0.475f,
                        0.0f);
            } else {
                // Each frame a new copy of the back sprite is cut to 0.46 x 0.4225 of its size and
                // offset 33 and 47 px from the face-card corner. Its x scale comes from getScale,
                // so each draw can move the card's flip forward.
                Sprite cardBack2 = new Sprite(cardBack);
                cardBack2.setSize(cardBack2.getWidth() * 0.46f, cardBack2.getHeight() * 0.4225f);
                cardBack2.setOrigin(cardBack2.getWidth() / 2.0f, cardBack2.getHeight() / 2.0f);
                cardBack2.setScale(bjPlayerCards.get(i).getScale(), 1.0f);
                cardBack2.setPosition((bjPlayerCardPos.x - (bjPlayerCards.size()*6.9f) - (cardTextures[0][0].getRegionWidth() / 2)) + 33 + (i * 25), (bjPlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2)) + 47);
                cardBack2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                cardBack2.draw(batch);
            }
        }

    }

    public void drawBJDealerCards(Vector<Cards> bjDealerCards,TextureRegion[][] cardTextures,Sprite cardBack){

        for (int i = 0; i < bjDealerCards.size(); i++) {
            if (bjDealerCards.get(i).open) {
                // Same layout as the player's row, around (400, 325).
                batch.draw(cardTextures[bjDealerCards.get(i).suit - 1][bjDealerCards.get(i).val - 1],
                        bjDealerCardPos.x - (bjDealerCards.size()*6.9f) - (cardTextures[0][0].getRegionWidth() / 2) + (i * 25), bjDealerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2),
                        cardTextures[0][0].getRegionWidth() / 2, cardTextures[0][0].getRegionHeight() / 2,
                        cardTextures[0][0].getRegionWidth(), cardTextures[0][0].getRegionHeight(), 0.475f, 0.475f,
                        0.0f);
            } else {
                Sprite cardBack2 = new Sprite(cardBack);
                cardBack2.setSize(cardBack2.getWidth() * 0.46f, cardBack2.getHeight() * 0.4225f);
                cardBack2.setOrigin(cardBack2.getWidth() / 2.0f, cardBack2.getHeight() / 2.0f);
                cardBack2.setScale(bjDealerCards.get(i).getScale(), 1.0f);
                cardBack2.setPosition((bjDealerCardPos.x - (bjDealerCards.size()*6.9f) - (cardTextures[0][0].getRegionWidth() / 2)) + 33 + (i * 25), (bjDealerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2)) + 47);
                cardBack2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                cardBack2.draw(batch);
            }
        }
    }

    /**
     * Declared after use in drawSplitSum, which is fine: instance fields are all set before the
     * constructor body runs.
     */
    Vector2 bjSplit2PlayerCardPos = new Vector2(300f,130f);
    public void drawSplit1Cards(Vector<Cards> split1Cards,TextureRegion[][] cardTextures,Sprite cardBack){
        for (int i = 0; i < split1Cards.size(); i++) {
            if (split1Cards.get(i).open) {
                // Split rows do not move left as cards are added; they grow 25 px to the right per
                // card from a fixed point.
                batch.draw(cardTextures[split1Cards.get(i).suit - 1][split1Cards.get(i).val - 1],
                        bjSplit1PlayerCardPos.x - (cardTextures[0][0].getRegionWidth() / 2) + (i * 25), bjSplit1PlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2),
                        cardTextures[0][0].getRegionWidth() / 2, cardTextures[0][0].getRegionHeight() / 2,
                        cardTextures[0][0].getRegionWidth(), cardTextures[0][0].getRegionHeight(), 0.475f, 0.475f,
                        0.0f);
            } else {
                Sprite cardBack2 = new Sprite(cardBack);
                cardBack2.setSize(cardBack2.getWidth() * 0.46f, cardBack2.getHeight() * 0.4225f);
                cardBack2.setOrigin(cardBack2.getWidth() / 2.0f, cardBack2.getHeight() / 2.0f);
                cardBack2.setScale(split1Cards.get(i).getScale(), 1.0f);
                cardBack2.setPosition((bjSplit1PlayerCardPos.x - (cardTextures[0][0].getRegionWidth() / 2)) + 33 + (i * 25), (bjSplit1PlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2)) + 47);
                cardBack2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                cardBack2.draw(batch);
            }
        }
    }

    public void drawSplit2Cards(Vector<Cards> split2Cards,TextureRegion[][] cardTextures,Sprite cardBack){
        for (int i = 0; i < split2Cards.size(); i++) {
            if (split2Cards.get(i).open) {
                batch.draw(cardTextures[split2Cards.get(i).suit - 1][split2Cards.get(i).val - 1],
                        bjSplit2PlayerCardPos.x - (cardTextures[0][0].getRegionWidth() / 2) + (i * 25), bjSplit2PlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2),
                        cardTextures[0][0].getRegionWidth() / 2, cardTextures[0][0].getRegionHeight() / 2,
                        cardTextures[0][0].getRegionWidth(), cardTextures[0][0].getRegionHeight(), 0.475f, 0.475f,
                        0.0f);
            } else {
                Sprite cardBack2 = new Sprite(cardBack);
                cardBack2.setSize(cardBack2.getWidth() * 0.46f, cardBack2.getHeight() * 0.4225f);
                cardBack2.setOrigin(cardBack2.getWidth() / 2.0f, cardBack2.getHeight() / 2.0f);
                cardBack2.setScale(split2Cards.get(i).getScale(), 1.0f);
                cardBack2.setPosition((bjSplit2PlayerCardPos.x - (cardTextures[0][0].getRegionWidth() / 2)) + 33 + (i * 25), (bjSplit2PlayerCardPos.y - (cardTextures[0][0].getRegionHeight() / 2)) + 47);
                cardBack2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                cardBack2.draw(batch);
            }
        }
    }
}
