/*
 * Slides in a friends panel from the left and, once the player's friends are known, lists each one
 * as a scrolling row with avatar, level bar, chip balance and win percentage. Friends come from
 * the store cache if present, otherwise from the game's Facebook friend lookup, logging in first
 * when needed. Listener callbacks mostly just set boolean flags, and render consumes each flag on
 * a later frame: it builds the pane, retries the lookup, loads avatars one at a time and requests
 * stats from casinofriendsdetails.php. Parsed stats are written into the shared friends list,
 * which the rows read on every draw and which is then stored back in the cache. With no friends,
 * an invite button is shown that rewards 500 chips per sent invitation.
 */
package com.drarato.blackjack.popups;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.OnlinePlayers;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.interfaces.FBInviteListener;
import com.drarato.blackjack.interfaces.FriendsListener;
import com.drarato.blackjack.interfaces.LoginListener;
import com.drarato.blackjack.interfaces.OnResponseListener;
import com.drarato.blackjack.screens.GameChooser;

import java.util.HashMap;
import java.util.Vector;

public class FriendsPop extends MyDialogBox
{
	/**
	 * One row of the list, tied to a friend by its position in the shared friends vector; it draws
	 * with the popup's shared sprites, repositioning each just before drawing it so every row can
	 * reuse the same sprites.
	 */
	class FriendsImage extends Image
	{
		/**
		 * Pixel width of the gold fill; stays 0 until points arrive, so the bar shows empty at
		 * first.
		 */
		private float fillWidth = 0;
		/**
		 * Set once points are positive and never cleared, so the level, chips and win text keep
		 * showing afterwards.
		 */
		private boolean showData;
		private final int index;
		/**
		 * level is recomputed by getLvlWidth; levels caps every threshold loop at 130 steps.
		 */
		private int level, levels = 130;
		
		FriendsImage(int index)
		{
			this.index = index;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			// The frame sits at the row's top left; the avatar is shrunk to 97% of it and centred
			// inside, so the frame drawn next overlaps its edges.
			picFrame.setPosition(getX() + 5, getY() + getHeight() * 0.98f - picFrame.getHeight());
			if(friends.get(index).avatar != null)
			{
				friends.get(index).avatar.setSize(picFrame.getWidth() * 0.97f, picFrame.getHeight() * 0.97f);
				friends.get(index).avatar.setPosition(picFrame.getX() + picFrame.getWidth()/2f - 0.5f - friends.get(index).avatar.getWidth() / 2f, picFrame.getY() + 0.5f + picFrame.getHeight()/2f - friends.get(index).avatar.getHeight() / 2f);
				friends.get(index).avatar.draw(batch);
			}
			picFrame.draw(batch);
			lvlBar.setPosition(getX() + 75, picFrame.getY() + 5);
			lvlBar.draw(batch);
			// Points come from the details request, so until it answers this stays false and no
			// stats are drawn.
			if(friends.get(index).points > 0)
			{
				fillWidth = getLvlWidth(lvlBar.getWidth(), friends.get(index).points);
				showData = true;
			}
			if(showData)
			{
				// level is zero-based, so level 0 is shown as Lvl1, right-aligned to the end of
				// the bar.
				smallFont.draw(batch, "Lvl" + (level + 1), lvlBar.getX() + lvlBar.getWidth() - MFont.getWidth(smallFont, "Lvl" + (level + 1)), lvlBar.getY() + 22);
				chip.setPosition(getX() + 75, picFrame.getY() - 30);
				chip.draw(batch);
				chipsFont.draw(batch, friends.get(index).balance + "", chip.getX() + chip.getWidth() + 5, chip.getY() + chip.getHeight() * 0.7f);
				winFont.draw(batch, friends.get(index).winPercentage + " Win Percentage", getX(), 22 + getY(), getWidth(), Align.center, true);
			}
			lvlFill.setBounds(lvlBar.getX(), lvlBar.getY(), fillWidth, lvlBar.getHeight());
			lvlFill.draw(batch);
				
			// The translucent black box is drawn after the avatar, bar and stats, so it tints
			// them, while the name drawn after it stays on top.
			boxes.setPosition(getX(), getY());
			boxes.draw(batch);
			bigFont.draw(batch, friends.get(index).name, getX() + 75, getY() + getHeight() - 5);
		}

