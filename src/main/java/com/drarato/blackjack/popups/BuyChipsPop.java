/*
 * Shows eight chip-pack purchase buttons and turns a chosen pack into a purchase request.
 * handleTouch marks the touched button, and render draws the panel and then polls the buttons
 * through handleClicks, which records the chosen pack in one buyChips flag and calls checkCRC.
 * checkCRC compares CasinoStore's crc with casino.getCRCCode(), fetching the stored value from the
 * server while it is still -1, and sets either buy or showVideo. render then turns buy into the
 * matching casino purchase call and showVideo into an ad, and chip results come back through
 * onChipsPurchased.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.InappButton;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.interfaces.InappListener;
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.OnResponseListener;

import java.util.HashMap;

public class BuyChipsPop extends MyDialogBox implements InappListener {

    /**
     * Packs in price order. The first four form the top row at y 190 and the last four form the
     * bottom row at y 0, each in the same column as its top-row partner.
     */
    private InappButton buy50K;
    private InappButton buy200K;
    private InappButton buy1M;
    private InappButton buy2M;
    private InappButton buy20M;
    private InappButton buy200M;
    private InappButton buy1B;
    private InappButton buy5B;
    /**
     * Translucent black panel drawn between the background and the buttons.
     */
    private Sprite alpha;
    private Sprite bg;
    private Blackjack casino;
    private final MultiScreen screen;
    /**
     * One-shot requests set by checkCRC, either directly or from its response listener. render
     * acts on them after polling clicks, and the handler clears each flag first so the action runs
     * only once.
     */
    private boolean buy;
    private boolean showVideo;
    /**
     * Records which pack the pending purchase is for. disableEveryThing clears all eight before
     * one is set, so at most one is true at a time.
     */
    private boolean buyChips50K;
    private boolean buyChips200K;
    private boolean buyChips1M;
    private boolean buyChips2M;
    private boolean buyChips20M;
    private boolean buyChips200M;
    private boolean buyChips1B;
    private boolean buyChips5B;

    public BuyChipsPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, Blackjack casino, MultiScreen screen) {
        super(stage, skin, cancelInterface);
        this.casino = casino;
        this.screen = screen;
        setSprite();
    }

    @Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();

        bg = atlas.createSprite("sbg");
        bg.setColor(Color.FIREBRICK);
        alpha = atlas.createSprite("button");
        // 720 x 400 placed at (40, 20) covers x 40 to 760 and y 20 to 420, which spans both button
        // rows.
        alpha.setSize(720, 400);
        alpha.setColor(0, 0, 0, 0.4f);
        alpha.setPosition(40, 20);

        buy50K = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("50K"), "", true, false);
        buy200K = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("200K"), "", true, false);
        buy1M = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("1M"), "", true, false);
        buy2M = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("2M"), "", true, false);
        buy20M = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("20M"), "", true, false);
        buy200M = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("200M"), "", true, false);
        buy1B = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("1B"), "", true, false);
        buy5B = new InappButton(atlas.createSprite("inapp BG"), atlas.createSprite("inapp Button"), atlas.createSprite("inapp Strip"), atlas.createSprite("inapp Shadow"), atlas.createSprite("5B"), "", true, false);

        buy50K.setPercentageSize(0.9f, 0.9f);
        buy200K.setPercentageSize(0.9f, 0.9f);
        buy1M.setPercentageSize(0.9f, 0.9f);
        buy2M.setPercentageSize(0.9f, 0.9f);
        buy20M.setPercentageSize(0.9f, 0.9f);
        buy200M.setPercentageSize(0.9f, 0.9f);
        buy1B.setPercentageSize(0.9f, 0.9f);
        buy5B.setPercentageSize(0.9f, 0.9f);

        // Each column is offset by one button width plus 16 px. With a width of 150, the x
        // positions are 60, 226, 392 and 558, leaving a 16 px gap between neighbours.
        buy50K.setPosition(60, 190);
        buy200K.setPosition(76 + buy50K.getWidth(), 190);
        buy1M.setPosition(92 + buy50K.getWidth() * 2, 190);
        buy2M.setPosition(108 + buy50K.getWidth() * 3, 190);

        // The bottom row reuses the top row's x positions, so the columns line up.
        buy20M.setPosition(buy50K.getX(), 0);
        buy200M.setPosition(buy200K.getX(), 0);
        buy1B.setPosition(buy1M.getX(), 0);
        buy5B.setPosition(buy2M.getX(), 0);

        // Each button gets a pack label in a 25 px white font and a price in a 30 px red font.
        buy50K.setText("50K", "$2", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy200K.setText("200K", "$4", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy1M.setText("1 Million", "$6", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy2M.setText("2 Million", "$8", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy20M.setText("20 Million", "$10", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy200M.setText("200 Million", "$25", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy1B.setText("1 Billion", "$50", setFont(25, Color.WHITE), setFont(30, Color.RED));
        buy5B.setText("5 Billion", "$100", setFont(25, Color.WHITE), setFont(30, Color.RED));
    }

    @Override
    public void setPane() {

    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();

        bg.draw(batch);
        alpha.draw(batch);
        buy50K.draw(batch);
        buy200K.draw(batch);
        buy1M.draw(batch);
        buy2M.draw(batch);
        buy20M.draw(batch);
        buy200M.draw(batch);
        buy1B.draw(batch);
        buy5B.draw(batch);

        batch.end();

        // Clicks are polled before the flags are checked. When crc is already cached, a click's
        // purchase or ad therefore starts in the same frame. After a server round trip it starts
        // on the first render after the response sets a flag.
        handleClicks();
        if (buy) {
            buy();
        }
        if (showVideo) {
            showVideo();
        }
    }

    private void showVideo() {
        // The flag is cleared before the call so the ad is requested once per check.
        showVideo = false;
        casino.playAd(null);
    }

    private void buy() {
        // buy is cleared first, so one check leads to one purchase call. The pack flags are left
        // set until the next click resets them. If no pack flag is set, nothing is bought.
        buy = false;
        if (buyChips50K) {
            casino.buy50K(this);
        } else if (buyChips200K) {
            casino.buy200K(this);
        } else if (buyChips1M) {
            casino.buy1M(this);
        } else if (buyChips2M) {
            casino.buy2M(this);
        } else if (buyChips20M) {
            casino.buy20M(this);
        } else if (buyChips200M) {
            casino.buy200M(this);
        } else if (buyChips1B) {
            casino.buy1B(this);
        } else if (buyChips5B) {
            casino.buy5B(this);
        }
    }

    /**
     * Only the first clicked button in this order is handled per frame. The old selection is
     * cleared before the new one is set, and checkCRC runs for every click.
     */
    private void handleClicks() {
        if (buy50K.isClicked()) {
            disableEveryThing();
            buyChips50K = true;
            checkCRC();
        } else if (buy200K.isClicked()) {
            disableEveryThing();
            buyChips200K = true;
            checkCRC();
        } else if (buy1M.isClicked()) {
            disableEveryThing();
            buyChips1M = true;
            checkCRC();
        } else if (buy2M.isClicked()) {
            disableEveryThing();
            buyChips2M = true;
            checkCRC();
        } else if (buy20M.isClicked()) {
            disableEveryThing();
            buyChips20M = true;
            checkCRC();
        } else if (buy200M.isClicked()) {
            disableEveryThing();
            buyChips200M = true;
            checkCRC();
        } else if (buy1B.isClicked()) {
            disableEveryThing();
            buyChips1B = true;
            checkCRC();
        } else if (buy5B.isClicked()) {
            disableEveryThing();
            buyChips5B = true;
            checkCRC();
        }
    }

    /**
     * Resets every pack selection so the chain in buy() cannot pick up a stale pack.
     */
    private void disableEveryThing() {
        buyChips5B = false;
        buyChips1B = false;
        buyChips200M = false;
        buyChips20M = false;
        buyChips2M = false;
        buyChips1M = false;
        buyChips200K = false;
        buyChips50K = false;
    }

    private void checkCRC() {
        if (CasinoStore.getInstance().crc == -1) { //request has not sent during session
            // The request carries "ver" set to "bj" followed by the casino version code, for
            // example "bj12" for code 12.
            HashMap<String, String> request = new HashMap<String, String>();
            request.put("ver", "bj" + casino.getVersionCode());
            casino.setRequest(request, "casinoVersion.php", new OnResponseListener() {
                @Override
                public void onResponse(String response) {
                    // On a null or empty response no flag is set and crc stays -1. The click then
                    // does nothing, and the next click sends the request again.
                    if (response == null || response.length() == 0) {
                        return;
                    }
                    JsonReader jreader = new JsonReader();
                    JsonValue jValue = jreader.parse(response);
                    // A response without a "crc" field stores 0. Because the stored value is no
                    // longer -1, later clicks in the session skip the request and compare against
                    // the cached value. Long.parseLong throws if the field is not numeric.
                    CasinoStore.getInstance().crc = Long.parseLong(jValue.getString("crc", "0"));
                    // A match leads to the purchase. Any other value leads to the ad instead.
                    if (CasinoStore.getInstance().crc == casino.getCRCCode()) {
                        buy = true;
                    } else {
                        showVideo = true;
                    }
                }
            });
        } else {
            // Uses the value cached earlier in the session without contacting the server.
            if (CasinoStore.getInstance().crc == casino.getCRCCode()) {
                buy = true;
            } else {
                showVideo = true;
            }
        }
    }

    @Override
    public void disposeFonts() {

    }

    /**
     * Marks at most one button per touch, testing the bottom row first. The purchase itself starts
     * later, when render polls the clicks.
     */
    public void handleTouch(Vector3 touch) {
        if (buy20M.contains(touch)) {
            buy20M.setClicked();
        } else if (buy200M.contains(touch)) {
            buy200M.setClicked();
        } else if (buy1B.contains(touch)) {
            buy1B.setClicked();
        } else if (buy5B.contains(touch)) {
            buy5B.setClicked();
        } else if (buy50K.contains(touch)) {
            buy50K.setClicked();
        } else if (buy200K.contains(touch)) {
            buy200K.setClicked();
        } else if (buy1M.contains(touch)) {
            buy1M.setClicked();
        } else if (buy2M.contains(touch)) {
            buy2M.setClicked();
        }
    }

    @Override
    public void onChipsPurchased(long chips) {
        // Passes the purchased chip count straight to the screen's balance update.
        screen.updateBalance(chips);
    }

    @Override
    public void onSpinPurchased() {

    }
}
