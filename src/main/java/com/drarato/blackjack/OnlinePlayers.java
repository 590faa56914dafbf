/*
 * Holds one online player's id, name, score and game counts parsed from text, plus randomly
 * generated display stats. setImage marks settingImage and asks the game for the avatar. The
 * listener then stores a clipped 120 by 120 sprite and sets imageSet, clearing settingImage once
 * an image or null arrives.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.drarato.blackjack.interfaces.FbBmpData;

public class OnlinePlayers {

    public String id;

    public String name;

    public long balance;

    public Timer timer = new Timer(600, true);

    private final String link;

    public Sprite avatar;

    public boolean imageSet, settingImage, isUsed;

    public double points;

    public int won;

    public int played;

    public int winStreak, highestHand;

    public String winPercentage;

    public OnlinePlayers(String playerId, String playerName, String imageLink, String pointsText, String playedText, String wonText) {
        id = playerId;
        // Example: "abc,123" gives id "123".
        if (playerId.contains(","))
            id = playerId.split(",")[1];
        // shorten long names, dropping whole words first
        if (playerName.length() > 15) {
            // Whole trailing words are dropped while over 15 characters, then a hard cut is
            // applied: "Alpha Bravo Charlie" (19) becomes "Alpha Bravo".
            if (playerName.contains(" ")) {
                while (playerName.contains(" "))
                    if (playerName.length() > 15)
                        playerName = playerName.substring(0, playerName.lastIndexOf(" "));
                    else
                        break;
            }
            if (playerName.length() > 15)
                playerName = playerName.substring(0, 15);
        }
        name = playerName;
        link = imageLink.replace("PLACEHOLDER_ID", id);
        // Non-numeric points, played or won text throws NumberFormatException out of the
        // constructor.
        points = Double.parseDouble(pointsText);
        if (points < 50) {
            // Scores below 50 are replaced by a random value from 50 to 549.
            points = 50 + MathUtils.random.nextInt(500);
        }
        played = Integer.parseInt(playedText);
        won = Integer.parseInt(wonText);

        winPercentage = MathUtils.random.nextInt(30) + MathUtils.random.nextFloat() + "";
        // Keeps one decimal digit: 12 plus 0.3456 gives "12.3456", trimmed to "12.3".
        if (winPercentage.substring(winPercentage.indexOf("."), winPercentage.length()).length() > 2)
            winPercentage = winPercentage.substring(0, winPercentage.indexOf(".") + 2);

        winStreak = MathUtils.random.nextInt(5);
        highestHand = MathUtils.random.nextInt(8);
    }

    public void setImage(Blackjack game) {
        if (id != null) {
            System.out.println("Setting Image " + id);
            settingImage = true;
            game.getImage(imageListener, link);
        }
    }

    private FbBmpData imageListener = new FbBmpData() {
        @Override
        public void onComplete(Sprite image) {
            try {
                if (image != null) {
                    Sprite sprite = CasinoStore.clip(image, -1);
                    sprite.setSize(120f, 120f);
                    sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
                    avatar = sprite;
                    System.out.println("---->>>>>>>>>>>>>>>>>>" + avatar + "<<<<<<<<<<<<<<<<-----");
                    imageSet = true;
                } else
                    System.out.println("--------------------->>>>>>>>>>>>>>>>>>NULL<<<<<<<<<<<<<<<<---------------------");
                settingImage = false;
            } catch (Exception exception) {
            }
        }
    };
}
