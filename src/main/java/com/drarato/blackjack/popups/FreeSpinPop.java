/*
 * Shows a prize wheel as a modal popup over an 800x480 area. The constructor loads fonts and
 * sprites and starts a zoom-in tween. Each render draws the wheel and syncs the button label with
 * the spin count and ad availability. It then acts on a pending button click and turns a recorded
 * prize into a congratulations popup. A spin draws a weighted prize index, rotates the wheel for
 * five seconds, and on completion uses up a spin and credits the prize. Ad and purchase callbacks
 * add spins.
 */
package com.drarato.blackjack.popups;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.interfaces.InappListener;
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.VideoInfoInterface;
import com.drarato.blackjack.interfaces.WatchVideoListener;

import java.text.DecimalFormat;

public class FreeSpinPop extends MyDialogBox implements WatchVideoListener, InappListener, VideoInfoInterface {

	private BitmapFont bigFont, smallFont;
	private Sprite wheel, pointer, alpha;
	private MyButton spinButton;
	/**
	 * Nonzero means a won prize is waiting to be shown; openGainPop clears it once it creates the
	 * congratulations popup.
	 */
	private long gain;

	private final MultiScreen screen;
	/**
	 * True while the rotation tween runs; it blocks button touches and shows the "GOOD LUCK"
	 * label.
	 */
	private boolean spinning;
	private int prizeIndex;
	/**
	 * Maps a drawn prize index to a wheel segment (0-9, 36 degrees each), while moneyArr is
	 * indexed by the same prize index, so index 0 gives 1000 and lands on segment 5.
	 */
	private int[] priorityArray = new int[] { 5, 7, 9, 1, 3, 6, 8, 0, 2, 4 };
	private long[] moneyArr = new long[] { 1000, 2500, 5000, 10000, 25000,
			50000, 75000, 100000, 500000, 1000000 };

	private VideoInfoPop videoInfo;
	private CongratsPop congratsPop;
	protected Blackjack casino;

	private String shortAmount;
	private DecimalFormat format;

	public FreeSpinPop(Stage stage, Skin skin,
			DialogCloseInterface cancelInterface, Blackjack casino,
			MultiScreen screen) {
		super(stage, skin, cancelInterface);
		this.screen = screen;
		this.casino = casino;
		setFonts();
		setSprite();
	}

	private void setFonts() {
		smallFont = setFont(25, Color.GOLD);
		bigFont = setFont(35, Color.GOLD);
	}

	@Override
	public void setSprite() {
		final TextureAtlas graphics = MyAssetManager.getInstance()
				.getGraphics();
		// Defining background
		alpha = graphics.createSprite("button");
		alpha.setSize(800, 480);
		alpha.setColor(0f, 0f, 0f, 0.4f);

		// Defining wheel
		wheel = graphics.createSprite("Spin Wheel");
		wheel.setPosition(400 - wheel.getWidth() / 2,
				220 - wheel.getHeight() / 2);

		// Defining spin button
		spinButton = new MyButton(graphics.createSprite("Spin Button"), null,
				"", true, true);
		spinButton.setPosition(400 - spinButton.getWidth() / 2,
				220 - spinButton.getHeight() / 2);

		// Defining pointer
		pointer = graphics.createSprite("Pointer");
		// Shrinks the pointer to 3/4 height and centres it vertically on the wheel's right edge,
		// 10 px inward.
		pointer.setSize(pointer.getWidth(), pointer.getHeight() * 3 / 4);
		pointer.setPosition(
				wheel.getX() - 10 + wheel.getWidth() - pointer.getWidth() / 2,
				wheel.getY() + wheel.getHeight() / 2 - pointer.getHeight() / 2);

		// Initial label follows the same rule render keeps applying: spins left, else video if an
		// ad can be shown, else purchase.
		if (DataStore.getInstance().getSpins() < 1) {
			if (casino.canShowVideo())
				spinButton.setText("WATCH\nVIDEO",smallFont);
			else
				spinButton.setText("BUY\nSPIN",smallFont);
		} else
			spinButton.setText("SPIN",bigFont);

		doAnimation();
	}

