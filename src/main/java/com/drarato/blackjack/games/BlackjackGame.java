/*
 * Runs one blackjack table screen: it draws the table every frame, turns taps into marked buttons,
 * deals animated cards from a single 52-card set and plays out the player, split and dealer hands
 * before settling the stored balance. Input and actions are split across the frame: touchUp only
 * marks a button, and render later runs handleClicks, openDealerCards and resetGame in that order.
 * Target card counts (playerCardLength, split1CardLength, split2CardLength, dealerCardLength)
 * drive distributeCards, which starts at most one card flight at a time. Tween callbacks then add
 * the card and decide whether the hand or round is over. Chip throws are queued in chipAnimation
 * and only add to onBet when their tween completes.
 */
package com.drarato.blackjack.games;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.WatchVideoListener;
import com.drarato.blackjack.popups.BuyChipsPop;
import com.drarato.blackjack.popups.ConfirmExitPop;
import com.drarato.blackjack.popups.ConnectionErrorPop;
import com.drarato.blackjack.popups.ExitPop;
import com.drarato.blackjack.popups.FreeChips;
import com.drarato.blackjack.popups.NotEnoughChipsPop;
import com.drarato.blackjack.popups.VideoRewardPop;
import com.drarato.blackjack.screens.GameChooser;
import com.drarato.blackjack.screens.GameScreen;
import com.drarato.blackjack.sounds.CasinoSound;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Acts both as the table screen (MultiScreen) and as the listener for rewarded videos
 * (WatchVideoListener), so the reward callback lands here.
 */
public class BlackjackGame implements MultiScreen, WatchVideoListener {

	/**
	 * Chip denominations, from smallest to largest, are derived from the balance in
	 * setAmountsOfChips and fixed for the life of the screen.
	 */
	private long redChipAmount;
	private long greenChipAmount;
	private long blueChipAmount;
	private long voiletChipAmount;
	private long blackChipAmount;
	/**
	 * Created on the first call to getInKorMorB and reused after that.
	 */
	private DecimalFormat format;
	private String shortAmount;
	private Sprite buttonBar;
	private Sprite insuranceChip;
	private Sprite glow;
	private Sprite popup;
	private Sprite placeBet;
	private Sprite arrow;
	/**
	 * Number of hint arrows drawn beside "place your bet". It cycles through 0 to 5 while no chip
	 * has landed.
	 */
	private int betTextCount;
	/**
	 * Advances betTextCount each time it runs out. drawBetOptions restarts it with reset.
	 */
	private Timer betTextTimer = new Timer(100, false);
	private BitmapFont smallFont;
	private BitmapFont tinyFont;
	/**
	 * Makes the win sound play once per profit popup. The tap that dismisses the popup clears it.
	 */
	private boolean soundPlayed;
	/**
	 * Net balance change collected while the hands settle. It is sent to screen.updateBalance and
	 * then zeroed.
	 */
	private long profit;
	private ConnectionErrorPop connectionPop;
	/**
	 * Set by onVideoCompleted. The next render turns it into a VideoRewardPop and clears it.
	 */
	private boolean showVideoRewardPop;
	private VideoRewardPop videoRewardPop;

	/**
	 * The order of steps matters: graphics are loaded and chip amounts set before setSprite,
	 * because setSprite labels the chips with those amounts. view must also exist first, because
	 * setSprite hands it the win-animation sprites.
	 */
	public BlackjackGame(Blackjack casino, GameScreen screen) {
		this.screen = screen;
		this.casino = casino;
		batch = CasinoStore.getInstance().getSpriteBatch();
		MyAssetManager.getInstance().load(MyAssetManager.All_GRAPHICS);
		setAmountsOfChips();
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		view = new GameView();
		setSprite();
		setNumDrawn(numDrawn);
		setFonts();
	}

	/**
	 * tinyFont draws the free balance on the balance button in render.
	 */
	private void setFonts() {
		smallFont = setFont(25, Color.GOLD);
		tinyFont = setFont(20, Color.GOLD);
	}

