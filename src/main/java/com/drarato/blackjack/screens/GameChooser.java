/*
 * Runs the casino lobby. The constructor builds the buttons, the level bar, the profile and
 * ranking avatars and the bonus chips once; each render then draws them, draws whichever popups
 * are open, and acts on clicks. Input works in two steps: touchUp only passes the touch to the
 * topmost open popup or marks the button that was hit as clicked, and the next render's
 * handleClicks reads those flags to open a popup, start a blackjack table or pay the bonus. Each
 * popup lives in its own field and is created only while that field is null; its
 * DialogCloseInterface callback clears the field on close. Balance changes are written to
 * DataStore for the current online or offline mode and passed on to the owning GameScreen.
 */
package com.drarato.blackjack.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.animations.Bubbles;
import com.drarato.blackjack.games.BlackjackGame;
import com.drarato.blackjack.games.PlayerRanking;
import com.drarato.blackjack.interfaces.FbBmpData;
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.WatchVideoListener;
import com.drarato.blackjack.popups.BonusOffer;
import com.drarato.blackjack.popups.BuyChipsPop;
import com.drarato.blackjack.popups.CloseTabPop;
import com.drarato.blackjack.popups.ConnectionErrorPop;
import com.drarato.blackjack.popups.FeedbackPop;
import com.drarato.blackjack.popups.FreeChips;
import com.drarato.blackjack.popups.FreeSpinPop;
import com.drarato.blackjack.popups.FriendsPop;
import com.drarato.blackjack.popups.GoodBadGamePop;
import com.drarato.blackjack.popups.NotEnoughChipsPop;
import com.drarato.blackjack.popups.Profile;
import com.drarato.blackjack.popups.RankingPop;
import com.drarato.blackjack.popups.ReviewPop;
import com.drarato.blackjack.popups.Settings;
import com.drarato.blackjack.popups.VideoRewardPop;
import com.drarato.blackjack.popups.WelcomePop;
import com.drarato.blackjack.sounds.CasinoSound;

import java.text.DecimalFormat;

/**
 * Implements MultiScreen so GameScreen can host the lobby next to game tabs, and
 * WatchVideoListener so casino.playAd can report rewarded-video events back here.
 */
public class GameChooser implements MultiScreen, WatchVideoListener
{

	private Sprite bg;
	private Blackjack casino;
	private GameScreen screen;
	private MyButton buyChips;
	private MyButton freeChips;
	private MyButton blackjackButton;
	private SpriteBatch batch;
	private MyButton chipBar;
	private MyButton settings;
	private BuyChipsPop buyChipsPop;
	private FreeChips freeChipsPop;
	private Profile profile;
	/**
	 * Set by enable() and cleared by disable(); while false, touchUp drops every touch.
	 */
	private boolean enable;
	private Sprite profilePic;
	private NotEnoughChipsPop noChipsPop;
	private Settings settingsPop;
	private MyButton profileFrame;
	private FreeSpinPop freeSpinPop;
	private MyButton freeSpinner;
	private RankingPop rankingPop;
	private MyButton bonus;
	private ReviewPop reviewPop;
	private FeedbackPop feedbackPop;
	private WelcomePop welcomePop;
	private VideoRewardPop videoRewardPop;
	private GoodBadGamePop goodOrBadPop;
	private Sprite onlinePic;
	private Sprite rankingAvatar;
	/**
	 * Points to CasinoStore's shared ranking array when online and stays null offline; the chip
	 * bar position and the creation of rankingFrame both depend on it.
	 */
	private PlayerRanking[] rankingArr;
	/**
	 * Set by onVideoCompleted and consumed at the end of render, which opens VideoRewardPop.
	 */
	private boolean showVideoRewardPop;
	private boolean picDownloaded;
	private BitmapFont smallFont;
	private BitmapFont tinyFont;
	private MyButton friends;
	private CloseTabPop closeTabsPop;
	private FriendsPop friendsPop;
	private String balanceString;
	private DecimalFormat format;
	private String shortAmount;
	private BonusOffer bonusOffer;
	private ConnectionErrorPop connectionPop;
	/**
	 * Zero-based level from getLvlWidth; render shows it as level + 1, so 0 points reads "Lvl 1".
	 */
	private int level;
	private Sprite lvlFill;
	private Sprite lvlBar;
	private Bubbles[] bubbles;
	private MyButton rankingFrame;
	private Sprite[] chips;
	/**
	 * True while the bonus chips are flying; it blocks further bonus clicks and is the only
	 * condition under which drawBonusChips draws.
	 */
	private boolean bonusAnimation;
	/**
	 * Set by the bonus animation's completion callback and consumed by showBonusOffer at the end
	 * of the next render.
	 */
	private boolean showBonusOffer;

	public GameChooser(GameScreen screen, Blackjack game)
	{
		// Allocated before setSprite runs, because setSprite fills all 25 slots.
		bubbles = new Bubbles[25];
		this.screen = screen;
		casino = game;
		batch = CasinoStore.getInstance().getSpriteBatch();
		setSprite();
		setFonts();
	}