	private void doAnimation() {
		wheel.setScale(3.0f);
		wheel.setAlpha(0.1f);

		// Shrinks the wheel from 3x scale and fades it in over 0.75 seconds.
		Timeline.createParallel()
				.push(Tween.to(wheel, SpriteAccessor.SCALE_XY, 3 / 4f).target(1.0f, 1.0f))
				.push(Tween.to(wheel, SpriteAccessor.OPACITY, 3 / 4f).target(1.0f))
				.start(CasinoStore.getInstance().getTweenManager());
	}


	@Override
	public void setPane() {

	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
		alpha.draw(batch);
		wheel.draw(batch);

		// Pointer and button appear only once the intro tween has brought the scale to exactly
		// 1.0.
		if (wheel.getScaleX() == 1.0f) {
			pointer.draw(batch);
			spinButton.draw(batch);

			if (spinning) {
				// Compares before setting so the label is replaced only when its state changes,
				// not every frame.
				if (!spinButton.getText().equals("GOOD\nLUCK"))
					spinButton.setText("GOOD\nLUCK",smallFont);
			}
			else if (DataStore.getInstance().getSpins() > 0) {
				if (!spinButton.getText().equals("SPIN"))
					spinButton.setText("SPIN",bigFont);
			}
			else if (casino.canShowVideo()) {
				if (!spinButton.getText().equals("WATCH\nVIDEO"))
					spinButton.setText("WATCH\nVIDEO",smallFont);
			}
			else {
				if (!spinButton.getText().equals("BUY\nSPIN"))
					spinButton.setText("BUY\nSPIN",smallFont);
			}
		}
		
		batch.end();
		
		// Child popups are drawn after this batch ends, so they appear above the wheel.
		if(videoInfo != null)
			videoInfo.render(delta, batch);
		
		if(congratsPop != null)
			congratsPop.render(delta, batch);

		handleClicks();
		openGainPop();
	}

	private void openGainPop() {
		if (gain != 0) {
			System.out.println("openGainPop");
			// While a congratulations popup is already open, gain stays set, so a new prize is
			// shown after that popup closes.
			if(congratsPop == null) {
				congratsPop = new CongratsPop(null,null, new DialogCloseInterface() {
					@Override
					public void makeItNull() {
						congratsPop = null;
					}
				},getInKorMorB(gain));
			
				gain = 0;
			}
		}
	}

	/**
	 * Uses one optional decimal with float division, e.g. 2500 gives "2.5K", 1000000 gives "1M"
	 * and 999 stays "999".
	 */
	public String getInKorMorB(long amount) {
		shortAmount = "";
		if (format == null)
			format = new DecimalFormat("#.#");
		if (amount >= 1000000000) {
			shortAmount = format.format(amount / 1000000000f) + "B";
		} else if (amount >= 1000000) {
			shortAmount = format.format(amount / 1000000f) + "M";
		} else if (amount >= 1000) {
			shortAmount = format.format(amount / 1000f) + "K";
		} else
			shortAmount = amount + "";

		return shortAmount;
	}

	private void handleClicks() {
		// Spin button
		if (spinButton.isClicked()) {
			// Same priority as the label: spin, then the video offer, then a purchase with this
			// popup as listener.
			if (DataStore.getInstance().getSpins() > 0) {
				spin();
			}
			else if (casino.canShowVideo()) {
				openVideoInfo();
			}
			else
				casino.buySpin(this);
		}
	}

	private void openVideoInfo() {
		// The null check keeps repeated clicks from stacking video popups; the close callback
		// clears the reference.
		if(videoInfo == null)
			videoInfo = new VideoInfoPop(null,null, new DialogCloseInterface() {
				@Override
				public void makeItNull() {
					videoInfo = null;
				}
			},this);
	}

