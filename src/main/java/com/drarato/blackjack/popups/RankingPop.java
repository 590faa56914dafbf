/*
 * Shows a modal leaderboard: a dimmed screen, a red panel with a title, and a scroll pane with one
 * row per PlayerRanking entry in array order, numbered from 1. Each row is a RankingImage actor
 * that draws itself with sprites and fonts owned by the dialog. It moves the shared row background
 * and frame into place before drawing. A player's level and bar fill come from a series of
 * thresholds that starts at 10 points and grows by 1.5 per level. Any touch outside the panel
 * closes the dialog.
 */
package com.drarato.blackjack.popups;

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
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.games.PlayerRanking;

public class RankingPop extends MyDialogBox {

	/**
	 * Position i in this array builds the i-th row and is shown as rank i + 1, so the array's
	 * order is the ranking displayed.
	 */
	private final PlayerRanking[] arr;
	/**
	 * bg is the panel, rowBackground is one translucent strip reused by every row, and alpha is a
	 * full-screen dim drawn beneath the panel.
	 */
	private Sprite bg, rowBackground, alpha;
	private TextureAtlas atlas;
	private final Blackjack game;
	/**
	 * One avatar frame shared by all rows; each row moves it to its own place before drawing, so
	 * its position only holds during that row's draw.
	 */
	private Sprite frame;
	private BitmapFont numFont;
	private BitmapFont nameFont;
	private BitmapFont perFont;
	private BitmapFont smallFont;

	/**
	 * setSprite must run before setPane, because rows are sized from rowBackground and built from
	 * the atlas and frame. Fonts can come last, since rows only use them while drawing.
	 */
	public RankingPop(Stage stage, Skin skin,
			DialogCloseInterface cancelInterface, PlayerRanking[] arr, Blackjack game) {
		super(stage, skin, cancelInterface);
		this.game = game;
		this.arr = arr;
		setSprite();
		setPane();
		setFonts();
	}

	private void setFonts() {

		numFont = setFont(22, Color.WHITE);
		nameFont = setFont(35, Color.GOLDENROD);
		perFont = setFont(30, Color.WHITE);
		smallFont = setFont(18, Color.WHITE);

	}

	@Override
	public void setSprite() {
		atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("pop");
		bg.setColor(Color.RED);
		// Centres the panel on the point (400, 220) of the 800x480 area that alpha covers.
		bg.setPosition(400 - bg.getWidth() / 2f, 220 - bg.getHeight() / 2f);

		rowBackground = atlas.createSprite("button");
		// Rows are 89.5% of the panel width, a little narrower than the pane's 90%, and 100 tall.
		rowBackground.setSize(bg.getWidth() * .895f, 100);
		rowBackground.setColor(new Color(0f, 0f, 0f, 0.25f));

		frame = atlas.createSprite("frame");
		// Square frame at 90% of the row height, so 90 for the 100-tall rows.
		frame.setSize(rowBackground.getHeight() * .9f, rowBackground.getHeight() * .9f);

		alpha = atlas.createSprite("button");
		// Covers the whole 800x480 area with 35% black to dim what lies behind the dialog.
		alpha.setBounds(0, 0, 800, 480);
		alpha.setColor(0, 0, 0, 0.35f);

	}

	@Override
	public void setPane() {
		Table table = new Table();
		pane = new ScrollPane(table);

		// One row per entry, with 2.5 padding above and below, each sized exactly to
		// rowBackground; an empty array gives an empty pane.
		for (int i = 0; i < arr.length; i++) {

			RankingImage image = new RankingImage(i);
			table.add(image).padTop(2.5f).padBottom(2.5f)
					.size(rowBackground.getWidth(), rowBackground.getHeight());
			table.row();

		}

		// Places the pane inside the panel: 5% in from the left, 7.5% up from the bottom, 90% wide
		// and 75% tall. This leaves the top of the panel for the title drawn in render.
		pane.setBounds(bg.getX() + bg.getWidth() * .05f, bg.getY()
				+ bg.getHeight() * .075f, bg.getWidth() * .9f, bg.getHeight()
				* .75f);
		addPane();

	}

	public void handleTouch(float x, float y) {
		if (!bg.getBoundingRectangle().contains(x, y))
			cancel();
	}

	/**
	 * Turns progress within the current level into a fill width out of 250. For 20 points the
	 * level is 2, which spans 15 to 22.5, so 5 of 7.5 points gives 250 * 5 / 7.5 ≈ 166.7. Exactly
	 * 10 points gives 0, and 5 points gives 125.
	 */
	private float getLvlWidth(double points) {

		double prevPoints = getPointsForPreviousLevel(getLevel(points));
		double nextPoints = getPointsForNextLevel(points);
		double point = points - prevPoints;
		double totalPoints = nextPoints - prevPoints;
		return (float) (250 * (point / totalPoints));
	}

	/**
	 * Threshold where the given level starts: 0 for level 0, otherwise 10 * 1.5^(level-1),
	 * so level 2 starts at 15 and level 3 at 22.5.
	 */
	private double getPointsForPreviousLevel(int level) {
		double points;
		if (level == 0)
			points = 0;
		else {
			points = 10;
			for (int i = 1; i <= 130; i++) {
				if (i == level)
					break;
				else
					points *= 1.5;
			}
		}

		return points;
	}

	/**
	 * Counts how many thresholds 10, 15, 22.5, ... are at or below the points and stops at the
	 * first one above. Reaching a threshold counts, so 10 points is level 1 and 9.9 is level 0. If
	 * no threshold within 130 steps passes the points, the level stays 130.
	 */
	private int getLevel(double playerPoints) {
		int level = 130;
		double points = 10;
		for (int n = 1; n <= 130; n++) {
			if (points > playerPoints) {
				level = n - 1;
				break;
			} else
				points *= 1.5;
		}
		return level;
	}

