/*
 * Builds a scrolling "free chips" dialog with six offer rows: watch a video, invite friends, and
 * install one of four other apps. Clicks on a row only raise flags, and render() acts on those
 * flags after the stage has drawn. It starts ads and invites, opens store pages or installed apps,
 * credits chips through the screen, and stores download and claim state in DataStore. Three child
 * popups can be open over the list. While any of them is showing, the scroll pane is hidden, and
 * closing one makes the pane visible again through its DialogCloseInterface callback.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.interfaces.FBInviteListener;
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.VideoListener;
import com.drarato.blackjack.interfaces.WatchVideoListener;

import java.text.DecimalFormat;

public class FreeChips extends MyDialogBox implements WatchVideoListener, VideoListener {
	
	private static final String ROULETTE_LINK = "https://play.google.com/store/apps/details?id=com.drarato.roulette";
	private static final String BJ_LINK = "https://play.google.com/store/apps/details?id=com.drarato.poker";
	private static final String SLOT_LINK = "https://play.google.com/store/apps/details?id=com.drarato.slots";
	private static final String MATRI_LINK = "https://play.google.com/store/apps/details?id=com.ipu.management";
	
	private BitmapFont titleFont;
	private BitmapFont detailFont;
	private BitmapFont chipFont;
	
	private Sprite freeChips;
	private Sprite alpha;
	private Sprite block;
	private Sprite watchVideo;
	private Sprite inviteFriends;
	private Sprite rouletteIcon;
	private Sprite bjIcon;
	private Sprite slotsIcon;
	private Sprite matriIcon;
	private Sprite button;
	private Sprite chip;
	private boolean openRoulette;
	private boolean claimRoulette;
	private boolean openBlackjack;
	private boolean claimBJ;
	private boolean openSlots;
	private boolean claimSlots;
	private boolean openMatri;
	private boolean claimMatri;
	private Sprite bg;
	private CongratsReasonPop congratsPop;
	private InviteRewardPop inviteRewardPop;
	private VideoRewardPop videoRewardPop;
	
	private boolean showVideoRewardPop;
	public boolean startVideo;
	public boolean inviteFriend;
	private int friendsInvited;
	
	private Blackjack casino;
	private final MultiScreen screen;
	
	/**
	 * The invite flow reports the number of invitations sent here. showInviteRewardPop picks the
	 * count up on a later render and turns it into chips.
	 */
	private FBInviteListener inviteListener = new FBInviteListener() {
		
		@Override
		public void numOfInvitationSent(int number) {
			friendsInvited = number;
		}
	};

	/**
	 * setSprite must run before setPane, because the rows take their icons from it and their size
	 * from block and alpha.
	 */
	public FreeChips(Stage stage, Skin skin, DialogCloseInterface cancelInterface, Blackjack casino, MultiScreen screen) {
		super(stage, skin, cancelInterface);
		
		this.casino = casino;
		this.screen = screen;
		
		setSprite();
		setPane();
		setFonts();
	}
	
	private void setFonts() {
		titleFont = setFont(45, Color.GOLD);
		detailFont = setFont(28, Color.GOLDENROD);
		chipFont = setFont(30, Color.NAVY);
	}

	@Override
	public void setSprite() {
		TextureAtlas graphics = MyAssetManager.getInstance().getGraphics();
		bg = graphics.createSprite("sbg");
		bg.setColor(Color.FIREBRICK);
		
		freeChips = graphics.createSprite("Free Chips Text");
		// Centres the title art horizontally on x = 400.
		freeChips.setPosition(400 - freeChips.getWidth()/2, 385);
		
		alpha = graphics.createSprite("button");
		// The translucent panel behind the list; the scroll pane is fitted inside it.
		alpha.setSize(720, 370);
		alpha.setPosition(40, 20);
		alpha.setColor(0, 0, 0, 0.4f);
		
		block = graphics.createSprite("button");
		// Each row's background and size; FreeChipsImage copies this sprite for every row.
		block.setSize(700, 140);
		block.setColor(0, 0, 0, 0.4f);
		
		watchVideo = graphics.createSprite("Watch Video");
		inviteFriends = graphics.createSprite("Invite Friends");
		rouletteIcon = graphics.createSprite("roulette icon");
		bjIcon = graphics.createSprite("bj icon");
		slotsIcon = graphics.createSprite("slot icon");
		matriIcon = graphics.createSprite("matri icon");
		button = graphics.createSprite("free Button");
		chip = graphics.createSprite("Chip Icon");
	}

	@Override
	public void setPane() {
		Table table = new Table();
		pane = new ScrollPane(table);
		
		// Builds one row per offer. Each index selects the icon, heading, text, reward and click
		// action of one offer.
		for(int i = 0; i < 6; ++i) {
			final FreeChipsImage image = new FreeChipsImage(getSprite(i % 6), getHeading(i % 6), getDetails(i % 6), getPrice(i % 6), i);
			image.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					((FreeChipsImage) event.getListenerActor()).clicked();
				}
			});
			table.add(image).size(block.getWidth(), block.getHeight()).padTop(5);
			table.row();
		}
		// Insets the pane 5 px at the top and bottom of the panel: y = 20 + 5 = 25, height = 370 -
		// 10 = 360.
		pane.setBounds(alpha.getX(), alpha.getY()+5, alpha.getWidth(), alpha.getHeight()-10);
		
		addPane();
	}
	
	/**
	 * Closes only the topmost layer, checked in the order video, invite, congrats, so the dialog
	 * itself closes only when no popup is open.
	 */
	public void handleExit() {
		if(videoRewardPop != null)
			videoRewardPop.cancel();
		else if(inviteRewardPop != null)
			inviteRewardPop.cancel();
		else if(congratsPop != null)
			congratsPop.cancel();
		else
			cancel();
	}

	/**
	 * Sets the same flag as the invite row, so the next render starts another invite.
	 */
	public void inviteAgain() {
		inviteFriend = true;
	}
	
	/**
	 * One offer row. For the four app rows, the price text doubles as state: the reward amount,
	 * then "CLAIM" after the store page is opened, then "OPEN" after the reward is taken.
	 */
	public class FreeChipsImage extends Image {
		private String title;
		private String text;
		private int chips;
		private String price;
		private MyButton bg;
		private Sprite icon;
		private int index;
		
		/**
		 * Shortens an amount to one decimal with a K, M or B suffix. 5000 gives 5.0, which "#.#"
		 * prints as "5K"; 2500 gives "2.5K"; 500 stays "500".
		 */
		public String getInKorMorB(long amount) {
			shortAmount = "";
			if(format == null)
				format = new DecimalFormat("#.#");
			if(amount >= 1000000000)
				shortAmount = format.format(amount/1000000000f)+"B";
			else if(amount >= 1000000)
				shortAmount = format.format(amount/1000000f)+"M";
			else if(amount >= 1000)
				shortAmount = format.format(amount/1000f)+"K";
			else 
				shortAmount = amount+"";
			return shortAmount;
		}
		
		private DecimalFormat format;
		private String shortAmount;

		public FreeChipsImage(Sprite icon, String heading, String details, int chips, int index) {
			this.icon = icon;
			this.index = index;
			title = heading;
			text = details;
			this.chips = chips;
			this.price = "+"+getInKorMorB(this.chips);
			// Persisted state overrides the reward label. A row downloaded but not yet claimed
			// starts at "CLAIM", and one already claimed starts at "OPEN".
			if(downloaded(index))
				if(claimed(index))
					this.price = "OPEN";
				else
					this.price = "CLAIM";
			bg = new MyButton(new Sprite(block), null, "", true, false);
			bg.setAlphaFactor(0.4f);
		}
		
		/**
		 * Called from the ClickListener in setPane; the click is handled later, when draw() reads
		 * the button state.
		 */
		public void clicked() {
			bg.setClicked();
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			bg.setPosition(getX(), getY());
			bg.getSprite().draw(batch);
			
			icon.setPosition(getX() + 10, getY()+getHeight()/2-icon.getHeight()/2);
			icon.draw(batch);
			
			titleFont.draw(batch, title, getX()+150, getY()+120);
			detailFont.draw(batch, text, getX()+150, getY()+80, 400, 8, true);
			// button and chip are single sprites shared by all six rows, so they are moved to this
			// row on every draw.
			button.setPosition(getX()+getWidth()-button.getWidth(), getY()+getHeight()/2-button.getHeight()/2);
			// Makes the button follow the row background's fade, scaled by the background's alpha
			// factor. The alpha is then set back to 1 because the next row reuses the same sprite.
			button.setAlpha(bg.getAlpha()/bg.alfaFactor);
			button.draw(batch);
			button.setAlpha(1f);
			chip.setPosition(button.getX()+25, button.getY()+button.getHeight()/2.19f-chip.getHeight()/2);
			chip.draw(batch);
			
			chipFont.draw(batch, price, button.getX()+65, button.getY()+button.getHeight()*0.575f);
			
			// Click handling runs inside draw, so it only sets flags; FreeChips.render() acts on
			// them after stage.draw() returns.
			handleClicks();
		}
		
		private void handleClicks() {
			if(bg.isClicked())
				switch(index) {
				case 0:
					startVideo = true;
					break;
				case 1:
					inviteFriend = true;
					break;
				case 2:
					// On "CLAIM", an installed app sets the claim flag and moves to "OPEN". An app
					// not yet installed falls through and opens the store page again. On the first
					// click, the label changes from the amount to "CLAIM" and the store page
					// opens.
					if(price.equals("CLAIM")) {
						// The package name is the text after the first '=' in the store link. For
						// a link ending "?id=com.drarato.roulette" this gives
						// "com.drarato.roulette".
						if(casino.isAppInstalled(ROULETTE_LINK.substring(ROULETTE_LINK.indexOf("=") + 1, ROULETTE_LINK.length()))) {
							claimRoulette = true;
							price = "OPEN";
							break;
						}
					} else if(price.equals("OPEN")) {
						// On "OPEN", the installed app is launched by package name, and no flag is
						// set.
						casino.openApplication(ROULETTE_LINK.substring(ROULETTE_LINK.indexOf("=") + 1, ROULETTE_LINK.length()));
						break;
					} else {
						price = "CLAIM";
					}
					openRoulette = true;
					break;
				case 3:
					
					if(price.equals("CLAIM")) {
						if(casino.isAppInstalled(BJ_LINK.substring(BJ_LINK.indexOf("=") + 1, BJ_LINK.length()))) {
							claimBJ = true;
							price = "OPEN";
							break;
						}
					} else if(price.equals("OPEN")) {
						casino.openApplication(BJ_LINK.substring(BJ_LINK.indexOf("=") + 1, BJ_LINK.length()));
						break;
					} else {
						price = "CLAIM";
					}
					openBlackjack = true;
					
					
					break;
				case 4:

					if(price.equals("CLAIM")) {
						if(casino.isAppInstalled(SLOT_LINK.substring(SLOT_LINK.indexOf("=") + 1, SLOT_LINK.length()))) {
							claimSlots = true;
							price = "OPEN";
							break;
						}
					} else if(price.equals("OPEN")) {
						casino.openApplication(SLOT_LINK.substring(SLOT_LINK.indexOf("=") + 1, SLOT_LINK.length()));
						break;
					} else {
						price = "CLAIM";
					}
					openSlots = true;
					
					break;
				case 5:

					if(price.equals("CLAIM")) {
						if(casino.isAppInstalled(MATRI_LINK.substring(MATRI_LINK.indexOf("=") + 1, MATRI_LINK.length()))) {
							claimMatri = true;
							price = "OPEN";
							break;
						}
					} else if(price.equals("OPEN")) {
						casino.openApplication(MATRI_LINK.substring(MATRI_LINK.indexOf("=") + 1, MATRI_LINK.length()));
						break;
					} else {
						price = "CLAIM";
					}
					openMatri = true;
					
					break;
				}
		}
	}

	private String getHeading(int i) {
		String title = null;
		switch(i) {
		case 0:
			title = "WATCH VIDEO";
			break;
		case 1:
			title = "INVITE FRIENDS";
			break;
		case 2:
			title = "ROULETTE";
			break;
		case 3:
			title = "POKER";
			break;
		case 4:
			title = "LUCKY SLOTS";
			break;
		case 5:
			title = "FIND SOULMATE";
			break;
		}
		return title;
	}
	
	private String getDetails(int i) {
		String detail = null;
		switch(i) {
		case 0:
			detail = "Watch a video and get free chips.";
			break;
		case 1:
			detail = "Invite friends to the game and get 500 chips free for each invitation.";
			break;
		case 2:
			detail = "Download Roulette and get 5000 free chips.";
			break;
		case 3:
			detail = "Download Poker and get 5000 free chips.";
			break;
		case 4:
			detail = "Download Slot Machine and get 5000 free chips.";
			break;
		case 5:
			detail = "Download Free Matrimony and get 5000 free chips.";
			break;
		}
		return detail;
	}
	
	/**
	 * Reward amounts used for the labels. The chips actually credited are hard-coded in claimApp,
	 * onVideoCompleted and showInviteRewardPop.
	 */
	private int getPrice(int i) {
		int price = 0;
		switch(i) {
		case 0:
			price = 2500;
			break;
		case 1:
			price = 500;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			price = 5000;
			break;
		}
		return price;
	}
	
	private Sprite getSprite(int i) {
		Sprite icon = null;
		switch(i) {
		case 0:
			icon = watchVideo;
			break;
		case 1:
			icon = inviteFriends;
			break;
		case 2:
			icon = rouletteIcon;
			break;
		case 3:
			icon = bjIcon;
			break;
		case 4:
			icon = slotsIcon;
			break;
		case 5:
			icon = matriIcon;
			break;
		default:
			icon = watchVideo;
			break;
		}
		return icon;
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
		bg.draw(batch);
		freeChips.draw(batch);
		alpha.draw(batch);
		batch.end();
		stage.act(delta);
		stage.draw();
		if(congratsPop != null)
			congratsPop.render(delta, batch);
		if(inviteRewardPop != null)
			inviteRewardPop.render(delta, batch);
		if(videoRewardPop != null)
			videoRewardPop.render(delta, batch);
		
		startTheVideo();
		inviteFriends();
		showVideoRewardPop();
		showInviteRewardPop();
		openApp();
		claimApp();
	}
	
	private void claimApp() {
		// Only the first set flag, in the order roulette, BJ, slots, matri, is credited; all four
		// flags are cleared afterwards. Crediting also records the claim in DataStore, so a
		// rebuilt row starts at "OPEN".
		if(claimBJ || claimRoulette || claimSlots || claimMatri) {
			if(claimRoulette) {
				screen.updateBalance(5000);
				DataStore.getInstance().setRouletteClaimed();
				openCongratsPop(5000, "for downloading Roulette");
			} else if(claimBJ) {
				screen.updateBalance(5000);
				DataStore.getInstance().setBJClaimed();
				openCongratsPop(5000, "for downloading Blackjack 21");
			} else if(claimSlots) {
				screen.updateBalance(5000);
				DataStore.getInstance().setSlotsClaimed();
				openCongratsPop(5000, "for downloading Lucky Slots");
			} else if(claimMatri) {
				screen.updateBalance(5000);
				DataStore.getInstance().setMatriClaimed();
				openCongratsPop(5000, "for downloading Find Soulmate");
			}
			claimMatri = claimSlots = claimBJ = claimRoulette = false;
		}
	}

	/**
	 * Does nothing while a congrats popup is already showing. The callback clears the field, which
	 * allows the next popup, and shows the pane again.
	 */
	private void openCongratsPop(final int chips, final String reason) {
		if(congratsPop == null) {
			congratsPop = new CongratsReasonPop(null, null, new DialogCloseInterface() {
				
				@Override
				public void makeItNull() {
					congratsPop = null;
					pane.setVisible(true);
				}
			}, chips, reason);
			pane.setVisible(false);
		}
	}

	private void openApp() {
		// Marks the app as downloaded before opening its store page, so a dialog built later
		// starts that row at "CLAIM". As in claimApp, only the first set flag is handled.
		if(openBlackjack || openRoulette || openSlots || openMatri) {
			if(openRoulette) {
				DataStore.getInstance().setRouletteDownload(true);
				casino.openApp(ROULETTE_LINK);
			} else if(openBlackjack) {
				DataStore.getInstance().setBJDownload(true);
				casino.openApp(BJ_LINK);
			} else if(openSlots) {
				DataStore.getInstance().setSlotsDownload(true);
				casino.openApp(SLOT_LINK);
			} else if(openMatri) {
				DataStore.getInstance().setMatriDownload(true);
				casino.openApp(MATRI_LINK);
			}
			openMatri = openSlots = openBlackjack = openRoulette = false;
		}
	}
	
	/**
	 * Indices 0 and 1 are not app offers and always return false, so those rows keep their reward
	 * label.
	 */
	private boolean downloaded(int index) {
		boolean downloaded = false;
		switch(index) {
		case 2:
			downloaded = DataStore.getInstance().isRouletteDownloaded();
			break;
		case 3:
			downloaded = DataStore.getInstance().isBJDownloaded();
			break;
		case 4:
			downloaded = DataStore.getInstance().isSlotsDownloaded();
			break;
		case 5:
			downloaded = DataStore.getInstance().isMatriDownloaded();
			break;
		}
		return downloaded;
	}
	
	private boolean claimed(int index) {
		boolean claimed = false;
		switch(index) {
		case 2:
			claimed = DataStore.getInstance().isRouletteClaimed();
			break;
		case 3:
			claimed = DataStore.getInstance().isBJClaimed();
			break;
		case 4:
			claimed = DataStore.getInstance().isSlotsClaimed();
			break;
		case 5:
			claimed = DataStore.getInstance().isMatriClaimed();
			break;
		}
		return claimed;
	}

	private void showInviteRewardPop() {
		// Waits while an invite popup is open, so a count that arrives then is credited after it
		// closes. Each invitation is worth 500 chips, so a count of 3 credits 1500. The count is
		// reset so the same invitations are not credited twice.
		if(friendsInvited != 0 && inviteRewardPop == null) {
			screen.updateBalance(friendsInvited*500);
			inviteRewardPop = new InviteRewardPop(null, null, new DialogCloseInterface() {
				
				@Override
				public void makeItNull() {
					inviteRewardPop = null;
					pane.setVisible(true);
				}
			}, this, friendsInvited);
			friendsInvited = 0;
			pane.setVisible(false);
		}
	}

	private void showVideoRewardPop() {
		// The flag is cleared even when a video popup is already open, so a second reward in that
		// case shows no new popup.
		if(showVideoRewardPop) {
			showVideoRewardPop = false;
			if(videoRewardPop == null) {
				videoRewardPop = new VideoRewardPop(null, null, new DialogCloseInterface() {
					
					@Override
					public void makeItNull() {
						videoRewardPop = null;
						pane.setVisible(true);
					}
				}, this);
				pane.setVisible(false);
			}
		}
	}
	
	/**
	 * Passes a touch to the topmost popup only, in the same order as handleExit; with no popup
	 * open, the touch is ignored here.
	 */
	public void handleTouch(Vector3 touch) {
		if(videoRewardPop != null)
			videoRewardPop.handleTouch(touch);
		else if(inviteRewardPop != null)
			inviteRewardPop.handleTouch(touch);
		else if(congratsPop != null)
			congratsPop.handleTouch(touch.x, touch.y);
	}
	
	@Override
	public boolean canShowAd() {
		return casino.canShowVideo();
	}

	private void inviteFriends() {
		if(inviteFriend) {
			inviteFriend = false;
			casino.invite(inviteListener);
		}
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	/**
	 * Starts an ad immediately, while startTheVideo waits for the flag that the video row sets.
	 */
	@Override
	public void startVideo() {
		casino.playAd(this);
	}
	
	public void startTheVideo() {
		if(startVideo) {
			startVideo = false;
			casino.playAd(this);
		}
	}

	@Override
	public void onVideoCompleted(String incentiveName, boolean skipped) {
		if(!skipped) {
			showVideoRewardPop = true;
			screen.updateBalance(2500);
		}
	}
	
	@Override
	public void disposeFonts() {
		
	}

	@Override
	public void onFetchCompleted() {
		
	}

	@Override
	public void onVideoStarted() {
		
	}

	@Override
	public void onFetchFailed() {
		
	}
}