	private void setFonts()
	{
		smallFont = setFont(25, Color.GOLD);
		tinyFont = setFont(20, Color.GOLD);
	}

	/**
	 * Runs once per render after drawing. The else-if chain acts on at most one flagged button per
	 * frame, in this order. The chip bar and the Buy Chips button both open BuyChipsPop.
	 */
	private void handleClicks()
	{
		if (buyChips.isClicked())
		{
			openBuyChips();
		} else if (blackjackButton.isClicked())
		{
			openBlackjackTable();
		} else if (freeChips.isClicked())
		{
			openFreeChips();
		} else if (settings.isClicked())
		{
			openSettings();
		} else if (freeSpinner.isClicked())
		{
			openFreeSpin();
		} else if (chipBar.isClicked())
		{
			openBuyChips();
		} else if (profileFrame.isClicked())
		{
			openProfile();
		} else if (friends.isClicked())
		{
			openFriends();
		} else if (bonus.isClicked() && !bonusAnimation)
		{
			// Pays only when more than two HALF_HOUR intervals have passed since the stored bonus
			// time; otherwise BonusOffer opens with its flag set to true.
			if (Timer.getCurrentTime()
					- DataStore.getInstance().getBonusTime() > Timer.HALF_HOUR * 2)
			{
				giveBonus();
			} else
			{
				showBonusTimer();
			}
		} else if (rankingFrame != null && rankingFrame.isClicked())
		{
			showRanking();
		}

	}