		/**
		 * Maps points onto the bar as progress between two point thresholds. With points 20: level
		 * 2, previous 15, next 22.5, so 150 * (5 / 7.5) = 100 pixels.
		 */
		private float getLvlWidth(float barWidth, double point)
		{
			level = getLevel(point);
			double prevPoints = getPointsForPreviousLevel(level);
			double nextPoints = getPointsForNextLevel(point);
			point = point - prevPoints;
			double total = nextPoints - prevPoints;
			System.out.println("Points=" + point + ", total=" + total);
			point = barWidth * (point / total);
			return (float) point;
		}
	
		/**
		 * Level 0 starts from 0 points. Otherwise it returns the threshold reached after
		 * level - 1 steps of 1.5x growth from 10, so level 2 gives 15.
		 */
		private double getPointsForPreviousLevel(int level)
		{
			if (level == 0)
				return 0;
			double points = 10;
			for(int i = 1; i <= levels; i++)
			{
				if (i == level)
					break;
				points *= 1.5f;
			}
			return points;
		}

		/**
		 * This function calculates the level of player from the number of points of player passed to this function;
		 * @param playerPoints points of the player
		 * @return level of the player
		 */
		private int getLevel(double playerPoints)
		{
			// Stays at levels if playerPoints reaches past all 130 thresholds; points under 10
			// give level 0, e.g. 5 stops at n = 1 and returns 0.
			int i = levels;
			double points = 10;
			for(int n = 1; n <= levels; n++)
			{
				if(points > playerPoints)
				{
					i = n - 1;
					break;
				}
				points *= 1.5f;
			}
			return i;
		}
		
		private double getPointsForNextLevel(double playerPoints)
		{
			// Returns the first threshold in the 10, 15, 22.5 sequence strictly above
			// playerPoints, e.g. 20 gives 22.5 and 5 gives 10, so a level 0 bar runs from 0 to 10
			// and 5 points fill 75 of 150 pixels.
			double points = 10;
			int i;
			for(i = 1; i <= levels; i++)
			{
				if (points > playerPoints)
					break;
				points *= 1.5f;
			}
			return points;
		}
	}
	
	private final GameChooser screen;
	private final Blackjack game;
	private MyButton inviteButton;
	private boolean noFriends, setPane;
	
	/**
	 * Login only raises a flag; the friend lookup itself runs later from render through
	 * fetchFriends.
	 */
	private final LoginListener loginListener = new LoginListener()
	{
		@Override
		public void onLogin(String id, String name)
		{
			fetchFriends = true;
		}
	};
	
	/**
	 * Results arrive here and become flags for render: null asks for another lookup on the next
	 * frame, an empty list shows the invite message, otherwise the list is stored and the pane,
	 * avatar loading and stats request are queued.
	 */
	private final FriendsListener friendsListener = new FriendsListener()
	{
		@Override
		public void setFriends(Vector<OnlinePlayers> onlineFriends)
		{
			if (onlineFriends == null)
				fetchFriends = true;
			else
			{
				System.out.println("Friends in Game --------------->" + onlineFriends.size());
				if (onlineFriends.size() == 0)
				{
					loading = false;
					noFriends = true;
				}
				else
				{
					friends = onlineFriends;
					setPane = true;
					setFriendsImage = true;
					getFriendsDetails = true;
				}
			}
		}
	};
	
	private Sprite bg, chip, picFrame, boxes, loadingIcon, lvlBar, lvlFill;
	private boolean loading = true, setFriendsImage;
	/**
	 * Static, so it is shared by every popup instance; rows index into it and the stats response
	 * updates its entries in place.
	 */
	private static Vector<OnlinePlayers> friends;
	private BitmapFont bigFont, smallFont, headingFont, chipsFont, winFont;
	/**
	 * Rewards 500 chips for each invitation sent and then closes the popup.
	 */
	private FBInviteListener inviteListener = new FBInviteListener()
	{
		@Override
		public void numOfInvitationSent(int num)
		{
			screen.updateBalance(num * 500);
			cancel();
		}
	};
	
	private boolean getFriendsDetails, fetchFriends;
	private int friendsInvited;
	
