/*
 * Shows the player's profile dialog: the avatar inside a frame, the name with an edit button, the
 * chip balance, a level bar and a scrolling list of blackjack statistics. Every value is read from
 * DataStore for the mode selected by CasinoStore's online flag. The constructor must build sprites
 * before setPane, because the list rows take their size from rowBackground, and fonts before the
 * first render. Touches only mark the frame or the edit button. render then opens either the
 * avatar picker, which hides the statistics pane until its close callback restores it, or the
 * platform text input for the name.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;

import java.text.DecimalFormat;

public class Profile extends MyDialogBox {
    private Sprite bg, lvlBar, lvlFill, line, rowBackground, profilePic, balance;
    private MyButton picFrame, editButton;
    /**
     * The order of these labels must match the cases in getAnswer, since each row's index selects
     * both its label and its value.
     */
    private String[] achievements = {"GAMES PLAYED", "GAMES WON", "TOTAL EARNING", "HIGHEST EARNING", "BLACKJACKS", "BUSTED IN BLACKJACK", "BLACKJACK LONGEST WIN STREAK"};
    private AllAvatars avatars;
    private BitmapFont bigFont, midFont, smallFont, tinyFont;
    /**
     * Stays null until online mode has a picture in CasinoStore; it is then built once and drawn
     * over the chosen avatar.
     */
    private Sprite onlinePic;
    /**
     * level and balanceString are filled on first use and then reused, so they keep the values
     * read when this dialog first drew them.
     */
    private String level, balanceString, shortAmount;
    private DecimalFormat format;

    public Profile(Stage stage, Skin skin, DialogCloseInterface cancelInterface) {
        super(stage, skin, cancelInterface);
        setSprite();
        setFonts();
        setPane();
    }

    private void setFonts() {
        bigFont = setFont(75, Color.WHITE);
        midFont = setFont(35, Color.BLACK);
        smallFont = setFont(25, Color.GOLD);
        tinyFont = setFont(20, Color.GOLD);
    }

    @Override
    public void setSprite() {
        TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
        bg = atlas.createSprite("sbg");
        bg.setColor(Color.SCARLET);

        picFrame = new MyButton(atlas.createSprite("frame"), null, "", true, false);
        picFrame.setSize(picFrame.getWidth() * 0.9f, picFrame.getHeight() * 0.9f);
        picFrame.setPosition(55f, 455f - picFrame.getHeight() * 1.24f);
        picFrame.setColor(Color.GOLD);

        profilePic = new Sprite(CasinoStore.getInstance().getAllAvatar(atlas).get(DataStore.getInstance().getSelectedAvatar()));
        // The avatar is 94% of the frame size and centred in it, leaving a 3% border on each side
        // for the frame to show.
        profilePic.setBounds(picFrame.getX() + picFrame.getWidth() / 2f - picFrame.getWidth() * 0.47f, picFrame.getY() + picFrame.getHeight() / 2f - picFrame.getHeight() * 0.47f,
                picFrame.getWidth() * 0.94f, picFrame.getHeight() * 0.94f);

        line = atlas.createSprite("button");
        line.setBounds(50f, 275f, 700f, 5f);
        line.setColor(Color.BLACK);

        rowBackground = atlas.createSprite("button");
        rowBackground.setBounds(50f, 220f, 700f, 50f);
        rowBackground.setColor(new Color(0f, 0f, 0f, 0.25f));

        lvlBar = atlas.createSprite("button");
        lvlBar.setBounds(217, 290, 250, 20);

        lvlFill = atlas.createSprite("button");
        // Worked example: 12 points is level 1 (10 <= 12 < 15), with previous 10 and next 15, so
        // the width is 250 * 2 / 5 = 100.
        lvlFill.setSize(getLvlWidth(), 14);
        // The fill is 6 units shorter than the 20-high bar and raised by 3, so it sits centred
        // vertically inside the bar.
        lvlFill.setPosition(lvlBar.getX(), lvlBar.getY() + 3);
        lvlFill.setColor(Color.RED);

        balance = atlas.createSprite("chipsBar");
        balance.setPosition(625f, 325f);

        editButton = new MyButton(atlas.createSprite("edit"), null, "", false, true);
    }

    private float getLvlWidth() {
        int currentLevel = getLevel(DataStore.getInstance().getPoints(CasinoStore.getInstance().online));
        // Progress is measured from the threshold of the current level to the next threshold. For
        // example, 5 points is level 0, between 0 and 10, which gives a width of 125.
        double prevPoints = getPointsForPreviousLevel(currentLevel);
        double nextPoints = getPointsForNextLevel(DataStore.getInstance().getPoints(CasinoStore.getInstance().online));
        double points = DataStore.getInstance().getPoints(CasinoStore.getInstance().online) - prevPoints;
        double totalPoints = nextPoints - prevPoints;
        return (float) (250 * (points / totalPoints));
    }

    @Override
    public void setPane() {
        Table table = new Table();
        pane = new ScrollPane(table);

        for (int i = 0; i < achievements.length; i++) {
            AchivementImage image = new AchivementImage(i);
            // Each row is a 700x50 AchivementImage sized from rowBackground's bounds, with 5 units
            // of top padding between rows.
            table.add(image).size(rowBackground.getWidth(), rowBackground.getHeight()).padTop(5f);
            table.row();
        }

        pane.setBounds(25f, 0f, 750f, 275f);
        addPane();
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        batch.begin();
        bg.draw(batch);
        profilePic.draw(batch);
        // The check runs each frame, so an online picture that becomes available later is picked
        // up then and sized to the avatar.
        if (onlinePic == null && CasinoStore.getInstance().online && CasinoStore.getInstance().onlinePic != null) {
            onlinePic = new Sprite(CasinoStore.getInstance().onlinePic);
            onlinePic.setBounds(profilePic.getX(), profilePic.getY(), profilePic.getWidth(), profilePic.getHeight());
        }
        if (onlinePic != null) {
            onlinePic.draw(batch);
        }
        picFrame.getSprite().draw(batch);
        bigFont.draw(batch, DataStore.getInstance().getName(CasinoStore.getInstance().online), picFrame.getX() + picFrame.getWidth() + 20, picFrame.getY() + picFrame.getHeight() * 0.9f);
        // The edit button is repositioned every frame just right of the current name, so it
        // follows a name changed through editName.
        editButton.setPosition(picFrame.getX() + picFrame.getWidth() + 40 + MFont.getWidth(bigFont, DataStore.getInstance().getName(CasinoStore.getInstance().online)),
                picFrame.getY() + picFrame.getHeight() * 0.9f - editButton.getHeight());
        editButton.getSprite().draw(batch);
        balance.draw(batch);
        tinyFont.draw(batch, getBalance(), balance.getX() + balance.getWidth() / 2f - MFont.getWidth(tinyFont, getBalance()) / 2f, balance.getY() + 27);
        // The level label is right-aligned to end at x 470, just past the bar's right end at 467.
        smallFont.draw(batch, getLevel(), 470 - MFont.getWidth(smallFont, getLevel()), 335);
        line.draw(batch);
        lvlBar.draw(batch);
        lvlFill.draw(batch);
        batch.end();
        // The stage holding the statistics pane is drawn after the batch ends, so its rows appear
        // above the background sprites; the avatar picker is drawn after both.
        stage.act(delta);
        stage.draw();

        if (avatars != null) {
            avatars.render(delta, batch);
        }

        handleClicks();
    }

    private void handleClicks() {
        if (picFrame.isClicked()) {
            openAvatars();
        } else if (editButton.isClicked()) {
            editName();
        }
    }

    private void editName() {
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // Empty input is ignored. Names over 10 characters are first cut at their first
                // space and then capped at 10, so 'Alexander Great' becomes 'Alexander', while a
                // name of 10 characters or fewer that has spaces is kept whole.
                if (text.length() > 0) {
                    if (text.length() > 10) {
                        if (text.contains(" ")) {
                            text = text.substring(0, text.indexOf(" "));
                        }
                        if (text.length() > 10) {
                            text = text.substring(0, 10);
                        }
                    }
                    DataStore.getInstance().setName(CasinoStore.getInstance().online, text);
                }
            }

            @Override
            public void canceled() {
            }
        }, "Enter Name", DataStore.getInstance().getName(CasinoStore.getInstance().online), "");
    }

    private void openAvatars() {
        if (avatars == null) {
            // The picker gets the same stage and a null skin; the null check stops a second picker
            // from opening while one is open.
            avatars = new AllAvatars(stage, null, new DialogCloseInterface() {
                @Override
                public void makeItNull() {
                    avatars = null;
                    pane.setVisible(true);
                    // Sprite uses identity equality and profilePic is always a new Sprite, so this
                    // check never matches and the picture is rebuilt on every close, at the 94% of
                    // the frame it was first placed at.
                    if (!profilePic.equals(CasinoStore.getInstance().getAllAvatar(null).get(DataStore.getInstance().getSelectedAvatar()))) {
                        profilePic = new Sprite(CasinoStore.getInstance().getAllAvatar(null).get(DataStore.getInstance().getSelectedAvatar()));
                        profilePic.setBounds(picFrame.getX() + picFrame.getWidth() / 2f - picFrame.getWidth() * 0.47f, picFrame.getY() + picFrame.getHeight() / 2f - picFrame.getHeight() * 0.47f,
                                picFrame.getWidth() * 0.94f, picFrame.getHeight() * 0.94f);
                    }
                }
            });
            // Hidden so the statistics list is not drawn while the picker is open; the close
            // callback makes it visible again.
            pane.setVisible(false);
        }
    }

    private String getLevel() {
        if (level == null) {
            // The computed level counts from 0, so 1 is added for display: 12 points is level 1
            // and shows 'Lvl 2'.
            level = "Lvl " + (getLevel(DataStore.getInstance().getPoints(CasinoStore.getInstance().online)) + 1);
        }
        return level;
    }

    private String getBalance() {
        if (balanceString == null) {
            balanceString = getInKorMorB(DataStore.getInstance().getAmount(CasinoStore.getInstance().online));
        }
        return balanceString;
    }

    /**
     * Shortens an amount to at most one decimal with a K, M or B suffix. At the M and B limits the
     * value would round to 1000 of the lower unit, so the next unit is used instead. For example,
     * 999950 becomes 1M rather than 1000K, 1500 becomes 1.5K and 999 stays 999.
     */
    public String getInKorMorB(long amount) {
        shortAmount = "";
        if (format == null) {
            format = new DecimalFormat("#.#");
        }

        if (amount >= 999950000) {
            shortAmount = format.format((float) amount / 1000000000) + "B";
        } else if (amount >= 999950) {
            shortAmount = format.format((float) amount / 1000000) + "M";
        } else if (amount >= 1000) {
            shortAmount = format.format((float) amount / 1000) + "K";
        } else {
            shortAmount += amount;
        }

        return shortAmount;
    }

    private double getPointsForPreviousLevel(int level) {
        double points;
        // For level L >= 1 this returns 10 * 1.5^(L-1): level 1 -> 10, level 2 -> 15.
        if (level == 0) {
            points = 0;
        } else {
            points = 10.0;
            // Multiplies by 1.5 once for each level below the requested one; any level above 130
            // gets all 130 multiplications.
            for (int i = 1; i <= 130; i++) {
                if (i == level) {
                    break;
                }
                points *= 1.5;
            }
        }
        return points;
    }

    private int getLevel(double playerPoints) {
        int maxLevel = 130;
        double points = 10.0;
        // Counts the thresholds 10, 15, 22.5 and so on until one exceeds the points, and the level
        // is how many were reached. So 9 points is level 0, and 10 up to but not including 15 is
        // level 1. If all 130 thresholds are reached, the level stays at 130.
        for (int lvl = 1; lvl <= 130; lvl++) {
            if (points > playerPoints) {
                maxLevel = lvl - 1;
                break;
            } else {
                points *= 1.5;
            }
        }
        return maxLevel;
    }

    /**
     * Returns the first threshold above the points, such as 15 for 12 points; past the cap it
     * returns 10 * 1.5^130.
     */
    private double getPointsForNextLevel(double playerPoints) {
        double points = 10.0;
        int lvl = 1;
        while (lvl <= 130) {
            if (points > playerPoints) {
                break;
            } else {
                points *= 1.5;
            }
            lvl++;
        }
        return points;
    }

    @Override
    public void disposeFonts() {
    }

    /**
     * Maps a row index to its statistic as text, in the order of achievements; any other index
     * yields null.
     */
    public String getAnswer(int i) {
        String str;
        switch (i) {
            case 0:
                str = "" + DataStore.getInstance().getBlackjackPlayed(CasinoStore.getInstance().online);
                break;
            case 1:
                str = "" + DataStore.getInstance().getBlackjackWon(CasinoStore.getInstance().online);
                break;
            case 2:
                str = "" + DataStore.getInstance().getBlackjackEarning(CasinoStore.getInstance().online);
                break;
            case 3:
                str = "" + DataStore.getInstance().getBlackjackHighestEarning(CasinoStore.getInstance().online);
                break;
            case 4:
                str = "" + DataStore.getInstance().getBlackjacks(CasinoStore.getInstance().online);
                break;
            case 5:
                str = "" + DataStore.getInstance().getBlackjackBusts(CasinoStore.getInstance().online);
                break;
            case 6:
                str = "" + DataStore.getInstance().getBlackjackLongestStreak(CasinoStore.getInstance().online);
                break;
            default:
                str = null;
                break;
        }
        return str;
    }

    /**
     * Only the frame and the edit button respond here; a tap outside them does not close this
     * dialog.
     */
    public void handleTouch(float x, float y) {
        if (picFrame.getBoundingRectangle().contains(x, y)) {
            picFrame.setClicked();
        } else if (editButton.getBoundingRectangle().contains(x, y)) {
            editButton.setClicked();
        }
    }

    /**
     * Back closes the avatar picker first when it is open, and otherwise closes this dialog.
     */
    public void onBackPress() {
        if (avatars != null) {
            avatars.cancel();
        } else {
            cancel();
        }
    }

    /**
     * Draws one statistics row: the shared row background, the label on the left and the value
     * right-aligned 10 units from the right edge.
     */
    public class AchivementImage extends Image {
        private int index;
        private String answer;

        public AchivementImage(int index) {
            this.index = index;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // One shared rowBackground sprite is moved to each row before it is drawn as that row's
            // background.
            rowBackground.setPosition(getX(), getY());
            rowBackground.draw(batch);
            midFont.draw(batch, achievements[index], getX() + 10, getY() + 36);
            midFont.setColor(Color.GOLD);
            // The value is fetched once, on the row's first draw, and then reused.
            if (answer == null) {
                answer = getAnswer(index);
            }
            midFont.draw(batch, answer, getX() + getWidth() - MFont.getWidth(midFont, answer) - 10, getY() + 36);
            // Labels are drawn in whatever color midFont holds: black from setFonts for the first
            // row drawn, and white after this reset.
            midFont.setColor(Color.WHITE);
        }
    }
}
