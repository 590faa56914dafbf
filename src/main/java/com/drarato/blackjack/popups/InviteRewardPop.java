/*
 * Shows the reward dialog for inviting friends: it states the chips earned, 500 per friend, and
 * asks whether to invite more. handleTouch only records which button was hit, and render acts on
 * that after drawing. YES asks the FreeChips screen to run the invite flow again and then closes
 * the dialog. NO, or a tap outside the background, only closes it.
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
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;

class InviteRewardPop extends MyDialogBox {
    private BitmapFont font;
    private MyButton yesButton, noButton;
    private Sprite bg;
    private final FreeChips screen;
    private final int friendsInvited;

    public InviteRewardPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, FreeChips screen, int friendsInvited) {
        super(stage, skin, cancelInterface);
        this.screen = screen;
        this.friendsInvited = friendsInvited;
        setSprite();
        setFonts();
    }

    private void setFonts() {
        font = setFont(30, Color.WHITE);
    }

    @Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
        bg = atlas.createSprite("pop");
        bg.setColor(Color.ROYAL);
        bg.setScale(0.9f);
        // Centres the background on (400, 240), the middle of the 800x480 layout, using its
        // unscaled size.
        bg.setPosition(400f - bg.getWidth() / 2f, 240f - bg.getHeight() / 2f);

        yesButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        yesButton.setSize(yesButton.getWidth() * 0.5f, yesButton.getHeight() * 0.5f);
        yesButton.setColor(Color.YELLOW);
        yesButton.setText("YES", setFont(45, Color.WHITE));
        // YES and NO share a height and are centred on x 275 and 525, equally spaced either side
        // of the 400 midline.
        yesButton.setPosition(275f - yesButton.getWidth() / 2, 100f);

        noButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
        noButton.setSize(noButton.getWidth() * 0.5f, noButton.getHeight() * 0.5f);
        noButton.setColor(Color.YELLOW);
        noButton.setText("NO", setFont(45, Color.WHITE));
        noButton.setPosition(525f - noButton.getWidth() / 2, 100f);
    }

    @Override
    public void setPane() {
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();
        bg.draw(batch);
        // The reward is friendsInvited * 500, so 3 friends gives 1500 chips. The text wraps inside
        // the middle 85% of the background, starting 7.5% in from its left edge.
        font.draw(batch, "CONGRATULATIONS! YOU GET " + (friendsInvited * 500) + " CHIPS FOR INVITING " + friendsInvited + " FRIENDS. WOULD YOU LIKE TO EARN MORE BY INVITING MORE FRIENDS?",
                bg.getX() + bg.getWidth() * 0.075f, bg.getY() + bg.getHeight() * 0.825f, bg.getWidth() * 0.85f, Align.center, true);
        yesButton.draw(batch);
        noButton.draw(batch);
        batch.end();

        handleClicks();
    }

    private void handleClicks() {
        if (yesButton.isClicked()) {
            // inviteAgain runs before cancel, so the screen is asked to start the invite while
            // this dialog is still open.
            screen.inviteAgain();
            cancel();
        } else if (noButton.isClicked()) {
            cancel();
        }
    }

    @Override
    public void disposeFonts() {
    }

    public void handleTouch(Vector3 touch) {
        // The outside test comes first, so a tap beyond the background closes the dialog and never
        // marks either button.
        if (!bg.getBoundingRectangle().contains(touch.x, touch.y)) {
            cancel();
        } else if (yesButton.contains(touch)) {
            yesButton.setClicked();
        } else if (noButton.contains(touch)) {
            noButton.setClicked();
        }
    }
}