	private void spin() {
		prizeIndex = getRandomNumber();
		System.out.println("Index Came->" + prizeIndex + " Index-->"
				+ priorityArray[prizeIndex]);
		System.out.println(Math.abs((int) wheel.getRotation()));
		System.out
				.println(-(360 - (Math.abs((int) wheel.getRotation())) % (360)
						+ (360 * 10) + priorityArray[prizeIndex] * 36));
		// Rotates clockwise ten turns plus 36 per segment, after undoing the current offset. From
		// 0 with segment 5 the delta is -3780, ending at -180. The next spin with segment 7 adds
		// -(-180 + 3600 + 252), since Java's % keeps the sign. The wheel ends at -7452, which is
		// -252 mod 360.
		spinWheel(-(360 - (Math.abs((int) wheel.getRotation())) % (360)
				+ (360 * 10) + priorityArray[prizeIndex] * 36));
	}

	private int getRandomNumber() {
		// Draws 0-99 into tiers that narrow the index range. Value 29 allows all 10 indices, 4
		// values allow 0-7, 10 values allow 0-5, and 15 values allow 0-3. The other 70 allow only
		// 0-1 (1000 or 2500).
		switch (MathUtils.random.nextInt(100)) {
		case 29:
			System.out.println("Priority 1");
			return MathUtils.random.nextInt(priorityArray.length);
		case 9:
		case 14:
		case 20:
		case 23:
			System.out.println("Priority 2");
			return MathUtils.random.nextInt(priorityArray.length - 2);
		case 3:
		case 19:
		case 27:
		case 37:
		case 43:
		case 59:
		case 66:
		case 71:
		case 81:
		case 97:
			System.out.println("Priority 3");
			return MathUtils.random.nextInt(priorityArray.length - 4);
		case 7:
		case 17:
		case 25:
		case 26:
		case 36:
		case 38:
		case 47:
		case 55:
		case 56:
		case 57:
		case 65:
		case 76:
		case 77:
		case 86:
		case 96:
			System.out.println("Priority 4");
			return MathUtils.random.nextInt(priorityArray.length - 6);
		default:
			System.out.println("Priority 5");
			return MathUtils.random.nextInt(priorityArray.length - 8);
		}
	}

	private void spinWheel(float rotation) {
		spinning =true;
		// The spin is consumed and the balance credited only when the five-second tween completes,
		// not when it starts.
		Timeline.createParallel()
				.push(Tween.to(wheel, SpriteAccessor.ROTATION, 5)
						.target(wheel.getRotation() + rotation))
				.start(CasinoStore.getInstance().getTweenManager())
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == TweenCallback.COMPLETE) {
							spinning =false;
							DataStore.getInstance().decreaseSpins();
							screen.updateBalance(moneyArr[prizeIndex]);
							gain = moneyArr[prizeIndex];
						}
					}
				});
	}

	@Override
	public void disposeFonts() {

	}

	/**
	 * Touches go to an open video popup first, then close the congratulations popup, then press
	 * the button unless spinning. A touch outside the wheel closes this popup.
	 */
	public void handleTouch(Vector3 touch) {
		System.out.println("FreeSpinPop.handleTouch()");
		if(videoInfo != null)
			videoInfo.handleTouch(touch);
		else if(congratsPop!=null)
			congratsPop.cancel();
		else if (!spinning && spinButton.contains(touch))
			spinButton.setClicked();
		else if(!wheel.getBoundingRectangle().contains(touch.x, touch.y))
			cancel();
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	/**
	 * A spin is granted only for an ad watched to the end.
	 */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		if(!skipped)
			increaseSpins();
	}

	private void increaseSpins() {
		DataStore.getInstance().increaseSpins();		
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onChipsPurchased(long chips) {
	}

	@Override
	public void onSpinPurchased() {
		increaseSpins();
	}

	/**
	 * An exit request closes the congratulations popup first and this popup only when none is
	 * open.
	 */
	public void handleExit() {
		if(congratsPop != null)
			congratsPop.cancel();
		else
			cancel();
	}

	/**
	 * Plays an ad with this popup as listener, so onVideoCompleted can add a spin.
	 */
	@Override
	public void startVideo() {
		casino.playAd(this);
	}
}