	/**
	 * Only one buy-chips popup exists at a time. Its close callback nulls the field, which lets
	 * touchUp reach the table again.
	 */
	@Override
	public void openBuyChips() {
		if (buyChipsPop == null) {
			buyChipsPop = new BuyChipsPop(null, null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					buyChipsPop = null;
				}

			}, casino, this);
		}
	}

	@Override
	public void openFreeChips() {
		// Unlike the other popups, this one gets the shared stage and the screen's input
		// multiplexer.
		if (freeChipsPop == null) {
			freeChipsPop = new FreeChips(CasinoStore.getInstance().getStage(), null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					freeChipsPop = null;
				}

			}, casino, this);
			freeChipsPop.setMultiplexer(screen.multiplexer);
		}
	}

	@Override
	public void startVideo() {
		// Passes this screen as the listener, so the video result comes back through
		// onVideoCompleted.
		casino.playAd(this);
	}

	@Override
	public boolean canShowAd() {
		return casino.canShowVideo();
	}

	/**
	 * Picks a power of ten at least 1000 that is not below the balance, then takes fixed fractions
	 * of it. Example: a balance of 25000 goes 1000, 10000, 100000 and stops, since 25000/100000 is
	 * not above 1. That gives 1000, 10000, 25000, 50000 and 100000. A balance of 1000 or less
	 * keeps base 1000, giving 10, 100, 250, 500 and 1000.
	 */
	private void setAmountsOfChips() {
		double amount = DataStore.getInstance().getAmount(CasinoStore.getInstance().online);
		double base = 1000;
		while ((amount / base) > 1) {
			base *= 10;
		}
		redChipAmount = MathUtils.floor((float) (base * .01f));
		greenChipAmount = MathUtils.floor((float) (base * .1f));
		blueChipAmount = MathUtils.floor((float) (base * .25f));
		voiletChipAmount = MathUtils.floor((float) (base * .5f));
		blackChipAmount = (long) base;
	}

	/**
	 * Started when a round ends. While it runs, resetGame settles the money once. When it expires,
	 * the table is cleared for the next bet.
	 */
	private Timer resetGameTimer = new Timer(2, true);
	private Vector<Cards> split1Cards = new Vector<Cards>();
	private Vector<Cards> split2Cards = new Vector<Cards>();
	private Blackjack casino;
	private MyButton balance;
	private MyButton bj;
	private MyButton bust;
	private Sprite[] chips;
	/**
	 * Chip flights waiting to start or in progress. render starts each entry once. The tween's
	 * completion removes the entry and adds its amount to onBet.
	 */
	private Vector<ThrowAnimation> chipAnimation = new Vector<ThrowAnimation>();
	private FreeChips freeChipsPop;
	private MyButton voiletChip;
	private MyButton blackChip;
	private MyButton blueChip;
	private MyButton greenChip;
	private MyButton redChip;
	private BuyChipsPop buyChipsPop;
	private ConfirmExitPop confirmationPop;
	private ExitPop exitPop;

	private Sprite sumCircle;
	/**
	 * True from the moment a card flight starts until its callback adds the card. It blocks any
	 * other card from being dealt, blocks the hit button, and stops the dealer from deciding
	 * whether to draw.
	 */
	private boolean distributing;

	/**
	 * Starts true so that no action buttons show before the first deal. Each player card dealt
	 * through giveCardToPlayer sets it false again.
	 */
	protected boolean gameOver = true;
	/**
	 * Stake per hand. It grows only as thrown chips land. After a split, each hand carries onBet,
	 * and a doubled hand carries twice that.
	 */
	protected long onBet;

	private MyButton surrenderButton;
	private MyButton standButton;
	private MyButton hitButton;
	private MyButton doubleButton;

	private GameScreen screen;
	private Sprite bg;
	private SpriteBatch batch;
	private GameView view;
	private NotEnoughChipsPop noChipsPop;
	private Sprite closedCard;
	private int dealerCount;
	private Sprite closedCard1;

	private Vector<Cards> dealerCards = new Vector<Cards>();
	private Vector<Cards> playerCards = new Vector<Cards>();
	private MyButton splitButton;
	private MyButton insuranceButton;
	/**
	 * The card face sheet cut into a grid of 126x175 cells. The view draws open cards from it.
	 */
	private TextureRegion[][] allCards;
	private Sprite cardBack;
	private boolean dealerBlackjack;
	private boolean dealerBusted;
	private boolean insurance;
	protected boolean busted;
	private boolean blackjack;
	/**
	 * dealerCardLength and playerCardLength are target counts that distributeCards deals up to.
	 * Both at 0 marks the betting phase. Deal sets both to 2.
	 */
	private int dealerCardLength = 0;
	private int playerCardLength = 0;

	private boolean split1DoubleBet;
	private boolean split2DoubleBet;
	private boolean doubleBet;
	protected boolean split1Busted;
	private boolean split1Blackjack;
	protected boolean split1Over;
	private int split1CardLength;
	private boolean split2Blackjack;
	protected boolean split2Busted;
	private int split2CardLength;
	private boolean split;
	protected boolean split2Over;
	protected boolean dealerOpen;
	private MyButton chip;
	private MyButton split1Chip;
	private MyButton split2Chip;
	private boolean enable;
	/**
	 * One flag per suit and value for the single card set. 1 means the card was dealt this round,
	 * and -1 means it is free. Every deal callback draws again until it hits a free cell.
	 */
	private int[][] numDrawn = new int[4][13];
	/**
	 * Set once the player's turn ends. While it is set, openDealerCards reveals the hole card and
	 * makes the dealer draw.
	 */
	private boolean openDealerCards;
	private boolean showProfit;
	/**
	 * Total won this round as shown in the profit popup. The tap that dismisses the popup zeroes
	 * it, and a value above 0 is what makes the round count as won.
	 */
	private long gains;
	private MyButton dealButton;
	/**
	 * Makes settlement in resetGame run only once while resetGameTimer is running.
	 */
	private boolean moneyDistributed;
	private Timer distributeTimer = new Timer(250, false);
	/**
	 * Current run of won rounds, used for the longest-streak statistic. Any round with no gains
	 * resets it to 0.
	 */
	private int wins;
	/**
	 * Base stake for the points statistic, set during settlement.
	 */
	private long bet;

	/**
	 * Marks all 52 cells as free. This runs at construction and again after every round.
	 */
	private static void setNumDrawn(int[][] numDrawn) {
		for (int i = 0; i < numDrawn.length; i++) {
			for (int j = 0; j < numDrawn[i].length; j++) {
				numDrawn[i][j] = -1;
			}
		}
	}

	/**
	 * Builds every sprite and button on an 800-wide layout whose bottom bar is 48 high. Each
	 * setFont call creates a new font.
	 */
	private void setSprite() {

		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();

		bg = atlas.createSprite("bjbg");

		chip = new MyButton(atlas.createSprite("blackchip"), null, "", true, false);
		chip.setSize(chip.getWidth() * .5f, chip.getHeight() * .5f);
		chip.setPosition(275, 120);
		chip.setText("0", setFont(25, Color.GOLD));
		chip.setColor(Color.GOLDENROD);
		chip.setCustomHeight(55);

		split1Chip = new MyButton(atlas.createSprite("blackchip"), null, "", true, false);
		split1Chip.setSize(split1Chip.getWidth() * .5f, split1Chip.getHeight() * .5f);
		split1Chip.setPosition(480, 175);
		split1Chip.setText("0", setFont(25, Color.GOLD));
		split1Chip.setColor(Color.GOLDENROD);
		split1Chip.setCustomHeight(55);

		split2Chip = new MyButton(atlas.createSprite("blackchip"), null, "", true, false);
		split2Chip.setSize(split2Chip.getWidth() * .5f, split2Chip.getHeight() * .5f);
		split2Chip.setPosition(280, 175);
		split2Chip.setText("0", setFont(25, Color.GOLD));
		split2Chip.setColor(Color.GOLDENROD);
		split2Chip.setCustomHeight(55);

		// Linear filtering is set on every cell's texture so the cards stay smooth while they are
		// tweened and scaled.
		allCards = atlas.createSprite("allcards").split(126, 175);
		for (int i = 0; i < allCards.length; i++) {
			for (int j = 0; j < allCards[i].length; j++) {
				allCards[i][j].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		}
		cardBack = atlas.createSprite("card back");
		// closedCard is the face-down card that flies from the shoe to a hand during each deal.
		closedCard = new Sprite(cardBack);
		closedCard1 = new Sprite(cardBack);
		closedCard1.setScale(.125f);
		closedCard1.setOrigin(closedCard.getWidth() / 2, closedCard.getHeight() / 2);
		closedCard1.setPosition(333, 215);

		chips = new Sprite[] { atlas.createSprite("redchip"), atlas.createSprite("greenchip"),
				atlas.createSprite("bluechip") };
		for (int i = 0; i < chips.length; i++) {
			chips[i].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		buttonBar = atlas.createSprite("header");
		buttonBar.setSize(800, 48);
		surrenderButton = new MyButton(atlas.createSprite("surrender button 2"), atlas.createSprite("surrender button"),
				"", true, false);
		standButton = new MyButton(atlas.createSprite("red"), atlas.createSprite("red selected"), "", true, false);
		hitButton = new MyButton(atlas.createSprite("green"), atlas.createSprite("green selected"), "", true, false);
		doubleButton = new MyButton(atlas.createSprite("blue"), atlas.createSprite("blue selected"), "", true, false);
		splitButton = new MyButton(atlas.createSprite("button"), null, "", true, false);
		insuranceButton = new MyButton(atlas.createSprite("button"), null, "", true, false);
		surrenderButton.setPosition(5, 0);
		// Surrender sits at the left, stand beside it, double against the right edge and hit just
		// left of double.
		standButton.setPosition(10 + standButton.getWidth() * 1.5f, 0);
		doubleButton.setPosition(795 - doubleButton.getWidth(), 0);
		hitButton.setPosition(790 - hitButton.getWidth() * 2, 0);

		surrenderButton.setText("SURRENDER", setFont(22, Color.WHITE));
		standButton.setText("STAND", setFont(22, Color.WHITE));
		hitButton.setText("HIT", setFont(22, Color.WHITE));
		doubleButton.setText("DOUBLE", setFont(22, Color.WHITE));
		splitButton.setText("SPLIT", setFont(22, Color.BLACK));
		insuranceButton.setText("INSURANCE", setFont(25, Color.BLACK));

		splitButton.setColor(Color.GOLD);
		splitButton.setSizeAccToText();
		insuranceButton.setSizeAccToText();

		splitButton.setPosition(445, 100);
		insuranceButton.setPosition(400 - insuranceButton.getWidth() / 2, 190);

		blackChip = new MyButton(atlas.createSprite("blackchip"), null, "", true, false);
		voiletChip = new MyButton(atlas.createSprite("voiletchip"), null, "", true, false);
		blueChip = new MyButton(atlas.createSprite("bluechip"), null, "", true, false);
		greenChip = new MyButton(atlas.createSprite("greenchip"), null, "", true, false);
		redChip = new MyButton(atlas.createSprite("redchip"), null, "", true, false);

		blackChip.setSize(50, 50);
		voiletChip.setSize(50, 50);
		blueChip.setSize(50, 50);
		greenChip.setSize(50, 50);
		redChip.setSize(50, 50);

		// Chip labels use the short K/M/B form of the amounts computed in setAmountsOfChips.
		blackChip.setText(getInKorMorB(blackChipAmount), setFont(25, Color.GOLD));
		voiletChip.setText(getInKorMorB(voiletChipAmount), setFont(25, Color.GOLD));
		blueChip.setText(getInKorMorB(blueChipAmount), setFont(25, Color.GOLD));
		greenChip.setText(getInKorMorB(greenChipAmount), setFont(25, Color.GOLD));
		redChip.setText(getInKorMorB(redChipAmount), setFont(25, Color.GOLD));

		blackChip.setPosition(730, 3);
		voiletChip.setPosition(675, 3);
		blueChip.setPosition(620, 3);
		greenChip.setPosition(565, 3);
		redChip.setPosition(510, 3);

		// Centres each label over the 50-wide chip (x = 25 minus half the text width) and puts it
		// 70 up.
		blackChip.setCustomPosition(25 - MFont.getWidth(blackChip.getFont(), blackChip.getText()) / 2, 70);
		voiletChip.setCustomPosition(25 - MFont.getWidth(voiletChip.getFont(), voiletChip.getText()) / 2, 70);
		blueChip.setCustomPosition(25 - MFont.getWidth(blueChip.getFont(), blueChip.getText()) / 2, 70);
		greenChip.setCustomPosition(25 - MFont.getWidth(greenChip.getFont(), greenChip.getText()) / 2, 70);
		redChip.setCustomPosition(25 - MFont.getWidth(redChip.getFont(), redChip.getText()) / 2, 70);

		balance = new MyButton(atlas.createSprite("chipsBar"), null, "", true, false);
		balance.setPosition(790 - balance.getWidth(), 80);

		dealButton = new MyButton(atlas.createSprite("green"), atlas.createSprite("green selected"), "", true, true);
		dealButton.setPosition(400 - dealButton.getWidth() / 2, 0);
		dealButton.setText("DEAL", setFont(25, Color.GOLDENROD));

		insuranceChip = atlas.createSprite("insurance");
		insuranceChip.setSize(insuranceChip.getWidth() * .45f, insuranceChip.getHeight() * .45f);
		insuranceChip.setPosition(400 - insuranceChip.getWidth() / 2, 210 - insuranceChip.getHeight() / 2);

		glow = atlas.createSprite("glow");

		popup = atlas.createSprite("pop");
		popup.setScale(.85f);
		popup.setColor(Color.ROYAL);
		popup.setPosition(400 - popup.getWidth() / 2, 240 - popup.getHeight() / 2);
		Sprite star = atlas.createSprite("star3");
		Sprite starCircle = atlas.createSprite("star circle");

		// The view keeps these two sprites for the stars drawn with the profit popup.
		view.setWinAnimation(star, starCircle);

		placeBet = atlas.createSprite("place your bet");
		placeBet.setSize(placeBet.getWidth() * .8f, placeBet.getHeight() * .8f);
		placeBet.setY(-1);

		arrow = atlas.createSprite("arrow");
		arrow.setSize(arrow.getWidth() * .8f, arrow.getHeight() * .8f);

		sumCircle = atlas.createSprite("red circle");
		sumCircle.setColor(Color.RED);

		bj = new MyButton(atlas.createSprite("free Button"), null, "", false, false);
		bust = new MyButton(atlas.createSprite("balance"), null, "", false, false);

		bj.setText("BLACKJACK", setFont(25, Color.BLACK));
		bust.setText("BUSTED", setFont(22, Color.WHITE));
	}

	/**
	 * Short money label with at most one decimal. Examples: 1500 gives "1.5K", 2000000 gives "2M",
	 * 999 gives "999". The DecimalFormat is reused, and shortAmount is overwritten on every call.
	 */
	public String getInKorMorB(long n) {
		// The thresholds sit where one-decimal rounding would carry over. 999950 divided by 1000
		// would print as 1000K, so values from there up use M: 999950 shows as 1M, while 999949
		// shows as 999.9K. The B threshold works the same way.
		shortAmount = "";
		if (format == null) {
			format = new DecimalFormat("#.#");
		}
		if (n >= 999950000) {
			shortAmount = format.format(n / 1000000000f) + "B";
		} else if (n >= 999950) {
			shortAmount = format.format(n / 1000000f) + "M";
		} else if (n >= 1000) {
			shortAmount = format.format(n / 1000f) + "K";
		} else {
			shortAmount = n + "";
		}
		return shortAmount;
	}

	/**
	 * Each call returns a fresh font from CasinoStore with linear filtering and the given colour.
	 */
	public BitmapFont setFont(int size, Color color) {
		BitmapFont font = CasinoStore.getNewFont(size);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.setColor(color);
		return font;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/**
	 * Returns true, consuming the tap, while the screen is disabled or a popup is open. The order
	 * of the checks decides which overlay gets the tap first. The connection-error popup swallows
	 * taps without passing them on. A profit popup is dismissed only once no chips, video or buy
	 * popup is open.
	 */
	@Override
	public boolean touchUp(Vector3 point) {

		if (!enable) {
			return true;
		}

		if (connectionPop != null) {
			return true;
		}

		if (videoRewardPop != null) {
			videoRewardPop.handleTouch(point);
			return true;
		}

		if (freeChipsPop != null) {
			freeChipsPop.handleTouch(point);
			return true;
		}

		if (buyChipsPop != null) {
			buyChipsPop.handleTouch(point);
			return true;
		}
		if (noChipsPop != null) {
			noChipsPop.handleTouch(point);
			return true;
		}

		// Dismissing the profit popup also zeroes gains and allows the next round's win sound.
		if (showProfit) {
			showProfit = false;
			soundPlayed = false;
			gains = 0;
			return true;
		}

		if (confirmationPop != null) {
			confirmationPop.handleTouch(point.x, point.y);
			return true;
		}

		if (exitPop != null) {
			exitPop.handleTouch(point.x, point.y);
			return true;
		}

		if (balance.contains(point)) {
			balance.setClicked();
			return true;
		}

		// dealerCardLength 2 means a hand is in play, and 0 means the betting phase. Each branch
		// only marks a button as clicked. handleClicks acts on it later in the same render. The
		// action buttons take taps only while drawButtons shows them.
		if (dealerCardLength == 2 && !gameOver && dealerCards.size() >= 2 && !doubleBet) {
			// Surrender and double depend on the target count still being 2, so both are offered
			// only before a hit. After a split, playerCardLength is 0, and double then depends on
			// the active split hand holding exactly two cards.
			if (playerCardLength == 2 && surrenderButton.contains(point)) {
				surrenderButton.setClicked();
			} else if (standButton.contains(point)) {
				standButton.setClicked();
			} else if (!distributing && hitButton.contains(point)) {
				hitButton.setClicked();
			} else if ((playerCardLength == 2 || (split && (split1Over ? split2Cards.size() == 2 : split1Cards.size() == 2)))
					&& doubleButton.contains(point)) {
				doubleButton.setClicked();
			} else if (!split && playerCards.size() == 2 && playerCards.get(0).val == playerCards.get(1).val
					&& playerCardLength == 2 && !dealerOpen && splitButton.contains(point)) {
				splitButton.setClicked();
			} else if (!insurance && dealerCards.size() == 2 && dealerCards.get(0).val == 1 && playerCardLength == 2
					&& !dealerOpen && insuranceButton.contains(point)) {
				insuranceButton.setClicked();
			}
		} else if (dealerCardLength == 0) {
			if (blackChip.contains(point)) {
				blackChip.setClicked();
			} else if (voiletChip.contains(point)) {
				voiletChip.setClicked();
			} else if (blueChip.contains(point)) {
				blueChip.setClicked();
			} else if (greenChip.contains(point)) {
				greenChip.setClicked();
			} else if (redChip.contains(point)) {
				redChip.setClicked();
			} else if (onBet > 0 && dealButton.contains(point)) {
				dealButton.setClicked();
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * The balance less the chips at stake, as drawn on the balance button.
	 */
	private long freeBalance() {
		// shown balance excludes the chips currently at stake
		return DataStore.getInstance().getAmount(CasinoStore.getInstance().online)
				- (onBet * ((!split && !doubleBet) ? 1 : 2)) - onBet * (split1DoubleBet ? 1 : 0)
				- onBet * (split2DoubleBet ? 1 : 0) - (long) (onBet * (insurance ? .5f : 0));
	}

	@Override
	public void render(float delta) {
		batch.begin();

		bg.draw(batch);
		drawBetOptions();

		balance.getSprite().draw(batch);
		String amt = getInKorMorB(freeBalance());
		tinyFont.draw(batch, amt, balance.getX() + balance.getWidth() / 2
				- MFont.getWidth(tinyFont, amt) / 2, balance.getY() + 27);
		drawBet();

		// Dealing is started from inside the draw pass, so a flight that begins this frame is
		// drawn in this same frame by drawDistributingCards.
		distributeCards();
		drawPlayerCards();
		drawDealerCards();
		drawDistributingCards();
		drawPlayerSum();

		drawDealerSum();
		drawButtons();

		drawBusted();

		drawBlackjacks();
		drawChipAnimation();

		drawGains();

		batch.end();

		if (noChipsPop != null) {
			noChipsPop.render(delta, batch);
		}

		if (videoRewardPop != null) {
			videoRewardPop.render(delta, batch);
		}

		if (buyChipsPop != null) {
			buyChipsPop.render(delta, batch);
		}

		if (freeChipsPop != null) {
			freeChipsPop.render(delta, batch);
		}
		if (exitPop != null) {
			exitPop.render(delta, batch);
		}

		if (confirmationPop != null) {
			confirmationPop.render(delta, batch);
		}
		if (connectionPop != null) {
			// The table background is drawn again over the table so that only the error popup
			// shows behind the dialog.
			batch.begin();
			bg.draw(batch);
			batch.end();
			connectionPop.render(delta, batch);
		}

		handleClicks();
		openDealerCards();
		resetGame();

		// The animating flag makes throwChip run once per queued entry, however many frames pass
		// before the tween completes.
		if (chipAnimation.size() > 0) {
			for (int i = 0; i < chipAnimation.size(); i++) {
				if (!chipAnimation.get(i).animating) {
					chipAnimation.get(i).animating = true;
					throwChip(chipAnimation.get(i));
				}
			}
		}

		showVideoRewardPop();

	}

	/**
	 * Builds the reward popup on the render pass after the video callback raised the flag. The
	 * field guard keeps a second popup from opening over the first.
	 */
	private void showVideoRewardPop() {
		if (showVideoRewardPop) {
			showVideoRewardPop = false;
			if (videoRewardPop == null) {
				videoRewardPop = new VideoRewardPop(null, null, new DialogCloseInterface() {

					@Override
					public void makeItNull() {
						videoRewardPop = null;
					}

				}, this);
			}
		}
	}

	/**
	 * One bust sprite is moved under each busted hand in turn and drawn there, including under the
	 * dealer's cards.
	 */
	private void drawBusted() {
		if (!split) {
			if (busted) {
				bust.setPosition(view.bjPlayerCardPos.x - bust.getWidth() / 2, view.bjPlayerCardPos.y - bust.getHeight());
				bust.draw(batch);
			}
		} else {
			if (split1Busted) {
				bust.setPosition(view.bjSplit1PlayerCardPos.x - bust.getWidth() / 2, view.bjSplit1PlayerCardPos.y
						- bust.getHeight());
				bust.draw(batch);
			}
			if (split2Busted) {
				bust.setPosition(view.bjSplit2PlayerCardPos.x - bust.getWidth() / 2, view.bjSplit2PlayerCardPos.y
						- bust.getHeight());
				bust.draw(batch);
			}
		}
		if (dealerBusted) {
			bust.setPosition(view.bjDealerCardPos.x - bust.getWidth() / 2, view.bjDealerCardPos.y - bust.getHeight());
			bust.draw(batch);
		}
	}

	/**
	 * Uses the same single-sprite reuse as drawBusted, for the blackjack labels.
	 */
	private void drawBlackjacks() {
		if (!split) {
			if (blackjack) {
				bj.setPosition(view.bjPlayerCardPos.x - bj.getWidth() / 2, view.bjPlayerCardPos.y - bj.getHeight());
				bj.draw(batch);
			}
		} else {
			if (split1Blackjack) {
				bj.setPosition(view.bjSplit1PlayerCardPos.x - bj.getWidth() / 2, view.bjSplit1PlayerCardPos.y
						- bj.getHeight());
				bj.draw(batch);
			}
			if (split2Blackjack) {
				bj.setPosition(view.bjSplit2PlayerCardPos.x - bj.getWidth() / 2, view.bjSplit2PlayerCardPos.y
						- bj.getHeight());
				bj.draw(batch);
			}
		}
		if (dealerBlackjack) {
			bj.setPosition(view.bjDealerCardPos.x - bj.getWidth() / 2, view.bjDealerCardPos.y - bj.getHeight());
			bj.draw(batch);
		}
	}

	/**
	 * Ads are shown on every frame while the profit popup is up and hidden on every other frame.
	 * soundPlayed keeps the win sound to a single play.
	 */
	private void drawGains() {
		if (showProfit) {
			casino.showAds();
			System.out.println();
			if (!soundPlayed) {
				soundPlayed = true;
				playSound(5);
			}
			view.drawProfit(popup, getInKorMorB(gains));
			view.drawStars();
		} else {
			casino.hideAds();
		}
	}

	/**
	 * After a split, the two per-hand chips replace the single bet chip.
	 */
	private void drawBet() {
		if (onBet != 0) {
			if (!split) {
				chip.draw(batch);
			} else {
				split1Chip.draw(batch);
				split2Chip.draw(batch);
			}
		}
	}

	private void drawChipAnimation() {
		for (int i = 0; i < chipAnimation.size(); i++) {
			if (chipAnimation.get(i).animating) {
				chipAnimation.get(i).drawChip(batch);
			}
		}
	}

	/**
	 * Moves the sprite to its target and shrinks it to half scale in parallel over anime.time. On
	 * completion it plays the chip sound, adds anime.amount to onBet and updates the bet label.
	 * Settlement throws carry amount 0, so they leave onBet as it is.
	 */
	private void throwChip(final ThrowAnimation anime) {
		Timeline.createParallel().push(Tween.to(anime.chip, SpriteAccessor.POSITION_XY, anime.time).target(anime.targetPosition.x, anime.targetPosition.y)).push(Tween.to(anime.chip, SpriteAccessor.SCALE_XY, anime.time).target(.5f, .5f))
				.start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.COMPLETE) {
					playSound(1);
					onBet += anime.amount;
					chipAnimation.remove(anime);
					chip.setText(getInKorMorB(onBet));
				}
			}
		});
	}

	/**
	 * Shown only in the betting phase. Until a chip has landed, 0 to 5 arrows step rightward from
	 * x=250, spaced 50 apart, as a hint.
	 */
	private void drawBetOptions() {
		if (playerCardLength == 0 && dealerCardLength == 0) {
			buttonBar.draw(batch);

			blackChip.draw(batch);
			voiletChip.draw(batch);
			blueChip.draw(batch);
			greenChip.draw(batch);
			redChip.draw(batch);

			if (onBet > 0) {
				dealButton.draw(batch);
			} else {
				if (!betTextTimer.isTimerStarted()) {
					betTextTimer.start();
				} else {
					if (betTextTimer.isTimeOver()) {
						betTextCount = (betTextCount + 1) % 6;
						betTextTimer.reset();
					}
				}
				for (int i = 0; i < betTextCount; i++) {
					arrow.setPosition(50 * i + 250, 0);
					arrow.draw(batch);
				}
			}
			placeBet.draw(batch);
		}
	}

	/**
	 * Works in two stages while resetGameTimer runs. On the first frame it settles insurance and
	 * then each hand once, and pushes the net profit to the screen. When the timer expires it
	 * records statistics and clears all round state. Insurance must settle first, because the hand
	 * animations set onBet to 0.
	 */
	private void resetGame() {
		if (resetGameTimer.isTimerStarted() && !moneyDistributed) {
			DataStore.getInstance().setBlackjackPlayed(
					DataStore.getInstance().getBlackjackPlayed(CasinoStore.getInstance().online) + 1,
					CasinoStore.getInstance().online);
			if (insurance) {
				checkInsurance();
			}
			// For statistics points, bet is the base stake. After a split it is twice the base
			// stake. Doubling does not raise it. A surrendered hand is empty and loses half.
			if (!split) {
				bet = onBet;
				// Example with onBet 100: doubled gives a stake of 200, surrendered gives 50, and
				// otherwise 100.
				checkCards(playerCards, busted, blackjack, 0, doubleBet ? 2 * onBet : playerCards.isEmpty() ? onBet / 2 : onBet);
			} else {
				bet = 2 * onBet;
				// Hand 1's animations leave onBet intact, so hand 2's stake on the next line is
				// still computed from the full per-hand bet.
				checkCards(split1Cards, split1Busted, split1Blackjack, 1, split1DoubleBet ? 2 * onBet : onBet);
				checkCards(split2Cards, split2Busted, split2Blackjack, 2, split2DoubleBet ? 2 * onBet : onBet);
			}
			moneyDistributed = true;
			screen.updateBalance(profit);
			profit = 0;
		}

		if (resetGameTimer.isTimeOver()) {
			// Any positive gains count as a won round, including an insurance payout when the hand
			// itself lost. Points are fed bet * .02 on a win and bet * .005 otherwise, for example
			// 2 or 0.5 with a bet of 100.
			if (gains > 0) {
				showProfit = true;
				DataStore.getInstance().setBlackjackWon(
						DataStore.getInstance().getBlackjackWon(CasinoStore.getInstance().online) + 1,
						CasinoStore.getInstance().online);
				DataStore.getInstance().setBlackjackEarning(
						DataStore.getInstance().getBlackjackEarning(CasinoStore.getInstance().online) + gains,
						CasinoStore.getInstance().online);
				if (DataStore.getInstance().getBlackjackHighestEarning(CasinoStore.getInstance().online) < gains) {
					DataStore.getInstance().setBlackjackHighestEarning(gains, CasinoStore.getInstance().online);
				}
				wins++;
				if (DataStore.getInstance().getBlackjackLongestStreak(CasinoStore.getInstance().online) < wins) {
					DataStore.getInstance().setBlackjackLongestStreak(wins, CasinoStore.getInstance().online);
				}
				DataStore.getInstance().setPoints(
						DataStore.getInstance().getPoints(CasinoStore.getInstance().online) + (bet * .02f) + "",
						CasinoStore.getInstance().online);
			} else {
				wins = 0;
				DataStore.getInstance().setPoints(
						DataStore.getInstance().getPoints(CasinoStore.getInstance().online) + (bet * .005f) + "",
						CasinoStore.getInstance().online);
			}

			// Resetting the timer ends both stages, so none of this runs again until the next
			// round ends.
			resetGameTimer.reset();
			setNumDrawn(numDrawn);
			playerCards.clear();
			dealerCards.clear();
			onBet = 0;
			// After a split, the shared bet chip is put back at its single-hand spot and its label
			// goes back to 0.
			if (split) {
				chip.setPosition(275, 120);
				chip.setText("0", setFont(25, Color.GOLD));
			}
			doubleBet = false;
			split1DoubleBet = false;
			split2DoubleBet = false;
			split = false;
			split1Over = false;
			split2Over = false;
			split1Blackjack = false;
			split2Blackjack = false;
			split1Busted = false;
			split2Busted = false;
			busted = false;
			blackjack = false;
			dealerBlackjack = false;
			dealerBusted = false;
			split1CardLength = 0;
			split1Cards.clear();
			split2CardLength = 0;
			split2Cards.clear();
			dealerOpen = false;
			playerCardLength = 0;
			dealerCardLength = 0;
			moneyDistributed = false;
		}
	}

	/**
	 * Called once per round, before the hands settle. When the dealer has blackjack, the balance
	 * and profit gain onBet and the banner gains onBet/2. Otherwise the balance loses onBet/2.
	 * Example with onBet 100: +100 and +50 shown, or -50.
	 */
	private void checkInsurance() {
		// The flag is cleared here, so the insurance chip and its effect on freeBalance end with
		// this call. On a win, the insurance chip and a chip from the dealer fly to the balance.
		// On a loss, the insurance chip flies up to the dealer.
		insurance = false;
		if (dealerBlackjack) {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + onBet,
					CasinoStore.getInstance().online);
			gains += (onBet / 2);
			profit += onBet;
			chipAnimation.add(new ThrowAnimation(insuranceChip, insuranceChip.getX(), insuranceChip.getY(),
					balance.getX(), balance.getY(), 0, .75f));
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 400 - chip.getWidth() / 2, 350, balance.getX(), balance
					.getY(), 0, .75f));
		} else {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) - (onBet / 2),
					CasinoStore.getInstance().online);
			profit -= (onBet / 2);
			chipAnimation.add(new ThrowAnimation(insuranceChip, insuranceChip.getX(), insuranceChip.getY(),
					400 - chip.getWidth() / 2, 350, 0, .75f));
		}
	}

	/**
	 * The stored balance was never reduced when the bet was placed, so a loss subtracts stake, a
	 * win adds it and a push leaves it unchanged. The order of the checks sets precedence. A bust
	 * loses even if the dealer also busts. A blackjack pays 3:2 unless the dealer also has one
	 * (stake 100 gains 150). A dealer blackjack beats any other hand, even a 21 of three cards.
	 * Only after that are the sums compared.
	 */
	private void checkCards(Vector<Cards> cards, boolean handBusted, boolean handBlackjack, int hand, long stake) {
		if (handBusted) {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) - stake,
					CasinoStore.getInstance().online);
			profit -= stake;
			loseAnimation(hand);
			DataStore.getInstance().setBlackjackBusts(
					DataStore.getInstance().getBlackjackBusts(CasinoStore.getInstance().online) + 1,
					CasinoStore.getInstance().online);
		} else if (handBlackjack) {
			DataStore.getInstance().setBlackjacks(
					DataStore.getInstance().getBlackjacks(CasinoStore.getInstance().online) + 1,
					CasinoStore.getInstance().online);
			if (dealerBlackjack) {
				drawAnimation(hand);
			} else {
				DataStore.getInstance()
						.setAmount(
								DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + (long) (stake * 1.5f),
								CasinoStore.getInstance().online);
				profit += (long) (stake * 1.5f);
				gains += (int) (stake * 1.5f);
				System.out.println("Blackjack.checkCards()");
				winAnimation(hand);
				dealerToPlayerAnimation();
			}
		} else if (dealerBlackjack) {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) - stake,
					CasinoStore.getInstance().online);
			profit -= stake;
			loseAnimation(hand);
		} else if (getSum(cards) > getSum(dealerCards)) {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + stake,
					CasinoStore.getInstance().online);
			gains += stake;
			profit += stake;
			winAnimation(hand);
			dealerToPlayerAnimation();
		} else if (getSum(cards) == getSum(dealerCards)) {
			drawAnimation(hand);
		} else if (dealerBusted) {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + stake,
					CasinoStore.getInstance().online);
			gains += stake;
			profit += stake;
			winAnimation(hand);
			dealerToPlayerAnimation();
		} else {
			DataStore.getInstance().setAmount(
					DataStore.getInstance().getAmount(CasinoStore.getInstance().online) - stake,
					CasinoStore.getInstance().online);
			profit -= stake;
			loseAnimation(hand);
		}
	}

	/**
	 * The dealer's matching chip flies from the top of the table (y 450) to the balance.
	 */
	private void dealerToPlayerAnimation() {
		chipAnimation.add(new ThrowAnimation(chip.getSprite(), 400 - chip.getWidth() / 2, 450, balance.getX(), balance
				.getY(), 0, .75f));
	}

	/**
	 * Hand 0 is the single hand, hand 1 starts from (428, 208) and hand 2 from (280, 208). Hand 1
	 * leaves onBet alone, because hand 2 is settled after it and still needs onBet for its stake.
	 */
	private void winAnimation(int hand) {
		switch (hand) {
		case 0:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 275, 120, balance.getX(), balance.getY(), 0, .75f));
			onBet = 0;
			break;
		case 1:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 428, 208, balance.getX(), balance.getY(), 0, .75f));
			break;
		case 2:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 280, 208, balance.getX(), balance.getY(), 0, .75f));
			onBet = 0;
			break;
		}
	}

	/**
	 * A push returns the chip to the balance from the same spots as a win, with the same onBet
	 * rule.
	 */
	private void drawAnimation(int hand) {
		switch (hand) {
		case 0:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 275, 120, balance.getX(), balance.getY(), 0, .75f));
			onBet = 0;
			break;
		case 1:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 428, 208, balance.getX(), balance.getY(), 0, .75f));
			break;
		case 2:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 280, 208, balance.getX(), balance.getY(), 0, .75f));
			onBet = 0;
			break;
		}
	}

	/**
	 * A lost chip flies from the hand up to the dealer at y 450.
	 */
	private void loseAnimation(int hand) {
		switch (hand) {
		case 0:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 275, 120, 400 - chip.getWidth() / 2, 450, 0, .75f));
			onBet = 0;
			break;
		case 1:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 428, 208, 400 - chip.getWidth() / 2, 450, 0, .75f));
			break;
		case 2:
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), 280, 208, 400 - chip.getWidth() / 2, 450, 0, .75f));
			onBet = 0;
			break;
		}
	}

	/**
	 * Runs every frame once openDealerCards is set. Each frame it reveals every closed dealer
	 * card. When no card is in flight, it raises the target by one while the dealer's total is
	 * under 17, so distributeCards deals another. Otherwise the dealer stands, bust or blackjack
	 * is recorded and settlement is started. Example: 10+6 draws, then 10+6+5=21 stands, which is
	 * not a blackjack because it has three cards.
	 */
	private void openDealerCards() {
		if (openDealerCards) {
			dealerOpen = true;
			for (int i = 0; i < dealerCards.size(); i++) {
				if (!dealerCards.get(i).open) {
					dealerCards.get(i).open();
				}
			}
			if (!distributing) {
				if (getSum(dealerCards) < 17) {
					dealerCardLength++;
				} else {
					if (getSum(dealerCards) > 21) {
						dealerBusted = true;
					} else {
						if (getSum(dealerCards) == 21 && dealerCards.size() == 2) {
							dealerBlackjack = true;
						}
					}
					openDealerCards = false;
					resetGameTimer.start();
				}
			}
		}
	}

	/**
	 * Face cards (val 11-13) count 10. Each ace counts 11 if the total stays under 22 with the
	 * remaining aces at 1, and otherwise counts 1. Example: A, A, 9 gives 9, then 9+11+1=21 so +11
	 * makes 20, then 20+11 is over so +1 makes 21. An empty hand sums to 0.
	 */
	private int getSum(Vector<Cards> cards) {
		int sum = 0;
		int noOfAces = 0;
		for (int i = 0; i < cards.size(); i++) {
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
		for (int i = 0; i < noOfAces; i++) {
			if (sum + 11 + (noOfAces - (i + 1)) < 22) {
				sum += 11;
			} else {
				sum += 1;
			}
		}

		return sum;
	}

	/**
	 * Acts on at most one marked button per frame, in this priority order. Deal sets both targets
	 * to 2, and distributeCards then gives the player both cards before the dealer's two.
	 */
	private void handleClicks() {
		if (surrenderButton.isClicked()) {
			surrender();
		} else if (standButton.isClicked()) {
			stand();
		} else if (hitButton.isClicked()) {
			hit();
		} else if (doubleButton.isClicked()) {
			doubleBet();
		} else if (balance.isClicked()) {
			openBuyChips();
		} else if (splitButton.isClicked()) {
			split();
		} else if (insuranceButton.isClicked()) {
			doInsurance();
		} else if (blackChip.isClicked()) {
			putChipOnBet(blackChip, blackChipAmount);
		} else if (voiletChip.isClicked()) {
			putChipOnBet(voiletChip, voiletChipAmount);
		} else if (blueChip.isClicked()) {
			putChipOnBet(blueChip, blueChipAmount);
		} else if (greenChip.isClicked()) {
			putChipOnBet(greenChip, greenChipAmount);
		} else if (redChip.isClicked()) {
			putChipOnBet(redChip, redChipAmount);
		} else if (dealButton.isClicked()) {
			playerCardLength = 2;
			dealerCardLength = 2;
		}
	}

	/**
	 * Affordability is checked against the balance minus the chips that have already landed and
	 * the throws still in flight, which are not yet part of onBet.
	 */
	private void putChipOnBet(MyButton chip, long amount) {
		// Example: balance 1000, onBet 800 and a 100 chip still flying means a 250 chip is
		// refused, because 1000 - 900 is less than 250.
		long betSoFar = onBet;
		for (ThrowAnimation throwing : chipAnimation) {
			betSoFar += throwing.amount;
		}
		if ((DataStore.getInstance().getAmount(CasinoStore.getInstance().online) - betSoFar) >= amount) {
			// The throw carries the chip's value, which joins onBet when it lands near the bet
			// chip at (280, 130).
			chipAnimation.add(new ThrowAnimation(chip.getSprite(), chip.getX(), chip.getY(), 280, 130, amount, .5f));
		} else {
			openNoChipPop();
		}
	}

	/**
	 * The "BET" argument is passed to the popup. The field guard stops repeated refusals from
	 * stacking popups.
	 */
	private void openNoChipPop() {
		if (noChipsPop == null) {
			noChipsPop = new NotEnoughChipsPop(null, null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					noChipsPop = null;
				}

			}, this, "BET");
		}
	}

	/**
	 * Without a split, clearing the player's cards and starting the timer goes straight to
	 * settlement with no dealer play, which takes half the stake of the emptied hand. After a
	 * split, the first call discards hand 1 and the second call discards hand 2. The dealer plays
	 * only if hand 1 still has cards.
	 */
	private void surrender() {
		if (!split) {
			gameOver = true;
			playerCardLength = 0;
			playerCards.clear();
			resetGameTimer.start();
		} else {
			if (!split1Over) {
				split1Over = true;
				split1CardLength = 0;
				split1Cards.clear();
			} else {
				split2CardLength = 0;
				split2Cards.clear();
				if (split1Cards.size() > 0) {
					openDealerCards = true;
				}
				gameOver = true;
			}
		}
	}

	private void doubleBet() {
		// The extra stake must fit in the free balance, which already excludes the chips at stake.
		if (freeBalance() < onBet) {
			openNoChipPop();
			return;
		}
		if (!split) {
			// Non-split: the target count goes up by one. The player callback sends the dealer to
			// play after that card unless the card ends the hand itself.
			chip.setText(getInKorMorB(onBet * 2));
			doubleBet = true;
			playerCardLength++;
		} else {
			// A doubled hand 1 ends at once and play moves to hand 2. Doubling hand 2 is possible
			// only after hand 1 is over, so it ends the player's turn.
			if (!split1Over) {
				split1Chip.setText(getInKorMorB(onBet * 2));
				split1DoubleBet = true;
				split1CardLength++;
				split1Over = true;
			} else {
				split2Chip.setText(getInKorMorB(onBet * 2));
				split2DoubleBet = true;
				split2CardLength++;
				gameOver = true;
			}
		}
	}

	/**
	 * Raises only the active hand's target. distributeCards deals the card on a later frame.
	 */
	private void hit() {
		if (!split) {
			playerCardLength++;
		} else {
			if (!split1Over) {
				split1CardLength++;
			} else {
				split2CardLength++;
			}
		}
	}

	/**
	 * Codes: 0 check, 1 chip, 2 bell, 3 card, 4 fold, 5 win. Nothing plays while the screen is
	 * disabled.
	 */
	private void playSound(int sound) {
		if(isEnable()) {
			switch (sound) {
			case 0:
				CasinoSound.getInstance().playCheck();
				break;
	
			case 1:
				CasinoSound.getInstance().playChip();
				break;
	
			case 2:
				CasinoSound.getInstance().playBell();
				break;
	
			case 3:
				CasinoSound.getInstance().playCard();
				break;
	
			case 4:
				CasinoSound.getInstance().playFold();
				break;
	
			case 5:
				CasinoSound.getInstance().playWin();
				break;
			}
		}
	}

	/**
	 * Only code 0 is handled, and only while the screen is enabled.
	 */
	private void stopSound(int sound) {
		if(isEnable()) {
			switch (sound) {
			case 0:
				CasinoSound.getInstance().stopTikTok();
				break;
	
			}
		}
	}

	/**
	 * Standing on hand 1 moves play to hand 2, unless hand 2 has already reached 21 or more. In
	 * that case, and when standing on hand 2, the dealer plays.
	 */
	private void stand() {
		if (!split) {
			openDealerCards = true;
			gameOver = true;
		} else {
			if (!split1Over) {
				split1Over = true;
				if (split2Over) {
					openDealerCards = true;
					gameOver = true;
				}
			} else {
				openDealerCards = true;
				gameOver = true;
			}
		}
	}

	private void split() {
		// The second hand needs a full extra onBet from the free balance.
		if (freeBalance() < onBet) {
			openNoChipPop();
			return;
		}
		split = true;
		// Each hand keeps one of the pair and gets a target of 2. distributeCards then deals hand
		// 1's second card and straight after it hand 2's, before play starts on hand 1.
		split1Cards.add(playerCards.get(0));
		split2Cards.add(playerCards.get(1));
		split1Chip.setText(chip.getText());
		split2Chip.setText(chip.getText());
		split1CardLength = 2;
		split2CardLength = 2;
		playerCards.clear();
		playerCardLength = 0;
	}

	private void doInsurance() {
		// Insurance costs half the bet. Example: onBet 100 needs a free balance of 50.
		if (freeBalance() < onBet / 2) {
			openNoChipPop();
			return;
		}
		insurance = true;
	}

	private void drawButtons() {
		// These conditions must stay in step with the ones in touchUp, since taps are accepted
		// only for buttons drawn here.
		if (!gameOver && dealerCards.size() >= 2 && !doubleBet) {
			buttonBar.draw(batch);
			if (playerCardLength == 2) {
				surrenderButton.draw(batch);
			}
			if (playerCardLength == 2 || (split && (split1Over ? split2Cards.size() == 2 : split1Cards.size() == 2))) {
				doubleButton.draw(batch);
			}
			standButton.draw(batch);
			hitButton.draw(batch);
			if (playerCards.size() == 2 && !split && playerCards.get(0).val == playerCards.get(1).val
					&& !dealerOpen) {
				splitButton.draw(batch);
			}

			if (dealerCards.size() == 2 && dealerCards.get(0).val == 1 && playerCardLength == 2 && !dealerOpen
					&& !insurance) {
				insuranceButton.draw(batch);
			}
			// Once insurance is taken, the insurance chip replaces the button on the bar.
			if (insurance) {
				insuranceChip.draw(batch);
			}
		}
	}

	private void drawDealerSum() {
		// The dealer total appears only once the dealer holds two cards. drawPlayerSum waits on
		// the same condition.
		if (dealerCards.size() >= 2) {
			view.drawBJSum(dealerCards, true, sumCircle);
		}
	}

	private void drawPlayerSum() {
		if (dealerCards.size() >= 2) {
			if (!split) {
				view.drawBJSum(playerCards, false, sumCircle);
			} else {
				view.drawSplitSum(split1Cards, split2Cards, sumCircle);
			}
		}
	}

	private void drawDistributingCards() {
		if (distributing) {
			closedCard.draw(batch);
		}
	}

	private void drawDealerCards() {
		view.drawBJDealerCards(dealerCards, allCards, cardBack);
	}

	private void drawPlayerCards() {
		// The glow marks the active split hand: x 490 for hand 1 and x 335 for hand 2. It is
		// hidden once the player's turn is over.
		if (split) {
			if (!gameOver) {
				if (!split1Over) {
					glow.setPosition(490 - glow.getWidth() / 2, 35);
				} else {
					glow.setPosition(335 - glow.getWidth() / 2, 35);
				}
				glow.draw(batch);
			}
			view.drawSplit1Cards(split1Cards, allCards, cardBack);
			view.drawSplit2Cards(split2Cards, allCards, cardBack);
		} else {
			view.drawBJPlayerCards(playerCards, allCards, cardBack);
		}
	}

	/**
	 * Priority: the single player hand, then split hand 1, then split hand 2, then the dealer. So
	 * the dealer receives cards only once all player targets are met.
	 */
	private void distributeCards() {
		if (!split && playerCards.size() < playerCardLength) {
			giveCardToPlayer();
		} else {
			if (split && split1Cards.size() < split1CardLength) {
				giveSplit1CardToPlayer();
			} else if (split && split2Cards.size() < split2CardLength) {
				giveSplit2CardToPlayer();
			} else {
				if (dealerCards.size() < dealerCardLength) {
					giveCardToDealer();
				}
			}
		}
	}

	/**
	 * Flies the card back from the shoe at (330, 400) to the next slot of hand 2, with each card
	 * offset 22.5 to the right. On landing it draws a free card, opens it and decides the hand. A
	 * total of 21 or more ends hand 2, and a doubled hand ends after this one card. If hand 1 is
	 * also over, the dealer plays, unless hand 2 busted and hand 1 busted without insurance; then
	 * the round goes straight to settlement.
	 */
	private void giveSplit2CardToPlayer() {
		if (!distributing) {
			distributing = true;
			closedCard.setRotation(0);
			closedCard.setScale(.1f);
			closedCard.setOrigin(closedCard.getWidth() / 2, closedCard.getHeight() / 2);
			closedCard.setPosition(330, 400);
			playSound(3);
			distributeTimer.start();
			Timeline.createParallel()
					.push(Tween.to(closedCard, SpriteAccessor.POSITION_XY, .6f).target(
							view.bjSplit2PlayerCardPos.x + 22.5f * split2Cards.size() - 70,
							view.bjSplit2PlayerCardPos.y - 97.5f))
					.push(Tween.to(closedCard, SpriteAccessor.SCALE_XY, .6f).target(.46f, .4225f)).push(Tween.to(closedCard, SpriteAccessor.ROTATION, .6f).target(-180))
					.start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						dealerCount = 0;
						int suit = MathUtils.random.nextInt(4);
						int val = MathUtils.random.nextInt(13);
						while (numDrawn[suit][val] == 1) {
							suit = MathUtils.random.nextInt(4);
							val = MathUtils.random.nextInt(13);
						}
						// Adding 1 makes suit 1-4 and val 1-13, with val 1 being the ace that
						// getSum counts.
						split2Cards.add(new Cards(suit + 1, val + 1));
						numDrawn[suit][val] = 1;
						split2Cards.lastElement().open();
						distributing = false;
						if (getSum(split2Cards) >= 21) {
							split2Over = true;
							if (split1Over) {
								if (getSum(split2Cards) != 21) {
									if (insurance || !split1Busted) {
										openDealerCards = true;
									} else {
										resetGameTimer.start();
									}
								} else {
									openDealerCards = true;
								}
								if (getSum(split2Cards) > 21) {
									split2Busted = true;
								} else if (split2Cards.size() == 2) {
									// A two-card 21 on a split hand is flagged as blackjack, so
									// checkCards pays it 3:2.
									split2Blackjack = true;
								}
								gameOver = true;
							} else {
								if (getSum(split2Cards) > 21) {
									split2Busted = true;
								} else if (split2Cards.size() == 2) {
									split2Blackjack = true;
								}
							}
						} else {
							if (split2DoubleBet) {
								split2Over = true;
								if (split1Over) {
									openDealerCards = true;
									gameOver = true;
								}
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Mirrors the hand 2 deal with the roles of the two hands swapped. The rotation runs for .75
	 * rather than .6, and the parallel timeline completes only when its longest tween does, so
	 * this landing comes later.
	 */
	private void giveSplit1CardToPlayer() {
		if (!distributing) {
			distributing = true;
			closedCard.setRotation(0);
			closedCard.setScale(.1f);
			closedCard.setOrigin(closedCard.getWidth() / 2, closedCard.getHeight() / 2);
			closedCard.setPosition(330, 400);
			playSound(3);
			distributeTimer.start();
			Timeline.createParallel()
					.push(Tween.to(closedCard, SpriteAccessor.POSITION_XY, .6f).target(
							view.bjSplit1PlayerCardPos.x + 22.5f * split1Cards.size() - 70,
							view.bjSplit1PlayerCardPos.y - 97.5f))
					.push(Tween.to(closedCard, SpriteAccessor.SCALE_XY, .6f).target(.46f, .4225f)).push(Tween.to(closedCard, SpriteAccessor.ROTATION, .75f).target(-180))
					.start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						dealerCount = 0;
						int suit = MathUtils.random.nextInt(4);
						int val = MathUtils.random.nextInt(13);
						while (numDrawn[suit][val] == 1) {
							suit = MathUtils.random.nextInt(4);
							val = MathUtils.random.nextInt(13);
						}
						split1Cards.add(new Cards(suit + 1, val + 1));
						numDrawn[suit][val] = 1;
						split1Cards.lastElement().open();
						distributing = false;
						if (getSum(split1Cards) >= 21) {
							split1Over = true;
							if (split2Over) {
								if (getSum(split1Cards) != 21) {
									if (insurance || !split2Busted) {
										openDealerCards = true;
									} else {
										resetGameTimer.start();
									}
								} else {
									openDealerCards = true;
								}
								if (getSum(split1Cards) > 21) {
									split1Busted = true;
								} else if (split1Cards.size() == 2) {
									split1Blackjack = true;
								}
								gameOver = true;
							} else {
								if (getSum(split1Cards) > 21) {
									split1Busted = true;
								} else if (split1Cards.size() == 2) {
									split1Blackjack = true;
								}
							}
						} else {
							if (split1DoubleBet) {
								split1Over = true;
								if (split2Over) {
									openDealerCards = true;
									gameOver = true;
								}
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Each landing sets gameOver false, which shows the action buttons until the hand ends. A bust
	 * without insurance skips the dealer and starts settlement at once. With insurance, the dealer
	 * still plays so that a dealer blackjack is found for the payout. A 21, or any card after
	 * doubling, hands play to the dealer.
	 */
	private void giveCardToPlayer() {
		if (!distributing) {
			distributing = true;
			closedCard.setRotation(0);
			closedCard.setScale(.1f);
			closedCard.setOrigin(closedCard.getWidth() / 2, closedCard.getHeight() / 2);
			closedCard.setPosition(330, 400);
			playSound(3);
			distributeTimer.start();
			Timeline.createParallel()
					.push(Tween.to(closedCard, SpriteAccessor.POSITION_XY, .6f).target(view.bjPlayerCardPos.x + 22.5f * playerCards.size() - 70,
							view.bjPlayerCardPos.y - 97.5f))
					.push(Tween.to(closedCard, SpriteAccessor.SCALE_XY, .6f).target(.46f, .4225f)).push(Tween.to(closedCard, SpriteAccessor.ROTATION, .6f).target(-180))
					.start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						dealerCount = 0;
						int suit = MathUtils.random.nextInt(4);
						int val = MathUtils.random.nextInt(13);
						while (numDrawn[suit][val] == 1) {
							suit = MathUtils.random.nextInt(4);
							val = MathUtils.random.nextInt(13);
						}
						playerCards.add(new Cards(suit + 1, val + 1));
						numDrawn[suit][val] = 1;
						playerCards.lastElement().open();
						distributing = false;
						gameOver = false;
						if (getSum(playerCards) >= 21) {
							if (getSum(playerCards) != 21) {
								if (insurance) {
									openDealerCards = true;
								} else {
									resetGameTimer.start();
								}
							} else {
								openDealerCards = true;
							}
							if (getSum(playerCards) > 21) {
								busted = true;
							} else if (playerCards.size() == 2) {
								blackjack = true;
							}
							gameOver = true;
						} else {
							if (doubleBet) {
								openDealerCards = true;
							}
						}
					}
				}

			});
		}
	}

	/**
	 * The dealer's first card lands face up and the second stays closed. Once openDealerCards has
	 * set dealerOpen, every further card lands open.
	 */
	private void giveCardToDealer() {
		if (!distributing) {
			distributing = true;
			closedCard.setRotation(0);
			closedCard.setScale(.1f);
			closedCard.setOrigin(closedCard.getWidth() / 2, closedCard.getHeight() / 2);
			closedCard.setPosition(330, 400);
			playSound(3);
			distributeTimer.start();
			Timeline.createParallel()
					.push(Tween.to(closedCard, SpriteAccessor.POSITION_XY, .6f).target(view.bjDealerCardPos.x + 22.5f * dealerCards.size() - 70,
							view.bjDealerCardPos.y - 97.5f))
					.push(Tween.to(closedCard, SpriteAccessor.SCALE_XY, .6f).target(.46f, .4225f)).push(Tween.to(closedCard, SpriteAccessor.ROTATION, .6f).target(-180))
					.start(CasinoStore.getInstance().getTweenManager()).setCallback(new TweenCallback() {

				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.COMPLETE) {
						dealerCount = 0;
						int suit = MathUtils.random.nextInt(4);
						int val = MathUtils.random.nextInt(13);
						while (numDrawn[suit][val] == 1) {
							suit = MathUtils.random.nextInt(4);
							val = MathUtils.random.nextInt(13);
						}
						dealerCards.add(new Cards(suit + 1, val + 1));
						numDrawn[suit][val] = 1;
						if (dealerOpen) {
							dealerCards.lastElement().open();
						} else if (dealerCards.size() == 1) {
							dealerCards.lastElement().open();
						}
						distributing = false;
					}
				}

			});
		}
	}

	@Override
	public void enable() {
		enable = true;
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public void disable() {
		enable = false;
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeLeft() {
	}

	/**
	 * Closes the topmost of the free-chips, buy-chips and not-enough-chips popups first. Only when
	 * none of them is open does it show the exit popup, once.
	 */
	@Override
	public void openExitPop() {
		if (freeChipsPop != null) {
			freeChipsPop.handleExit();
		} else if (buyChipsPop != null) {
			buyChipsPop.cancel();
		} else if (noChipsPop != null) {
			noChipsPop.cancel();
		} else if (exitPop == null) {
			exitPop = new ExitPop(null, null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					exitPop = null;
				}

			}, this);
		}
	}

	@Override
	public void openConfirmationPop(boolean openLobby) {
		if (confirmationPop == null) {
			confirmationPop = new ConfirmExitPop(null, null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					confirmationPop = null;
				}

			}, this, openLobby);
		}
	}

	@Override
	public void closeTab() {
		// Screen data is updated before the tab is closed.
		screen.updateData();
		screen.closeTab(this);
	}

	@Override
	public void exitToLobby() {
		// Replaces this table with a new game chooser on the same screen.
		screen.startGame(this, new GameChooser(screen, casino));
	}

	@Override
	public boolean isGame() {
		return true;
	}

	@Override
	public String getName() {
		return "BJ";
	}

	/**
	 * Adds the amount to the stored balance and also passes it to the screen's own balance update.
	 */
	@Override
	public void updateBalance(long amount) {
		DataStore.getInstance().setAmount(
				DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + amount,
				CasinoStore.getInstance().online);
		screen.updateBalance(amount);
	}

	@Override
	public void showConnectionError() {
		// While this popup exists, touchUp swallows all taps and render hides the table behind the
		// background.
		if (connectionPop == null) {
			connectionPop = new ConnectionErrorPop(null, null, new DialogCloseInterface() {

				@Override
				public void makeItNull() {
					connectionPop = null;
				}

			});
		}
	}

	@Override
	public void closeConnectionError() {
		if (connectionPop != null) {
			connectionPop.cancel();
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		showVideoRewardPop = true;
		DataStore.getInstance().setAmount(DataStore.getInstance().getAmount(CasinoStore.getInstance().online) + 2500,
				CasinoStore.getInstance().online);
		screen.updateBalance(2500);
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

}