	private void showRanking()
	{
		if (rankingPop == null)
		{
			// Stage-based popup: it receives the shared stage here and the screen's input
			// multiplexer on the next line, as FriendsPop, FreeChips and Profile do; the other
			// popups get null for both.
			rankingPop = new RankingPop(CasinoStore.getInstance().getStage(), null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					rankingPop = null;
				}
			}, rankingArr, casino);
			rankingPop.setMultiplexer(screen.multiplexer);
		}
	}

	private void openFriends()
	{
		if (friendsPop == null)
		{
			friendsPop = new FriendsPop(CasinoStore.getInstance().getStage(), null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					friendsPop = null;
				}
			}, casino, this);
			friendsPop.setMultiplexer(screen.multiplexer);
		}
	}

	private void showBonusTimer()
	{
		if (bonusOffer == null)
		{
			bonusOffer = new BonusOffer(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					bonusOffer = null;

				}
			}, true, this, casino);
		}
	}

	/**
	 * Flies the four chip sprites from the bonus button to the chip bar. The payout and the new
	 * bonus timestamp are applied only when the whole timeline completes.
	 */
	private void giveBonus()
	{
		bonusAnimation = true;
		int i;
		for (i = 0; i < chips.length; i++)
		{
			// Every chip restarts from the bonus button, so each bonus replays the flight from the
			// same spot.
			chips[i].setPosition(bonus.getX(), bonus.getY());
		}
		Timeline animation = Timeline.createParallel();
		for (i = 0; i < chips.length; i++)
		{
			// Each flight lasts 1 time unit of the tween manager and starts 0.15 later than the
			// previous chip. With four chips the last one starts at 0.45, and the parallel
			// timeline completes at 1.45.
			animation.push(Tween.to(chips[i], SpriteAccessor.POSITION_XY, 1)
					.delay(i * 0.15f).target(chipBar.getX() + 2.5f, chipBar.getY() + 2.5f));
		}
		animation.start(CasinoStore.getInstance().getTweenManager())
		.setCallback(new TweenCallback()
		{

			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				// On completion the chips stop drawing and the bonus is clickable again. The offer
				// popup is flagged for render, 2500 goes through updateBalance, and the bonus time
				// is reset, which restarts the wait and stops the button's spin.
				if (type == TweenCallback.COMPLETE)
				{
					bonusAnimation = false;
					showBonusOffer = true;
					updateBalance(2500l);
					DataStore.getInstance().setBonusTime();
				}

			}
		});
	}

	private void openBlackjackTable()
	{
		 // Each click builds a fresh BlackjackGame and hands it, together with this lobby, to
		 // GameScreen.startGame.
		 screen.startGame(this, new BlackjackGame(casino, screen));		
	}

	/**
	 * Public so other code can open the spinner; unlike FreeChips it passes no stage or
	 * multiplexer.
	 */
	public void openFreeSpin()
	{
		if (freeSpinPop == null)
		{
			freeSpinPop = new FreeSpinPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					freeSpinPop = null;

				}
			}, casino, this);
		}
	}

	private void openSettings()
	{
		if (settingsPop == null)
		{
			settingsPop = new Settings(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					settingsPop = null;

				}
			}, screen, this);
		}
	}

	@Override
	public void openFreeChips()
	{
		if (freeChipsPop == null)
		{
			freeChipsPop = new FreeChips(CasinoStore.getInstance().getStage(), null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					freeChipsPop = null;

				}
			}, casino, this);
			freeChipsPop.setMultiplexer(screen.multiplexer);
		}

	}

	/**
	 * Builds every lobby sprite and button once. The layout uses fixed coordinates, and several
	 * positions are taken from the frames placed before them, so the order of steps matters.
	 */
	private void setSprite()
	{
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		// Must run first, because the chip bar placement below reads rankingArr.
		arrangeRanking(atlas);
		bg = atlas.createSprite("sbg");
		bg.setColor(Color.SCARLET);
		blackjackButton = new MyButton(atlas.createSprite("bj"), null, "", true, false);
		// Centres the button on the point (400, 240).
		blackjackButton.setPosition(400f - blackjackButton.getWidth() / 2f,
				240f - blackjackButton.getHeight() / 2f);
		blackjackButton.setText("JOIN TABLE", setFont(40, Color.GOLDENROD));
		blackjackButton.setCustomHeight(-10);
		// With no ranking the chip bar is centred at x 400. With a ranking array, even an empty
		// one, it moves to x 550 to leave room for the ranking frame at x 200.
		if (rankingArr == null)
		{
			chipBar = new MyButton(atlas.createSprite("chipsBar"), null, "", true, false);
			chipBar.setPosition(400f - chipBar.getWidth() / 2f, 400f);
		} else
		{
			chipBar = new MyButton(atlas.createSprite("chipsBar"), null, "", true, false);
			chipBar.setPosition(550f - chipBar.getWidth() / 2f, 395f);
		}
		profileFrame = new MyButton(atlas.createSprite("frame"), null, "", true, false);
		// The frame is half of its atlas size, and the avatars are fitted inside it at 94%.
		profileFrame.setSize(profileFrame.getWidth() * 0.5f, profileFrame.getHeight() * 0.5f);
		profileFrame.setColor(Color.GOLD);
		profileFrame.setPosition(5, 364);
		
		profilePic = new Sprite(CasinoStore.getInstance().getAllAvatar(atlas).get(DataStore.getInstance().getSelectedAvatar()));
		// Centres the avatar at 94% of the frame, leaving a 3% margin on each side: a frame 100
		// wide gives a picture 94 wide starting 3 in from the frame's x.
		profilePic.setBounds(profileFrame.getX() + profileFrame.getWidth() / 2 - profileFrame.getWidth() * 0.47f, profileFrame.getY() + profileFrame.getHeight() / 2 - profileFrame.getHeight() * 0.47f,
				profileFrame.getWidth() * 0.94f, profileFrame.getHeight() * 0.94f);
		if (CasinoStore.getInstance().online)
		{
			if (CasinoStore.getInstance().onlinePic != null)
			{
				// A cached online picture, if present, is drawn over the default avatar with the
				// same bounds.
				onlinePic = new Sprite(CasinoStore.getInstance().onlinePic);

				onlinePic.setBounds(profilePic.getX(), profilePic.getY(), profilePic.getWidth(), profilePic.getHeight());
			}
		}
		// The ranking frame exists only with at least one entry. The top player's avatar is
		// requested here and taken up later by render.
		if (rankingArr != null && rankingArr.length > 0)
		{
			rankingFrame = new MyButton(atlas.createSprite("frame"), null, "", true, false);
			rankingFrame.setSize(rankingFrame.getWidth() * 0.325f, rankingFrame.getHeight() * 0.325f);
			rankingFrame.setColor(Color.GOLD);
			rankingFrame.setPosition(200, 390);
			rankingFrame.setText("TOP PLAYERS", setFont(25, Color.GOLDENROD));
			rankingFrame.setCustomPosition(50, 35);
			rankingArr[0].setAvatar(casino);
			System.out.println("Entering");
		}
		settings = new MyButton(atlas.createSprite("setting"), null, "", true, false);
		settings.setSize(settings.getWidth() * 0.6f, settings.getHeight() * 0.6f);
		buyChips = new MyButton(atlas.createSprite("buyChips"), null, "", true, false);
		buyChips.setSize(buyChips.getWidth() * 0.6f, buyChips.getHeight() * 0.6f);
		freeChips = new MyButton(atlas.createSprite("freechips"), null, "", true, false);
		freeChips.setSize(freeChips.getWidth() * 0.6f, freeChips.getHeight() * 0.6f);
		freeSpinner = new MyButton(atlas.createSprite("Spin Wheel"), null, "", true, false);
		freeSpinner.setSize(freeSpinner.getWidth() * 0.15f, freeSpinner.getHeight() * 0.15f);
		settings.setPosition(740, 385);
		chips = new Sprite[] {atlas.createSprite("bluechip"), atlas.createSprite("redchip"),
				atlas.createSprite("greenchip"), atlas.createSprite("blackchip")};
		for (int i = 0; i < chips.length; i++)
		{
			chips[i].setSize(chips[i].getWidth() * 0.5f, chips[i].getHeight() * 0.5f);
		}
		bonus = new MyButton(atlas.createSprite("blackchip"), null, "", false, true);
		bonus.setSize(bonus.getWidth() * 0.5f, bonus.getHeight() * 0.5f);
		// Centres the bonus chip horizontally under the settings button, at y 340.
		bonus.setPosition(settings.getX() + settings.getWidth() / 2f - bonus.getWidth() / 2f, 340);
		buyChips.setPosition(5, 0);
		freeChips.setPosition(300, 0);
		freeSpinner.setPosition(625, 0);
		buyChips.setText("Buy Chips", setFont(25, Color.GOLDENROD));
		freeChips.setText("Free Chips", setFont(25, Color.GOLDENROD));
		freeSpinner.setText("Free Spin", setFont(25, Color.GOLDENROD));
		buyChips.setCustomPosition(60f, 35f);
		freeChips.setCustomPosition(60f, 35f);
		freeSpinner.setCustomPosition(70f, 37.5f);
		Sprite circle = atlas.createSprite("circle effect");
		Sprite circle2 = atlas.createSprite("circle effect1");
		circle.setAlpha(0.1f);
		circle2.setAlpha(0.1f);
		// All 25 bubbles share the same two low-alpha sprites.
		for (int i = 0; i < bubbles.length; i++)
		{
			bubbles[i] = new Bubbles(circle, circle2);
		}
		lvlBar = atlas.createSprite("button");
		// A 75 by 5 track placed 5 to the right of the profile frame and centred on its vertical
		// middle.
		lvlBar.setBounds(profileFrame.getX() + profileFrame.getWidth() + 5, profileFrame.getY() + profileFrame.getHeight() / 2f - 2.5f, 75, 5);
		lvlBar.setColor(Color.BLACK);
		lvlFill = atlas.createSprite("button");
		// The fill width is the track width scaled by progress within the current level; this also
		// sets level.
		lvlFill.setSize(getLvlWidth(lvlBar.getWidth()), lvlBar.getHeight());
		lvlFill.setPosition(lvlBar.getX(), lvlBar.getY());
		lvlFill.setColor(Color.GOLD);
		friends = new MyButton(atlas.createSprite("friends"), null, "", false, true);
		friends.setPosition(profileFrame.getX() + profileFrame.getWidth() / 2f - friends.getWidth() / 2f, profileFrame.getY() - friends.getHeight() - 10);
	}

	private void arrangeRanking(TextureAtlas atlas)
	{
		if (CasinoStore.getInstance().online)
			rankingArr = CasinoStore.getInstance().rankingArr;
	}

	/**
	 * Returns the fill width for the level bar and stores level as a side effect. Example: 12
	 * points gives level 1, previous threshold 10 and next 15. That is 2 of 5 points, so a width
	 * of 75 gives 30. At 0 points it is level 0, previous 0, next 10, width 0.
	 */
	private float getLvlWidth(float width)
	{
		level = getLevel(DataStore.getInstance()
				.getPoints(CasinoStore.getInstance().online));
		double prevPoints = getPointsForPreviousLevel(level);
		double nextPoints = getPointsForNextLevel(DataStore.getInstance().getPoints(
				CasinoStore.getInstance().online));
		double points = DataStore.getInstance().getPoints(
				CasinoStore.getInstance().online)
				- prevPoints;
		double totalPoints = nextPoints - prevPoints;
		System.out.println("Points=" + points + ", total=" + totalPoints);
		return (float) (width * (points / totalPoints));
	}

	/**
	 * Returns the threshold the player last passed, which is 10 * 1.5^(level - 1): level 1 gives
	 * 10, level 2 gives 15. Level 0 returns 0.
	 */
	private double getPointsForPreviousLevel(int level)
	{
		double points;
		int i;
		if (level == 0)
		{
			return 0.0;
		} else
		{
			points = 10.0;
			for (i = 1; i <= 130; i++)
			{
				if (i == level)
				{
					return points;
				} else
				{
					points *= 1.5;
				}
			}
		}
		return points;
	}

	/**
	 * Level is the number of thresholds 10, 15, 22.5, ... (each ×1.5) the player has reached. 0
	 * points gives 0, 10 gives 1 and 14.9 gives 1. Past all 130 thresholds it stays at 130.
	 */
	private int getLevel(double playerPoints)
	{
		int result = 130;
		double points = 10.0;
		for (int i = 1; i <= 130; i++)
		{
			if (points > playerPoints)
			{
				result = i - 1;

				break;
			}
			points *= 1.5;
		}
		return result;
	}

	/**
	 * Returns the first threshold above the player's points. If all 130 are passed, it returns the
	 * value after 130 multiplications.
	 */
	private double getPointsForNextLevel(double playerPoints)
	{
		double points = 10.0;
		for (int i = 1; i <= 130; i++)
		{
			if (points > playerPoints)
			{
				return points;
			}
			points *= 1.5;
		}
		return points;
	}

	/**
	 * Takes the win font at the given size, turns on linear filtering for its texture so scaled
	 * glyphs render smoothly, and tints it.
	 */
	public BitmapFont set3dFont(int value, Color color)
	{
		BitmapFont font = CasinoStore.getWinFont(value);
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		font.setColor(color);
		return font;
	}

	/**
	 * Same as set3dFont but uses CasinoStore.getNewFont; each label in setSprite asks for its own
	 * font object.
	 */
	public BitmapFont setFont(int value, Color color)
	{
		BitmapFont font = CasinoStore.getNewFont(value);
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		font.setColor(color);
		return font;
	}

	/**
	 * Called when this lobby becomes the active tab: it accepts touches again and restarts the
	 * casino music.
	 */
	@Override
	public void enable()
	{
		enable = true;
		playMusic();
	}

	public void playMusic()
	{
		CasinoSound.getInstance().playCasino();
	}

	@Override
	public boolean isEnable()
	{
		return enable;
	}

	/**
	 * Stops the music and makes touchUp ignore input until enable() runs again.
	 */
	@Override
	public void disable()
	{
		stopMusic();
		enable = false;
	}

	public void stopMusic()
	{
		CasinoSound.getInstance().stopCasino();
	}

	/**
	 * Spins the bonus chip by 1 degree per frame while the bonus is available, so the speed
	 * follows the frame rate.
	 */
	private void animateBonusButton()
	{
		if (Timer.getCurrentTime() - DataStore.getInstance().getBonusTime() >= Timer.HALF_HOUR * 2)
		{
			bonus.rotate(-1);
		}
	}

	/**
	 * Draws the lobby in one batch pass, then each open popup outside that pass. Clicks and
	 * deferred popups are handled only after drawing, so a popup opened this frame first draws on
	 * the next frame.
	 */
	@Override
	public void render(float delta)
	{
		batch.begin();
		bg.draw(batch);
		animateBonusButton();
		bonus.getSprite().draw(batch);
		profilePic.draw(batch);
		if (onlinePic != null)
			onlinePic.draw(batch);
		profileFrame.getSprite().draw(batch);
		lvlBar.draw(batch);
		lvlFill.draw(batch);
		friends.getSprite().draw(batch);
		// Right-aligns the level label to the end of the track, 25 above it.
		tinyFont.draw(batch, "Lvl " + (level + 1), lvlBar.getX() + lvlBar.getWidth()
				- MFont.getWidth(tinyFont, "Lvl " + (level + 1)), lvlBar.getY() + 25);
		if (rankingFrame != null)
		{
			// Keeps polling the top player's avatar while it is null. On the frame it appears, it
			// is copied and fitted at 94% of the ranking frame, and it is first drawn on the next
			// frame.
			if (rankingAvatar == null)
			{
				rankingAvatar = rankingArr[0].avatar;
				if (rankingAvatar != null)
				{
					rankingAvatar = new Sprite(rankingAvatar);
					rankingAvatar.setBounds(rankingFrame.getX() + rankingFrame.getWidth() / 2 - rankingFrame.getWidth()
							* 0.47f, rankingFrame.getY() + rankingFrame.getHeight() / 2 - rankingFrame.getHeight()
							* 0.47f, rankingFrame.getWidth() * 0.94f, rankingFrame.getHeight() * 0.94f);
				}
			} else
			{
				rankingAvatar.draw(batch);
			}
			rankingFrame.draw(batch);
		}
		drawButtons();
		chipBar.getSprite().draw(batch);
		// Centres the abbreviated balance on the chip bar; the balance is read fresh from
		// DataStore every frame.
		tinyFont.draw(batch, getBalance(), chipBar.getX() + chipBar.getWidth() / 2f
				- MFont.getWidth(tinyFont, getBalance()) / 2f, chipBar.getY() + 27);
		settings.getSprite().draw(batch);
		buyChips.draw(batch);
		freeChips.draw(batch);
		freeSpinner.draw(batch);
		freeSpinner.rotate(-0.5f);
		drawBonusChips(batch);
		drawBubbles(batch);
		// The batch is closed here because each popup's render receives the batch and is called
		// outside this pass.
		batch.end();
		if (friendsPop != null)
		{
			friendsPop.render(delta, batch);
		}
		if (bonusOffer != null)
		{
			bonusOffer.render(delta, batch);
		}
		if (welcomePop != null)
		{
			welcomePop.render(delta, batch);
		}
		if (rankingPop != null)
		{
			rankingPop.render(delta, batch);
		}
		if (reviewPop != null)
		{
			reviewPop.render(delta, batch);
		}
		if (feedbackPop != null)
		{
			feedbackPop.render(delta, batch);
		}
		if (goodOrBadPop != null)
		{
			goodOrBadPop.render(delta, batch);
		}
		if (noChipsPop != null)
		{
			noChipsPop.render(delta, batch);
		}
		if (videoRewardPop != null)
		{
			videoRewardPop.render(delta, batch);
		}
		if (closeTabsPop != null)
		{
			closeTabsPop.render(delta, batch);
		}
		if (profile != null)
		{
			profile.render(delta, batch);
		}
		if (buyChipsPop != null)
		{
			buyChipsPop.render(delta, batch);
		}
		if (settingsPop != null)
		{
			settingsPop.render(delta, batch);
		}
		if (freeChipsPop != null)
		{
			freeChipsPop.render(delta, batch);
		}
		if (freeSpinPop != null)
		{
			freeSpinPop.render(delta, batch);
		}
		// When a connection error is showing, the background is drawn again over the lobby and the
		// other popups, so only the error popup stays visible.
		if (connectionPop != null)
		{
			batch.begin();
			bg.draw(batch);
			batch.end();
			connectionPop.render(delta, batch);
		}
		
		// Runs after drawing so that flags set by touchUp since the last frame take effect in this
		// order: button actions first, then the reward, welcome and bonus popups.
		handleClicks();
		showVideoRewardPop();
		showWelcomePop();
		showBonusOffer();
		
		casino.hideAds();
	}

	private void drawBubbles(SpriteBatch batch)
	{
		for (int i = 0; i < bubbles.length; i++)
		{
			bubbles[i].draw(batch);
		}

	}

	/**
	 * Consumes CasinoStore's one-shot welcome flag. The flag is cleared even when a welcome popup
	 * is already open, so it never queues a second one.
	 */
	private void showWelcomePop()
	{
		if (CasinoStore.getInstance().toShowWelcomePop)
		{
			CasinoStore.getInstance().toShowWelcomePop = false;
			if (welcomePop == null)
			{
				welcomePop = new WelcomePop(null, null, new DialogCloseInterface()
				{

					@Override
					public void makeItNull()
					{
						welcomePop = null;
					}
				});
			}
		}
	}

	private void drawBonusChips(SpriteBatch batch)
	{
		if (bonusAnimation)
		{
			for (int i = 0; i < chips.length; i++)
			{
				chips[i].draw(batch);
			}
		}
	}

	/**
	 * Opens the same BonusOffer as showBonusTimer but with its flag set to false, once per
	 * completed bonus animation.
	 */
	private void showBonusOffer()
	{
		if (showBonusOffer)
		{
			showBonusOffer = false;
			if (bonusOffer == null)
			{
				bonusOffer = new BonusOffer(null, null, new DialogCloseInterface()
				{

					@Override
					public void makeItNull()
					{
						bonusOffer = null;

					}
				}, false, this, casino);
			}
		}
	}

	/**
	 * Opens the review prompt; ReviewPop gets this lobby so it can call takeReview, takeFeedback
	 * or shareApp.
	 */
	public void askForReview()
	{
		if (reviewPop == null)
		{
			reviewPop = new ReviewPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					reviewPop = null;
				}
			}, this);
		}
	}

	public void askForFeedback()
	{
		if (feedbackPop == null)
		{
			feedbackPop = new FeedbackPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					feedbackPop = null;
				}
			}, this);
		}

	}

	public void takeFeedback()
	{
		casino.takeFeedback();

	}

	/**
	 * Opens the store listing through casino.openApp.
	 */
	public void takeReview()
	{
		casino.openApp("https://play.google.com/store/apps/details?id=com.drarato.poker");

	}

	public void shareApp()
	{
		casino.shareApp();

	}

	/**
	 * Opens the reward popup once per completed video; the flag is cleared even if a popup is
	 * already open.
	 */
	private void showVideoRewardPop()
	{
		if (showVideoRewardPop)
		{
			showVideoRewardPop = false;
			if (videoRewardPop == null)
			{
				videoRewardPop = new VideoRewardPop(null, null, new DialogCloseInterface()
				{

					@Override
					public void makeItNull()
					{
						videoRewardPop = null;

					}
				}, this);
			}
		}
	}

	private void drawButtons()
	{
		blackjackButton.draw(batch);
	}

	/**
	 * Runs its body at most once per lobby. It reuses the picture cached in CasinoStore, or else
	 * starts a download that imageListener completes.
	 */
	private void setOnlinePic()
	{
		if (!picDownloaded)
		{
			picDownloaded = true;
			if (CasinoStore.getInstance().onlinePic != null)
			{
				onlinePic = new Sprite(CasinoStore.getInstance().onlinePic);

				onlinePic.setBounds(profilePic.getX(), profilePic.getY(), profilePic.getWidth(), profilePic.getHeight());
			} else
			{
				screen.casino.downloadSprite("http://graph.facebook.com/" + DataStore.getInstance().getFBId()
						+ "/picture?type=large", imageListener);
			}
		}
	}

	/**
	 * Back key handling: cancels the first open popup in this order, which differs from touchUp's
	 * order. With no popup open it closes this tab while other games are open, or else returns to
	 * MainScreen.
	 */
	@Override
	public void openExitPop()
	{
		if (videoRewardPop != null)
		{
			videoRewardPop.cancel();
		} else if (noChipsPop != null)
		{
			noChipsPop.cancel();
		} else if (closeTabsPop != null)
		{
			closeTabsPop.cancel();
		} else if (settingsPop != null)
		{
			settingsPop.cancel();
		} else if (buyChipsPop != null)
		{
			buyChipsPop.cancel();
		} else if (profile != null)
		{
			profile.onBackPress();
		} else if (freeChipsPop != null)
		{
			freeChipsPop.handleExit();
		} else if (freeSpinPop != null)
		{
			freeSpinPop.handleExit();
		} else if (rankingPop != null)
		{
			rankingPop.cancel();
		} else if (welcomePop != null)
		{
			welcomePop.cancel();
		} else if (bonusOffer != null)
		{
			bonusOffer.cancel();
		} else if (friendsPop != null)
		{
			friendsPop.cancel();
		} else if (feedbackPop != null)
		{
			feedbackPop.cancel();
		} else if (reviewPop != null)
		{
			reviewPop.cancel();
		} else if (goodOrBadPop != null)
		{
			goodOrBadPop.cancel();
		} else if (screen.games.size() > 1)
		{
			screen.closeTab(this);
		} else
		{
			casino.setScreen(new MainScreen(casino));
		}
	}

	/**
	 * Abbreviates the stored chip amount for the current online or offline mode.
	 */
	private String getBalance()
	{
		balanceString = getInKorMorB(DataStore.getInstance().getAmount(
				CasinoStore.getInstance().online));
		return balanceString;
	}

	/**
	 * Uses one "#.#" pattern, which keeps at most one decimal and drops a trailing zero. Examples:
	 * 1500 gives "1.5K", 12345 gives "12.3K", 2000 gives "2K", and 1,500,000 gives "1.5M".
	 */
	public String getInKorMorB(long value)
	{
		shortAmount = "";
		if (format == null)
		{
			// The format is created lazily on first use and reused after that.
			format = new DecimalFormat("#.#");
		}
		// 999950 and over would round to 1000K, so they take the next unit.
		if (value >= 999950000)
		{
			shortAmount = format.format(value / 1000000000f) + "B";
		} else if (value >= 999950)
		{
			shortAmount = format.format(value / 1000000f) + "M";
		} else if (value >= 1000)
		{
			shortAmount = format.format(value / 1000f) + "K";
		} else
		{
			// Values below 1000, including negative ones, are printed in full.
			shortAmount = value + "";
		}

		return shortAmount;

	}

	/**
	 * Asks before closing every game tab; CloseTabPop receives the GameScreen rather than this
	 * lobby.
	 */
	public void showToCloseAllTabs()
	{
		if (closeTabsPop == null)
		{
			closeTabsPop = new CloseTabPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					closeTabsPop = null;

				}
			}, screen);
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean isGame()
	{
		return false;
	}

	/**
	 * Does no button work itself. It gives the touch to the first open popup in this order, or
	 * else marks the first button hit as clicked for handleClicks on the next render. Nothing
	 * below runs while the connection error popup is open.
	 */
	@Override
	public boolean touchUp(Vector3 touch)
	{
		if (enable)
		{
			System.out.println("GameChooser.touchUp()");
			if (connectionPop == null)
			{
				if (videoRewardPop != null)
				{
					videoRewardPop.handleTouch(touch);
				} else if (noChipsPop != null)
				{
					noChipsPop.handleTouch(touch);
				} else if (freeSpinPop != null)
				{
					System.out.println("GameChooser.touchUp()1");
					freeSpinPop.handleTouch(touch);
				} else if (closeTabsPop != null)
				{
					closeTabsPop.handleTouch(touch);
				} else if (settingsPop != null)
				{
					settingsPop.handleTouch(touch);
				} else if (profile != null)
				{
					profile.handleTouch(touch.x, touch.y);
				} else if (buyChipsPop != null)
				{
					buyChipsPop.handleTouch(touch);
				} else if (freeChipsPop != null)
				{
					freeChipsPop.handleTouch(touch);
				} else if (feedbackPop != null)
				{
					feedbackPop.handleTouch(touch);
				} else if (reviewPop != null)
				{
					reviewPop.handleTouch(touch);
				} else if (rankingPop != null)
				{
					rankingPop.handleTouch(touch.x, touch.y);
				} else if (welcomePop != null)
				{
					welcomePop.handleTouch(touch);
				} else if (goodOrBadPop != null)
				{
					goodOrBadPop.handleTouch(touch);
				} else if (bonusOffer != null)
				{
					bonusOffer.handleTouch(touch);
				} else if (friendsPop != null)
				{
					friendsPop.handleTouch(touch);
				} else if (profileFrame.contains(touch))
				{
					profileFrame.setClicked();
				} else if (rankingFrame != null && rankingFrame.contains(touch))
				{
					rankingFrame.setClicked();
				} else if (buyChips.contains(touch))
				{
					buyChips.setClicked();
				} else if (freeChips.contains(touch))
				{
					freeChips.setClicked();
				} else if (settings.contains(touch))
				{
					settings.setClicked();
				} else if (freeSpinner.contains(touch))
				{
					freeSpinner.setClicked();
				} else if (chipBar.contains(touch))
				{
					chipBar.setClicked();
				} else if (blackjackButton.contains(touch))
				{
					blackjackButton.setClicked();
				} else if (bonus.contains(touch))
				{
					bonus.setClicked();
				} else if (friends.contains(touch))
				{
					friends.setClicked();
				}
			}
		}
		// Always reports the touch as handled, even when it is ignored.
		return true;
	}

	@Override
	public void openBuyChips()
	{
		if (buyChipsPop == null)
		{
			buyChipsPop = new BuyChipsPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					buyChipsPop = null;
				}
			}, casino, this);
		}
	}

	/**
	 * Profile is stage-based like FriendsPop. Its close callback also rebuilds the avatar sprite
	 * from the currently selected avatar.
	 */
	private void openProfile()
	{
		if (profile == null)
		{
			profile = new Profile(CasinoStore.getInstance().getStage(), null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					profile = null;
					// profilePic is a copy, so this identity check rebuilds it on every close, at
					// the 94% of the frame set in setSprite.
					if (!profilePic.equals(CasinoStore.getInstance().getAllAvatar(null).get(DataStore.getInstance().getSelectedAvatar())))
					{
						profilePic = new Sprite(CasinoStore.getInstance().getAllAvatar(null).get(DataStore.getInstance().getSelectedAvatar()));
						profilePic.setBounds(profileFrame.getX() + profileFrame.getWidth() / 2 - profileFrame.getWidth() * 0.47f, profileFrame.getY() + profileFrame.getHeight() / 2 - profileFrame.getHeight() * 0.47f, profileFrame.getWidth() * 0.94f, profileFrame.getHeight() * 0.94f);
					}
				}
			});
			profile.setMultiplexer(screen.multiplexer);
		}
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return false;
	}

	@Override
	public boolean scrolled(int amount)
	{
		return false;
	}

	@Override
	public void swipeRight()
	{

	}

	@Override
	public void swipeLeft()
	{

	}

	@Override
	public void openConfirmationPop(boolean openLobby)
	{

	}

	@Override
	public void exitToLobby()
	{

	}

	@Override
	public void closeTab()
	{

	}

	@Override
	public void startVideo()
	{
		System.out.println("StartVideo()<<<<<<<-----------------");
		// Passes this lobby as the listener, so onVideoCompleted here receives the reward.
		casino.playAd(this);

	}

	@Override
	public boolean canShowAd()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return "LOBBY";
	}

	/**
	 * Receives the downloaded profile picture. It clips the image and caches it in CasinoStore so
	 * later lobbies reuse it in setSprite, filters both copies linearly, and fits the local copy
	 * to the profile picture's bounds.
	 */
	private FbBmpData imageListener = new FbBmpData()
	{

		@Override
		public void onComplete(Sprite sprite)
		{
			sprite = CasinoStore.clip(sprite, -1);
			onlinePic = new Sprite(sprite);
			CasinoStore.getInstance().onlinePic = sprite;
			CasinoStore.getInstance().onlinePic.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			onlinePic.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			onlinePic.setBounds(profilePic.getX(), profilePic.getY(), profilePic.getWidth(), profilePic.getHeight());
		}
	};

	/**
	 * Adds amount to the stored balance for the current mode and passes the same delta to
	 * GameScreen; giveBonus goes through here.
	 */
	@Override
	public void updateBalance(long amount)
	{
		DataStore.getInstance().setAmount(
				DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + amount,
				CasinoStore.getInstance().online);
		screen.updateBalance(amount);
	}

	@Override
	public void showConnectionError()
	{
		// Only one error popup exists at a time; while it is open, touchUp ignores all input.
		if (connectionPop == null)
		{
			connectionPop = new ConnectionErrorPop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					connectionPop = null;

				}
			});
		}

	}

	@Override
	public void closeConnectionError()
	{
		if (connectionPop != null)
		{
			connectionPop.cancel();
		}

	}

	@Override
	public void onFetchCompleted()
	{

	}

	@Override
	public void onFetchFailed()
	{

	}

	@Override
	public void onHide()
	{

	}

	@Override
	public void onShow()
	{

	}

	/**
	 * Credits 2500 directly rather than through updateBalance, then flags the reward popup for the
	 * next render.
	 */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped)
	{
		showVideoRewardPop = true;
		DataStore.getInstance().setAmount(
				DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + 2500,
				CasinoStore.getInstance().online);
		screen.updateBalance(2500);
	}

	@Override
	public void onVideoStarted()
	{

	}

	/**
	 * Opens the rating prompt with a 1 in 5 chance (nextInt(5) returns 0 to 4). It needs at least
	 * one blackjack game played, no review asked yet, and no prompt already open.
	 */
	public void askGoodOrBad()
	{
		if (MathUtils.random.nextInt(5) == 3
				&& (DataStore.getInstance()
				.getBlackjackPlayed(CasinoStore.getInstance().online) != 0)
				&& !DataStore.getInstance().askedForReview()
				&& goodOrBadPop == null)
		{
			goodOrBadPop = new GoodBadGamePop(null, null, new DialogCloseInterface()
			{

				@Override
				public void makeItNull()
				{
					goodOrBadPop = null;
				}
			}, this);
		}
	}

}
