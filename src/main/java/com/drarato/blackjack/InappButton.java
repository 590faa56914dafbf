/*
 * Builds one button from a background sprite and four overlay sprites (shadow, button, strip,
 * chips), draws label and price text over them, and turns a press into a single action string
 * after two delays. setClicked starts a press; each later call to drawSprites (through draw) or
 * getSprite shows the pressed look until clickTimer runs out, then restores the look, sets
 * makeAction and starts actionTimer. getAction, or isClicked which calls it, hands the action out
 * once after actionTimer runs out. setText with fonts must come before draw, and setPosition
 * places the overlays relative to the background.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class InappButton {
    /**
     * Background sprite: bounds, hit-testing, size and the position getters all read it.
     */
    private Sprite nonFocusSprite;
    /**
     * Optional alternative look: getSprite returns it during a press when it is set, and setX,
     * setY and setSize keep it in step with the background.
     */
    private Sprite focusSprite;
    private boolean clicked;
    /**
     * Only actionTimer is initialised here; the constructor gives clickTimer its default limit of
     * 250. setClickTime and setActionTime change the two limits.
     */
    private Timer clickTimer, actionTimer = new Timer(100, false);
    private String action;
    /**
     * True from the end of a press until getAction returns the action; setClicked ignores new
     * presses while it is set.
     */
    private boolean makeAction;
    private BitmapFont font, priceFont;
    private String text, priceText;
    private float customX, customY;
    /**
     * Base scale: a press shows 0.9 times this, and the restore returns every sprite and the font
     * to it.
     */
    private float scaleFactor = 1;
    /**
     * alpha and scale choose the pressed look; if both are true, only the scale look is used.
     */
    private boolean customPosition, alpha, scale;
    private Sprite shadow, button, strip, chips;

    public InappButton(Sprite nonFocusSprite, Sprite button, Sprite strip, Sprite shadow, Sprite chips, String action, boolean alpha, boolean scale) {
        this.nonFocusSprite = nonFocusSprite;
        System.out.println("Check 1");
        // setSprite dereferences each sprite, so all five sprites must be non-null.
        setSprite(nonFocusSprite);
        this.button = button;
        System.out.println("Check 2");
        setSprite(button);
        this.shadow = shadow;
        System.out.println("Check 3");
        setSprite(shadow);
        this.strip = strip;
        System.out.println("Check 4");
        setSprite(strip);
        this.chips = chips;
        System.out.println("Check 5");
        setSprite(chips);
        this.alpha = alpha;
        this.scale = scale;
        clickTimer = new Timer(250, false);
        this.action = action;
    }

    private void setSprite(Sprite sprite) {
        // The filter belongs to the texture, so sprites sharing one atlas texture all get linear
        // filtering. The centred origin makes the pressed-look scaling shrink a sprite about its
        // middle rather than its lower-left corner.
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    public void setClickTime(int time) {
        clickTimer.changeTimeLimit(time, false);
    }

    public void setActionTime(int actionTime) {
        actionTimer.changeTimeLimit(actionTime, false);
    }

    public void setPosition(float x, float y) {
        nonFocusSprite.setPosition(x, y);
        // Overlays share the horizontal centre x + width / 2.125, slightly right of the true
        // centre: a 340-wide background at x = 0 puts it at 160. The strip is centred vertically
        // at height / 1.9, and the button sits 40 above the background's bottom.
        strip.setPosition(nonFocusSprite.getWidth() / 2.125f + x - strip.getWidth() / 2, nonFocusSprite.getHeight() / 1.9f + y - strip.getHeight() / 2);
        button.setPosition(nonFocusSprite.getWidth() / 2.125f + x - button.getWidth() / 2, 40 + y);
        // Shadow and chips read strip.getY(), so the strip must be placed first. The shadow starts
        // 80% of the way up the strip, and the chips sit on the strip's top edge.
        shadow.setPosition(nonFocusSprite.getWidth() / 2.125f + x - shadow.getWidth() / 2, strip.getY() + strip.getHeight() * 0.8f);

        chips.setPosition(nonFocusSprite.getWidth() / 2.125f + x - chips.getWidth() / 2, strip.getY() + strip.getHeight());
    }

    /**
     * setBounds, setX and setY move only the background (and focus sprite); the overlays stay
     * where they were until setPosition runs again.
     */
    public void setBounds(float x, float y, float width, float height) {
        nonFocusSprite.setBounds(x, y, width, height);
    }

    public void setX(float x) {
        nonFocusSprite.setX(x);
        if (focusSprite != null)
            focusSprite.setX(x);
    }

    public void setY(float y) {
        nonFocusSprite.setY(y);
        if (focusSprite != null)
            focusSprite.setY(y);
    }

    public float getX() {
        return nonFocusSprite.getX();
    }

    public float getY() {
        return nonFocusSprite.getY();
    }

    public float getWidth() {
        return nonFocusSprite.getWidth();
    }

    public float getHeight() {
        // Falls back to the focus sprite, then to 0, when sprites are missing.
        return nonFocusSprite != null ? nonFocusSprite.getHeight() : (focusSprite != null ? focusSprite.getHeight() : 0);
    }

    /**
     * Advances the same press state as drawSprites, so calling either one can end the press and
     * arm the action.
     */
    public Sprite getSprite() {
        if (clicked) {
            if (scale) {
                nonFocusSprite.setScale(scaleFactor * 0.9f);
                shadow.setScale(scaleFactor * 0.9f);
                button.setScale(scaleFactor * 0.9f);
                strip.setScale(scaleFactor * 0.9f);
                chips.setScale(scaleFactor * 0.9f);

                if (font != null)
                    font.getData().setScale(scaleFactor * 0.9f);
            }
            else if (alpha) {
                nonFocusSprite.setAlpha(0.5f);
                shadow.setAlpha(0.5f);
                button.setAlpha(0.5f);
                strip.setAlpha(0.5f);
                chips.setAlpha(0.5f);

                if (font != null)
                    font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 0.5f);
            }
            // On expiry, scale and alpha are restored to scaleFactor and 1 for all five sprites
            // and the font, whichever pressed look was used.
            if (clickTimer.isTimeOver()) {
                clickTimer.reset();
                clicked = false;
                makeAction = true;
                actionTimer.start();
                if (nonFocusSprite != null) {
                    nonFocusSprite.setScale(scaleFactor);
                    shadow.setScale(scaleFactor);
                    button.setScale(scaleFactor);
                    strip.setScale(scaleFactor);
                    chips.setScale(scaleFactor);

                    nonFocusSprite.setAlpha(1);
                    shadow.setAlpha(1);
                    button.setAlpha(1);
                    strip.setAlpha(1);
                    chips.setAlpha(1);

                    if (font != null) {
                        font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 1);
                        font.getData().setScale(scaleFactor);
                    }
                }
            }
            return focusSprite != null ? focusSprite : nonFocusSprite;
        }
        return nonFocusSprite;
    }

    /**
     * Requires setText with fonts to have been called first. font, priceFont, text and priceText are
     * dereferenced without null checks on the default, single-line path.
     */
    public void draw(SpriteBatch batch) {
        // Copies the background's alpha to the font, so setAlpha on the button also fades the
        // label.
        font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, nonFocusSprite.getColor().a);
        drawSprites(batch);
        if (customPosition) {
            // Offsets are from the background's lower-left corner; BitmapFont.draw takes y as the
            // top of the text.
            font.draw(batch, text, getX() + customX, getY() + customY);
        }
        else {
            // For single-line text, text is centred on the strip and priceText on the button sprite.
            if (!text.contains("\n")) {
                // Adding half the text height centres the text, because the draw y is the text's
                // top: on a strip at y 100 with height 60 and text 20 high, y is 140 and the text
                // spans roughly 120 to 140, around the strip's middle at 130.
                font.draw(batch, text, strip.getX() + strip.getWidth() / 2 - MFont.getWidth(font, text) / 2,
                        strip.getY() + strip.getHeight() / 2 + MFont.getHeight(font, text) / 2);
                priceFont.draw(batch, priceText, button.getX() + button.getWidth() / 2 - MFont.getWidth(priceFont, priceText) / 2,
                        button.getY() + button.getHeight() / 2 + MFont.getHeight(priceFont, priceText) / 2);
            }
            else {
                // For text containing a newline, only the first two lines are drawn, centred on
                // the background. priceText is ignored on this path. Text that ends right after its
                // only "\n" has an empty second line.
                String[] lines = text.split("\n", -1);
                font.draw(batch, lines[0], getX() + getWidth() / 2 - MFont.getWidth(font, lines[0]) / 2,
                        getY() + getHeight() / 2 + MFont.getHeight(font, text) + 1);
                font.draw(batch, lines[1], getX() + getWidth() / 2 - MFont.getWidth(font, lines[1]) / 2, getY() + getHeight() / 2);
            }
        }
    }

    private void drawSprites(Batch batch) {
        if (clicked) {
            if (scale) {
                nonFocusSprite.setScale(scaleFactor * 0.9f);
                shadow.setScale(scaleFactor * 0.9f);
                button.setScale(scaleFactor * 0.9f);
                strip.setScale(scaleFactor * 0.9f);
                chips.setScale(scaleFactor * 0.9f);

                if (font != null)
                    font.getData().setScale(scaleFactor * 0.9f);
            }
            else if (alpha) {
                nonFocusSprite.setAlpha(0.5f);
                shadow.setAlpha(0.5f);
                button.setAlpha(0.5f);
                strip.setAlpha(0.5f);
                chips.setAlpha(0.5f);

                if (font != null)
                    font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 0.5f);
            }
            if (clickTimer.isTimeOver()) {
                clickTimer.reset();
                clicked = false;
                makeAction = true;
                actionTimer.start();
                if (nonFocusSprite != null) {
                    nonFocusSprite.setScale(scaleFactor);
                    shadow.setScale(scaleFactor);
                    button.setScale(scaleFactor);
                    strip.setScale(scaleFactor);
                    chips.setScale(scaleFactor);

                    nonFocusSprite.setAlpha(1);
                    shadow.setAlpha(1);
                    button.setAlpha(1);
                    strip.setAlpha(1);
                    chips.setAlpha(1);

                    if (font != null) {
                        font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, 1);
                        font.getData().setScale(scaleFactor);
                    }
                }
            }
        }
        // Drawing order sets the layering: each later sprite covers the earlier ones, so the chips
        // end up on top of the strip and the strip over the shadow.
        nonFocusSprite.draw(batch);
        shadow.draw(batch);
        button.draw(batch);
        strip.draw(batch);
        chips.draw(batch);
    }

    public String getAction() {
        // Returns the action only on the first call after actionTimer runs out following a press,
        // then clears makeAction; later calls return null.
        if (actionTimer.isTimeOver()) {
            if (makeAction) {
                makeAction = false;
                return action;
            }
            else
                actionTimer.reset();
        }
        return null;
    }

    public Rectangle getBoundingRectangle() {
        return nonFocusSprite != null ? nonFocusSprite.getBoundingRectangle() : (focusSprite != null ? focusSprite.getBoundingRectangle() : null);
    }

    public boolean contains(Vector3 point) {
        // Only the background's bounds count; z is ignored, so the point must already be in the
        // sprites' coordinate space.
        return nonFocusSprite.getBoundingRectangle().contains(point.x, point.y);
    }

    public void setClicked() {
        // A press is ignored while another is running or its action has not yet been collected.
        if (!makeAction && !clicked) {
            clicked = true;
            clickTimer.start();
        }
    }

    public void setColor(Color color) {
        nonFocusSprite.setColor(color);
    }

    public void setScale(float scale) {
        // Changes only the background, and only until the next press ends, when it is reset to
        // scaleFactor.
        nonFocusSprite.setScale(scale);
    }

    public void setScaleFactor(float scale) {
        // The overlays take the new base scale only when the next press ends.
        nonFocusSprite.setScale(scale);
        scaleFactor = scale;
    }

    public float getScale() {
        return nonFocusSprite.getScaleX();
    }

    public float getAlpha() {
        return nonFocusSprite.getColor().a;
    }

    public String getActionName() {
        return action;
    }

    public void setAlpha(float alpha) {
        nonFocusSprite.setAlpha(alpha);
    }

    public void setText(String text, String priceText, BitmapFont font, BitmapFont priceFont) {
        this.font = font;
        this.priceFont = priceFont;
        this.text = text;
        this.priceText = priceText;
    }

    public void setSizeAccToText() {
        // A label 100 wide and 20 high gives a 150 by 50 background.
        setSize(MFont.getWidth(font, text) * 1.5f, MFont.getHeight(font, text) * 2.5f);
    }

    public void setSize(float width, float height) {
        // Only the background and focus sprite are resized; the overlays keep their sizes.
        // Recentring the origin keeps the pressed-look scaling centred.
        nonFocusSprite.setSize(width, height);
        nonFocusSprite.setOrigin(nonFocusSprite.getWidth() / 2, nonFocusSprite.getHeight() / 2);
        if (focusSprite != null) {
            focusSprite.setSize(width, height);
            focusSprite.setOrigin(focusSprite.getWidth() / 2, focusSprite.getHeight() / 2);
        }
    }

    public void setPercentageSize(float width, float height) {
        setPercentageSize(nonFocusSprite, width, height);
        setPercentageSize(shadow, width, height);
        setPercentageSize(button, width, height);
        setPercentageSize(strip, width, height);
        setPercentageSize(chips, width, height);
    }

    private void setPercentageSize(Sprite sprite, float width, float height) {
        // Both dimensions are multiplied by width, based on the current size, so repeated calls
        // compound: a 200 by 100 sprite with width 0.5 becomes 100 by 50, then 50 by 25.
        sprite.setSize(sprite.getWidth() * width, sprite.getHeight() * width);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    public void setText(String text, String priceText) {
        // Keeps the fonts already set.
        this.text = text;
        this.priceText = priceText;
    }

    public boolean isClicked() {
        // Consumes the pending action, so a following getAction call returns null for the same
        // press.
        return getAction() != null;
    }

    public void setCustomPosition(float x, float y) {
        customPosition = true;
        customX = x;
        customY = y;
    }

    public void setCustomOff() {
        customPosition = false;
    }

    public BitmapFont getFont() {
        return font;
    }

    public String getText() {
        return text;
    }
}