	/**
	 * Returns the first threshold strictly above the points: 22.5 for 20, and 15 for exactly 10.
	 * After 130 steps without passing them, it returns the value reached.
	 */
	private double getPointsForNextLevel(double playerPoints) {

		double points = 10;
		for (int i = 1; i <= 130; i++) {
			if (points > playerPoints)
				break;
			else
				points *= 1.5;
		}
		return points;
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		// Dim layer, panel and title are drawn in that order, and the batch is ended before the
		// stage draws, so the pane's rows appear over the panel.
		batch.begin();

		alpha.draw(batch);
		bg.draw(batch);
		nameFont.draw(batch, "THE TOP PLAYERS OF THE WEAK", 10 + bg.getX(),
				bg.getY() + bg.getHeight() - 35, bg.getWidth() - 20, Align.center, true);
		batch.end();

		// act comes before draw so the scroll pane's scrolling is updated for this frame before it
		// is drawn.
		stage.act();
		stage.draw();

	}

	/**
	 * A row actor that draws its entry with the dialog's shared sprites and fonts. index is fixed
	 * at construction and selects both the entry and the rank number shown.
	 */
	class RankingImage extends Image {
		private final int index;
		private Sprite avatar;
		private final Sprite lvlBar;
		private final Sprite lvlFill;
		private final int level;

		public RankingImage(int position) {
			index = position;
			
			//if not online, it is local and limitedAvatar. so draw it
			if (!arr[position].online) {
				// Picks the avatar from CasinoStore's list by the entry's own index field and
				// sizes it to 94% of the frame. Online entries get setAvatar(game) instead and
				// keep avatar null here, so draw picks up their sprite later.
				avatar = new Sprite(CasinoStore.getInstance().getAllAvatar(atlas)
						.get(arr[index].index));
				avatar.setSize(frame.getWidth() * .94f, frame.getHeight() * .94f);
			}
			//if online, it is avatar class. so get from that class
			else
				arr[position].setAvatar(game);
			
			lvlBar = atlas.createSprite("button");
			lvlBar.setSize(250, 20);
			// The fill is 14 tall against the bar's 20 and is drawn 3 above the bar's bottom,
			// which centres it; its width comes from getLvlWidth.
			lvlFill = atlas.createSprite("button");
			lvlFill.setSize(getLvlWidth(arr[index].points), 14);
			lvlFill.setColor(Color.RED);
			// getLevel counts from 0, so one is added for display: a player with 0 points shows
			// Level 1.
			level = getLevel(arr[index].points) + 1;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {

			// Rank is position + 1, drawn 10 in from the row's left, ahead of the frame, which
			// starts 40 in.
			numFont.draw(batch, (index + 1) + ".", getX() + 10, getY()
					+ getHeight() / 2 + 15);
			rowBackground.setPosition(getX(), getY());
			rowBackground.draw(batch);
			// Moves the shared frame to this row, centred vertically. The avatar, name and level
			// bar are placed from it, so this must come first.
			frame.setPosition(getX() + 40,
					getY() + getHeight() / 2 - frame.getHeight() / 2);
			//could be in both situation i.e online or local
			if(avatar != null) {
				// Offset of half the frame minus 47% centres the 94% avatar with a 3% margin on
				// each side. It is drawn before the frame so the frame covers its edges.
				avatar.setPosition(frame.getX() + frame.getWidth()/2 - frame.getWidth() * .47f, frame.getY() + frame.getHeight()/2 - frame.getHeight() * .47f);
				avatar.draw(batch);
			}
			else{
				//take a copy of the player's avatar once it is available
				avatar = arr[index].avatar;
				if(avatar != null){
					// A new Sprite lets this row resize the avatar to the frame without changing
					// the entry's own sprite. Until the entry has one, nothing is drawn and the
					// check repeats each frame; the copy first appears on the next frame.
					avatar = new Sprite(avatar);
					avatar.setSize(frame.getWidth() * .94f, frame.getHeight() * .94f);
				}
				
			}
			// Name starts 25 past the frame's right edge, at 90% of the frame's height.
			nameFont.draw(batch, arr[index].name, frame.getX()
					+ frame.getWidth() + 25,
					frame.getY() + frame.getHeight() * .9f);
			frame.draw(batch);
			lvlBar.setPosition(frame.getX() + frame.getWidth() + 25,
					frame.getY() + 10);
			lvlBar.draw(batch);
			lvlFill.setPosition(lvlBar.getX(), lvlBar.getY() + 3);
			lvlFill.draw(batch);
			// Right-aligns the level label to the bar's right end by subtracting the text width
			// from MFont, 20 above the bar's top.
			numFont.draw(
					batch,
					"Level " + level,
					lvlBar.getX() + lvlBar.getWidth()
							- MFont.getWidth(numFont, "Level " + level),
					lvlBar.getY() + lvlBar.getHeight() + 20);
			// Label and value share a column from 5 past the bar to the row's right edge, wrapped
			// and centred within that width.
			smallFont.draw(batch, "Win Percentage",
					lvlBar.getX() + lvlBar.getWidth() + 5, getY()
							+ getHeight() - 10,
					getX() + getWidth()
							- (lvlBar.getX() + lvlBar.getWidth() + 10), Align.center, true);
			perFont.draw(batch, arr[index].winPer + "%", lvlBar.getX()
					+ lvlBar.getWidth() + 5, getY() + getHeight() / 2.5f,
					getX() + getWidth()
							- (lvlBar.getX() + lvlBar.getWidth() + 10), Align.center, true);

		}
	}

	@Override
	public void disposeFonts() {

	}

}