	public FriendsPop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, Blackjack game, GameChooser screen)
	{
		super(stage, skin, cancelInterface);
		this.screen = screen;
		this.game = game;
		setSprite();
		setFonts();
		// A cached list skips the lookup and only builds the pane, so avatar loading and the stats
		// request are not queued on that path.
		if (CasinoStore.getInstance().friends == null)
			if (game.isFacebookLogin())
				game.getGameFriends(friendsListener);
			else
				game.loginFacebook(loginListener);
		else
		{
			friends = CasinoStore.getInstance().friends;
			setPane = true;
		}
	}
	
	private void setFonts()
	{
		headingFont = setFont(40, Color.GOLDENROD);
		smallFont = setFont(20, Color.GOLD);
		bigFont = setFont(30, Color.GOLD);
		chipsFont = setFont(30, Color.WHITE);
		winFont = setFont(20, Color.GOLD);
	}

	@Override
	public void setSprite()
	{
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("setting bg");
		// bg starts one full width left of x = 0 and startAnimation tweens it to x = 0 over half a
		// second; render draws the content and stage only once it reaches 0.
		bg.setX(-bg.getWidth());
		picFrame = atlas.createSprite("frame");
		picFrame.setSize(60, 60);
		boxes = atlas.createSprite("button");
		boxes.setColor(0, 0, 0, 0.4f);
		boxes.setSize(bg.getWidth() * 0.95f, 125);
		loadingIcon = atlas.createSprite("loading icon");
		loadingIcon.setPosition(bg.getWidth() / 2f - loadingIcon.getWidth() / 2f, bg.getY() + bg.getHeight() / 2f - loadingIcon.getHeight() / 2f);
		loadingIcon.setOrigin(loadingIcon.getWidth() / 2f, loadingIcon.getHeight() / 2f);
		lvlBar = atlas.createSprite("button");
		lvlBar.setSize(150, 5);
		lvlBar.setColor(Color.BLACK);
		lvlFill = atlas.createSprite("button");
		lvlFill.setSize(0, lvlBar.getHeight());
		lvlFill.setColor(Color.GOLD);
		chip = atlas.createSprite("redchip");
		chip.setSize(30, 30);
		chip.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		inviteButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
		inviteButton.setColor(Color.RED);
		inviteButton.setText("Invite Friends", setFont(30, Color.GOLD));
		inviteButton.setSizeAccToText();
		inviteButton.setPosition(bg.getWidth() / 2 - inviteButton.getWidth() / 2,bg.getY() + 10);
				
		startAnimation();
	}
	
	private void startAnimation()
	{
		Timeline.createParallel().push(Tween.to(bg, SpriteAccessor.POSITION_XY, 0.5f).target(0, 0).start(CasinoStore.getInstance().getTweenManager()));
	}
	
	@Override
	public void setPane()
	{
		// Runs once per raised flag, building one FriendsImage row per friend in list order; rows
		// hold indexes, so replacing or shrinking the list afterwards would point rows at other or
		// missing entries.
		if(setPane)
		{
			setPane = false;
			Table table = new Table();
			
			pane = new ScrollPane(table);
			
			for (int i = 0; i < friends.size(); i++)
			{
				table.add(new FriendsImage(i)).size(boxes.getWidth(), boxes.getHeight()).padBottom(5);
				table.row();
			}
			
			pane.setBounds(0, 0, bg.getWidth() * 0.98f, 390);
			addPane();
			loading = false;
		}
	}

	@Override
	public void render(float delta, SpriteBatch batch)
	{
		batch.begin();
		bg.draw(batch);
		if(bg.getX() == 0)
		{
			headingFont.draw(batch, "FRIENDS", 0, 425, bg.getWidth(), Align.center, true);
			// loading stays true until a pane is built or an empty friend list is reported.
			if(loading)
			{
				loadingIcon.rotate(-8);
				loadingIcon.draw(batch);
			}
			else if(noFriends)
			{
				chipsFont.draw(batch, "No Friends Yet, Invite them and get 500 Chips per invite.", 10 + bg.getX(), bg.getHeight() / 2f + bg.getY(), bg.getWidth() - 20, Align.center, true);
				inviteButton.draw(batch);
			}
		}
		batch.end();
			
		if(bg.getX() == 0)
		{
			stage.act();
			stage.draw();
		}
		// Flag-driven steps run after drawing, each doing work only when its flag is set, so what
		// listener callbacks request happens here during render.
		setPane();
		fetchFriends();
		setFriendsImage();
		getFriendsDetails();
		handleClicks();
	}
	
	private void handleClicks()
	{
		if(inviteButton.isClicked())
			game.invite(inviteListener);
	}
	
	private void getFriendsDetails()
	{
		if(getFriendsDetails)
		{
			getFriendsDetails = false;
			// Builds a quoted, comma-separated id list such as 'a','b' and drops the trailing
			// comma; the flag is only raised for a non-empty list, so there is always a comma to
			// remove.
			String ids = "";
			for(int i = 0; i < friends.size(); i++)
				ids += "'" + friends.get(i).id + "',";
			ids = ids.substring(0, ids.length() - 1);
			HashMap<String, String> request = new HashMap<String, String>();
			request.put("ids", ids);
			game.setRequest(request, "casinofriendsdetails.php", new OnResponseListener()
			{
				@Override
				public void onResponse(String response)
				{
					System.out.println("Response of friends------------>" + response);
					JsonReader jReader = new JsonReader();
					JsonValue jValue = jReader.parse(response);
					// The response holds a count c and per-friend keys numbered from 1, such as
					// p1id, p1p and p1b; each entry is matched to a friend by id.
					int count = Integer.parseInt(jValue.getString("c", "0"));
					for(int i = 1; i <= count; i++)
					{
						String id = jValue.getString("p" + i + "id", "");
						int j;
						for(j = 0; j < friends.size(); j++)
						{
							if(friends.get(j).id.equals(id))
								break;
						}
						friends.get(j).points = Double.parseDouble(jValue.getString("p" + i + "p", "0"));
						// played and won each add up four counters, read from keys ending in bp,
						// pp, rp, sp and bw, pw, rw, sw.
						friends.get(j).played = Integer.parseInt(jValue.getString("p" + i + "bp", "0")) + Integer.parseInt(jValue.getString("p" + i + "pp", "0")) + Integer.parseInt(jValue.getString("p" + i + "rp", "0")) + Integer.parseInt(jValue.getString("p" + i + "sp", "0"));
						friends.get(j).won = Integer.parseInt(jValue.getString("p" + i + "bw", "0")) + Integer.parseInt(jValue.getString("p" + i + "pw", "0")) + Integer.parseInt(jValue.getString("p" + i + "rw", "0")) + Integer.parseInt(jValue.getString("p" + i + "sw", "0"));
						friends.get(j).balance = Long.parseLong(jValue.getString("p" + i + "b", "0"));
				
						if(friends.get(j).played == 0)
							friends.get(j).winPercentage = "0.0%";
						else
						{
							// Cut to one decimal digit by truncation, not rounding: 1 won of 3
							// gives 33.33333333333333, trimmed to 33.3%, while 1 of 2 gives 50.0
							// and stays 50.0%.
							friends.get(j).winPercentage = "" + ((double) friends.get(j).won / friends.get(j).played * 100);
							if(friends.get(j).winPercentage.substring(friends.get(j).winPercentage.indexOf("."), friends.get(j).winPercentage.length()).length() > 2)
								friends.get(j).winPercentage = friends.get(j).winPercentage.substring(0, friends.get(j).winPercentage.indexOf(".") + 2);
							friends.get(j).winPercentage += "%";
						}
					}
					// The updated list is cached, so a later popup skips the lookup.
					CasinoStore.getInstance().friends = friends;
				}
			});
		}
	}
	
	private void setFriendsImage()
	{
		if(setFriendsImage)
		{
			// Finds the first friend without an avatar, starts loading it unless that is already
			// in progress, then stops, so avatars load one at a time across frames; the flag is
			// never cleared and the loop finds nothing once all are set.
			for(int i = 0; i < friends.size(); i++)
			{
				if(!friends.get(i).imageSet)
				{
					if(!friends.get(i).settingImage)
						friends.get(i).setImage(game);
					break;
				}
			}
		}
	}
	
	private void fetchFriends()
	{
		if(fetchFriends)
		{
			fetchFriends = false;
			game.getGameFriends(friendsListener);
		}
	}

	@Override
	public void disposeFonts()
	{
		
	}

	public void handleTouch(Vector3 touch)
	{
		// A touch outside the panel closes it; the invite button reacts only while the no-friends
		// message is showing, the only time it is drawn.
		if(!bg.getBoundingRectangle().contains(touch.x, touch.y))
			cancel();
		else if(noFriends && inviteButton.contains(touch))
			inviteButton.setClicked();
	}
}
