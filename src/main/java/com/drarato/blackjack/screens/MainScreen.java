/*
 * Runs the blackjack title screen: a fading background and title, a scrolling marquee, and three
 * entry buttons for online (Facebook), offline and guest play. Touches only mark buttons as
 * clicked. Network and login callbacks only raise boolean flags, and render() checks and clears
 * those marks and flags each frame. The online path chains Facebook login, registration, picture
 * download and a top-players fetch, each started by the previous step's success flag; guest play
 * skips the picture. Once loading is on and its timer runs out, the screen switches to GameScreen:
 * at once offline, online only after openScreen is set.
 */
package com.drarato.blackjack.screens;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.SpriteAccessor;
import com.drarato.blackjack.Timer;
import com.drarato.blackjack.games.PlayerRanking;
import com.drarato.blackjack.interfaces.FbBmpData;
import com.drarato.blackjack.interfaces.LoginListener;
import com.drarato.blackjack.interfaces.OnResponseListener;
import com.drarato.blackjack.popups.ConnectionErrorPop;

import java.util.HashMap;

/**
 * Acts both as the drawn screen and as the input processor it installs for itself in the
 * constructor.
 */
public class MainScreen implements Screen , InputProcessor{
	private Blackjack casino;
	private Sprite blurredBg , bg , blurOverlay,casinoName;
	/**
	 * Started in setSprite; when it reports time over, setBlur runs the second fade that swaps the
	 * sharp background for the blurred one and brings in the title and buttons.
	 */
	private Timer blurTimer = new Timer(3,true);
	private OrthographicCamera camera ;
	private SpriteBatch batch ;
	private MyButton onlineButton , offlineButton , guestButton ; 
	private Sprite loadingSprite;
	private BitmapFont bigFont , smallFont ; 
	/**
	 * Its 24 characters, including the trailing space, set the marquee cycle; increaseCount wraps
	 * marqueeOffset at this length.
	 */
	private String marqueeText  = "THE ROYAL 21 BLACKJACK. ";   
	private int marqueeOffset = 0 ;
	/**
	 * Sets the marquee pace: each time it runs out, marqueeOffset moves on by one character.
	 */
	private Timer countTimer = new Timer(150, false);
	/**
	 * While true, the loading sprite and ads show, touches are ignored, and loadingTimer counts
	 * toward GameScreen; callbacks set it back to false when retries run out or Facebook login
	 * fails.
	 */
	private boolean loading ;
	/**
	 * Raised by a failed registration so the retry is sent from the next render frame; registerId,
	 * registerName and registerFacebook hold the arguments for that replay.
	 */
	private boolean registerAgain , registerFacebook ;
	private String registerId , registerName ;
	private Timer loadingTimer = new Timer(3, true);
	/**
	 * One retry counter shared by registration, picture download and the top-players request; each
	 * success resets it to 0, a failure at 0 to 4 retries, so the sixth failure in a row shows the
	 * connection error.
	 */
	private int requestCount ; 
	/**
	 * Non-null while the connection error popup is open; touchUp then gives every touch to it
	 * instead of the buttons.
	 */
	private ConnectionErrorPop connectionPop ;
	
	private boolean showConnectionError;
	/**
	 * Reused for every touch so unprojecting does not allocate a new vector each time.
	 */
	private Vector3 touchPoint = new Vector3() ;
	
	/**
	 * Flags raised by callbacks and consumed in render: loginOnline repeats onlineLogin after
	 * Facebook login, setOnlinePic starts the picture download, setOnlinePlayers is not read here,
	 * and openScreen lets drawLoading leave for GameScreen when online.
	 */
	protected boolean loginOnline , setOnlinePic , setOnlinePlayers , openScreen;
	private boolean setTopPlayers;

	public MainScreen(Blackjack casino) {
		this.casino = casino;
		// Camera and batch are shared from CasinoStore; touchUp unprojects with this same camera.
		camera = CasinoStore.getInstance().getCamera();
		batch = CasinoStore.getInstance().getSpriteBatch();
		// Registers the accessor that the OPACITY tweens in removeBlur and setBlurAnimation need
		// to animate Sprite alpha.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		setSprite();
		setFonts();
		Gdx.input.setInputProcessor(this);
	}
	
	private void setFonts() {
		bigFont = setFont(50 , Color.MAROON);
		smallFont = setFont(18, Color.RED);
	}

	private void setSprite() {
		blurredBg = MyAssetManager.getInstance().getMainScreen().createSprite("mainbgblur");
		blurredBg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("mainbg");
		bg.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// A second sprite over the blurred region, drawn above bg, so the screen starts blurred
		// and removeBlur can fade it away to reveal the sharp image.
		blurOverlay = new Sprite(blurredBg);
		blurOverlay.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		casinoName = atlas.createSprite("casino name");
		casinoName.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		casinoName.setPosition(380, 45);
		// Starts invisible; setBlurAnimation fades it in, and render draws the title text and
		// marquee only once its alpha passes 0.75.
		casinoName.setAlpha(0);
		
		onlineButton = new MyButton(atlas.createSprite("online"),null,"",true , false);
		offlineButton = new MyButton(atlas.createSprite("offline"),null,"",true , false);
		guestButton = new MyButton(atlas.createSprite("guest"), null,"",true , false);
		// The three buttons are centred on y 360, 240 and 120, all using onlineButton's height for
		// the offset.
		onlineButton.setPosition(75, 360-onlineButton.getHeight()/2);
		offlineButton.setPosition(75, 240-onlineButton.getHeight()/2);
		guestButton.setPosition(75, 120-onlineButton.getHeight()/2);
		onlineButton.setText("ONLINE",setFont(30, Color.WHITE));
		offlineButton.setText("OFFLINE",setFont(30, Color.WHITE));
		guestButton.setText("GUEST",setFont(30, Color.WHITE));
		onlineButton.setCustomPosition(110, 46);
		offlineButton.setCustomPosition(110, 46);
		guestButton.setCustomPosition(110, 46);
		// Hidden until setBlurAnimation fades their sprites in.
		onlineButton.setAlpha(0);
		offlineButton.setAlpha(0);
		guestButton.setAlpha(0);
		// Starts the delay that setBlur checks every frame before the second fade.
		blurTimer.start();
		loadingSprite = atlas.createSprite("loading");
		loadingSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		removeBlur();
	}

	private void removeBlur() {
		// Fades the blurred copy over the sharp background to transparent over 3 seconds.
		Timeline.createParallel().push(Tween.to(blurOverlay, SpriteAccessor.OPACITY, 3).target(0)).start(CasinoStore.getInstance().getTweenManager());
	}
	
	/**
	 * Creates a fresh font on every call, so each button gets its own, linearly filtered and in
	 * the given colour.
	 */
	public BitmapFont setFont(int size,Color color){
		BitmapFont font = CasinoStore.getNewFont(size);
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		font.setColor(color);
		return font ;
	}
	/**
	 * Empty, since all setup, including taking input, happens in the constructor.
	 */
	@Override
	public void show() {
		
	}

	@Override
	public void render(float delta) {
		// Tweens advance before drawing, so each frame shows alpha values already updated for this
		// delta.
		CasinoStore.getInstance().getTweenManager().update(delta);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The colour set here is used by the next frame's glClear, as this frame's clear has
		// already run.
		Gdx.gl.glClearColor(0.10f, 0.45f, 0.10f, 1);
		batch.begin();
		// Draw order is the layering: blurredBg at the bottom, sharp bg over it, blurOverlay
		// above, then the title; fading bg out later reveals blurredBg underneath.
		blurredBg.draw(batch);
		bg.draw(batch);
		blurOverlay.draw(batch);
		casinoName.draw(batch);
		// The title text and marquee appear only once the title sprite is mostly faded in, and the
		// marquee advances only while shown.
		if(casinoName.getColor().a>0.75f){
			bigFont.draw(batch, "BLACKJACK 21", casinoName.getX()+50, casinoName.getY()+210);
			// Doubling the marquee text lets a 25-char window wrap past the end; marqueeOffset stays
			// below marqueeText.length() (24), so marqueeOffset+25 is at most 48, the doubled length, and
			// substring never overflows.
			String text = (marqueeText+marqueeText).substring(marqueeOffset , marqueeOffset+25);
			// Centres the marquee window at 195 units right of the title sprite's x by subtracting
			// half its measured width.
			smallFont.draw(batch, text ,  casinoName.getX()+195-MFont.getWidth(smallFont, text)/2 ,  casinoName.getY()+160 );
			increaseCount();
		}
		onlineButton.draw(batch);
		offlineButton.draw(batch);
		guestButton.draw(batch);
		drawLoading();
		batch.end();
		if(connectionPop!=null){
			connectionPop.render(delta,batch);
		}
		// State flags are polled after drawing; each handler clears its own flag before acting, so
		// a flag raised again during that work is handled on a later frame.
		setBlur();
		setOnlinePic();
		handleClicks();
		loginOnline();
		setTopPlayers();
		showConnectionError();
		registerAgainAndAgain();
	}

	/**
	 * Replays a failed registration with the arguments saved by registerAgain, at most one attempt
	 * per frame.
	 */
	private void registerAgainAndAgain() {
		if(registerAgain){
			registerAgain = false;
			register(registerId, registerName, registerFacebook);
		}
	}

	/**
	 * Reuses cached rankings when rankingArr is already filled and opens the way at once;
	 * otherwise asks the server and fills rankingArr from keys p1 to pc, where c is the count.
	 */
	private void setTopPlayers() {
		if(setTopPlayers){
			setTopPlayers = false;
			if(CasinoStore.getInstance().rankingArr==null){
				HashMap<String, String> request = new HashMap<String, String>();
				casino.setRequest(request, "casinogettopbjplayers.php", new OnResponseListener() {
					
					@Override
					public void onResponse(String response) {
						System.out.println("Top Player ="+response);
						if(response!=null && response.length()!=0){
							requestCount = 0;
							JsonReader jReader = new JsonReader();
							JsonValue jValue = jReader.parse(response);
							// With c=3 the loop reads the p1, p2 and p3 keys into indexes 0 to 2;
							// a missing c gives an empty array.
							int count = Integer.parseInt(jValue.getString("c", "0"));
							CasinoStore.getInstance().rankingArr = new PlayerRanking[count];
							for (int i = 1; i <= count; i++) {
								// Win rate is rw/rp*100, e.g. rw=3, rp=12 gives 25, and 0 when rp is
								// 0. The rp default is "", so a missing rp makes parseFloat throw
								// instead of dividing.
								float played = Float.parseFloat(jValue.getString("p"+i+"rp", ""));
								CasinoStore.getInstance().rankingArr[i-1] = new PlayerRanking(jValue.getString("p"+i+"name") ,
										played == 0 ? 0 : Float.parseFloat(jValue.getString("p"+i+"rw", "0")) / played  *100 ,
												jValue.getString("p"+i+"id", "") ,
														Double.parseDouble(jValue.getString("p"+i+"p", "3")));
							} 
							// Only a successful top-players load lets drawLoading move on after an
							// online login.
							openScreen = true;
							System.out.println("->>>>>>>>>>>>>>>>>>>All is Well");
						}else{
							// Same retry rule as registration: failures at requestCount 0 to 4
							// retry on the next frame, and the sixth stops loading and shows the
							// error popup.
							if(requestCount==5){
								loading = false;
								showConnectionError = true;
							}else{
								requestCount++;
								setTopPlayers = true;
							}
						}
					}
				});
			}else{
				openScreen = true ;
			}
		}
		
	}

	/**
	 * Opens at most one popup; its close callback clears connectionPop, which hands touches back
	 * to the buttons.
	 */
	private void showConnectionError() {
		if(showConnectionError){
			showConnectionError = false;
			if(connectionPop==null)
				connectionPop = new ConnectionErrorPop(null,null,new DialogCloseInterface() {
					
					@Override
					public void makeItNull() {
						connectionPop=null;
					}
				});
		}
		
	}

	/**
	 * Receives the downloaded Facebook picture; a null sprite counts as a failed download and is
	 * retried through setOnlinePic under the shared requestCount limit.
	 */
	private FbBmpData imageListener = new FbBmpData() {
		
		@Override
		public void onComplete(Sprite picSprite) {
			if(picSprite == null ){
				if(requestCount == 5){//may be no internet available
					showConnectionError = true;
					loading = false;
				}else{
					requestCount++;
					setOnlinePic = true;// this to reget it 
				}
			}else{
				requestCount = 0 ;
				// The clipped copy becomes the shared profile picture, and success moves the chain
				// on to the top-players fetch.
				Sprite clip = CasinoStore.clip(picSprite, -1);
				CasinoStore.getInstance().onlinePic = clip;
				CasinoStore.getInstance().onlinePic.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				setTopPlayers = true;
				System.out.println("------------------->Picture is set");
			}
		}
	};
	/**
	 * Starts the download only when a Facebook id is stored, that is, not "0"; the result arrives
	 * in imageListener.
	 */
	private void setOnlinePic() {
		if(setOnlinePic){
			setOnlinePic = false;
			if(!DataStore.getInstance().getFBId().equals("0")){
				casino.downloadSprite("http://graph.facebook.com/"+DataStore.getInstance().getFBId()+"/picture?type=large", imageListener);
			} 
		}
	}

	/**
	 * Whenever nothing is loading it hides ads and returns; while loading it draws the loading
	 * sprite and shows ads, and after loadingTimer runs out it switches to GameScreen: at once
	 * offline, online only once openScreen is set.
	 */
	private void drawLoading() {
		if(!loading){
			casino.hideAds();
			return ;
		}
		loadingSprite.draw(batch);
		// The timer starts on the first loading frame, so the wait counts from when loading began.
		if(!loadingTimer.isTimerStarted()){
			loadingTimer.start();
		}else{
			if(loadingTimer.isTimeOver()){
				if(!CasinoStore.getInstance().online)casino.setScreen(new GameScreen(casino));
				else if(openScreen)casino.setScreen(new GameScreen(casino));
			}
		}
		casino.showAds();
	}

	/**
	 * Runs the second half of an online login on the frame after loginListener stored the Facebook
	 * id.
	 */
	private void loginOnline() {
		if(loginOnline){
			loginOnline = false;
			onlineLogin();
		}
	}

	/**
	 * Clicks are marked in touchUp; at most one branch runs per frame, checked in online, offline,
	 * guest order.
	 */
	private void handleClicks() {
		if(onlineButton.isClicked()){
			onlineLogin();
		}else if(offlineButton.isClicked()){
			// Offline play shows the welcome popup only on the first entry ever, which is then
			// recorded so it is skipped next time.
			CasinoStore.getInstance().online = false ;
			CasinoStore.getInstance().toShowWelcomePop = !DataStore.getInstance().haveEntered();
			if(CasinoStore.getInstance().toShowWelcomePop)DataStore.getInstance().setEntered();
			loading = true ;
		}else if(guestButton.isClicked()){
			loginGuest();
		}
	}	

	/**
	 * Registers under the device's machine id, fetching it from casino while the stored id is "0",
	 * and clears any earlier profile picture; isFacebook false later skips the picture download.
	 */
	private void loginGuest() {
		loading = true ;
		requestCount = 0 ;
		CasinoStore.getInstance().online= true ;
		CasinoStore.getInstance().onlinePic = null ;
		DataStore.getInstance().setUID("0");
		if(DataStore.getInstance().getMachineId().equals("0")){
			DataStore.getInstance().setMachineId(casino.getMachineId());
			register(DataStore.getInstance().getMachineId() , "Guest" ,  false);
			DataStore.getInstance().setName(true, "Guest");
		}else{
			register(DataStore.getInstance().getMachineId() , "Guest", false);
			DataStore.getInstance().setName(true, "Guest");
		}
	}

	/**
	 * With no stored Facebook id ("0") this starts the Facebook login and waits for loginListener;
	 * otherwise it registers with the stored id and full name and stores a shortened display name.
	 */
	private void onlineLogin() {
		loading = true ;
		requestCount = 0 ;
		CasinoStore.getInstance().online= true ;
		// The uid is reset to "0" before register sends it; the server reply supplies the real
		// one.
		DataStore.getInstance().setUID("0");
		if(DataStore.getInstance().getFBId().equals("0")){
			casino.loginFacebook(loginListener);
		}else{
			register(DataStore.getInstance().getFBId() , DataStore.getInstance().getFBName() , true);
			String name = DataStore.getInstance().getFBName();
			// A name over 10 characters is cut at its first space, then to 10 characters if still
			// too long: "ABCDEFGHIJKL MN" becomes "ABCDEFGHIJKL", then "ABCDEFGHIJ". An empty name
			// leaves the stored name as it was.
			if(name.length()>0){
				if(name.length()>10){
					if(name.contains(" ")){
						int space = name.indexOf(" ");
						name = name.substring(0,space);
					}
					if(name.length()>10){
						name = name.substring(0,10);
					}
				}
				
				DataStore.getInstance().setName(CasinoStore.getInstance().online, name);
			}
		}
	}

	/**
	 * Sends the stored uid, id and name to casinoregister.php; a null or empty reply is retried
	 * through registerAgain under the shared requestCount limit, and a real reply is parsed into
	 * DataStore with missing numbers read as 0.
	 */
	private void register(String id , String name , final boolean isFacebook) {
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("uid", DataStore.getInstance().getUID());
		request.put("id", id);
		request.put("name", name);
		request.put("gmail", "");
		System.out.println("MainScreen.register()");
		casino.setRequest(request, "casinoregister.php", new OnResponseListener() {

			@Override
			public void onResponse(String response) {
				System.out.println("MainScreen.onResponse->"+response);
				if(response==null || response.length()==0){
					if(requestCount==5){
						showConnectionError = true;
						loading = false;
					}else{
						requestCount++;
						registerAgain(id,name,isFacebook);
					}
				}else{
					requestCount = 0;
					JsonReader jReader = new JsonReader();
					JsonValue jValue = jReader.parse(response);
					DataStore.getInstance().setUID(jValue.getString("uid","0"));
					DataStore.getInstance().setAmount(Long.parseLong(jValue.getString("bal", "0")),true);
					DataStore.getInstance().setPoints(jValue.getString("points", "0"),true);
					DataStore.getInstance().setBlackjackPlayed(Integer.parseInt(jValue.getString("blackjack_played", "0")),true);
					DataStore.getInstance().setPokerPlayed(Integer.parseInt(jValue.getString("poker_played", "0")),true);
					DataStore.getInstance().setRoulettePlayed(Integer.parseInt(jValue.getString("roulette_played", "0")),true);
					DataStore.getInstance().setSlotsPlayed(Integer.parseInt(jValue.getString("slots_played", "0")),true);
					DataStore.getInstance().setBlackjackWon(Integer.parseInt(jValue.getString("blackjack_won", "0"))  , true);
					DataStore.getInstance().setPokerWon(Integer.parseInt(jValue.getString("poker_won", "0")) , true);
					DataStore.getInstance().setRouletteWon(Integer.parseInt(jValue.getString("roulette_won", "0"))  , true);
					DataStore.getInstance().setSlotsWon(Integer.parseInt(jValue.getString("slots_won", "0")) , true);
					
					DataStore.getInstance().setBlackjackEarning(Integer.parseInt(jValue.getString("blackjack_total_earning", "0")) , true);
					DataStore.getInstance().setPokerEarning(Integer.parseInt(jValue.getString("poker_total_earning", "0")) , true);
					DataStore.getInstance().setRouletteEarning(Integer.parseInt(jValue.getString("roulette_total_earning", "0"))  , true);
					DataStore.getInstance().setSlotsEarning(Integer.parseInt(jValue.getString("slots_total_earning", "0")) , true);
					
					DataStore.getInstance().setBlackjackHighestEarning(Integer.parseInt(jValue.getString("blackjack_highest_win", "0")) , true);
					DataStore.getInstance().setPokerHighestEarning(Integer.parseInt(jValue.getString("poker_highest_win", "0")) , true);
					DataStore.getInstance().setRouletteHighestEarning(Integer.parseInt(jValue.getString("roulette_highest_win", "0"))  , true);
					DataStore.getInstance().setSlotsHighestEarning(Integer.parseInt(jValue.getString("slots_highest_win", "0")) , true);
					
					DataStore.getInstance().setBlackjacks(Integer.parseInt(jValue.getString("blackjacks", "0")),true);
					DataStore.getInstance().setBlackjackBusts(Integer.parseInt(jValue.getString("blackjack_busts", "0")),true);
					DataStore.getInstance().setBlackjackLongestStreak(Integer.parseInt(jValue.getString("blackjack_streak", "0")),true);
					DataStore.getInstance().setPokerLongestStreak(Integer.parseInt(jValue.getString("poker_streak", "0")),true);
					DataStore.getInstance().setSitNGoWon(Integer.parseInt(jValue.getString("sit_n_go_won", "0")),true);
					DataStore.getInstance().setAllinWon(Integer.parseInt(jValue.getString("allin_won", "0")),true);
					
					DataStore.getInstance().setRoyalFlush(Integer.parseInt(jValue.getString("royal_flush", "0")),true);
					DataStore.getInstance().setStraightFlush(Integer.parseInt(jValue.getString("straight_flush", "0")),true);
					DataStore.getInstance().setFourOfAKind(Integer.parseInt(jValue.getString("four_of_a_kind", "0")),true);
					DataStore.getInstance().setFullHouse(Integer.parseInt(jValue.getString("full_house", "0")),true);
					DataStore.getInstance().setFlush(Integer.parseInt(jValue.getString("flush", "0")),true);
					DataStore.getInstance().setStraight(Integer.parseInt(jValue.getString("straight", "0")),true);
					
					// ftime decides whether the welcome popup shows for this online player; a
					// missing value means false.
					CasinoStore.getInstance().toShowWelcomePop = Boolean.parseBoolean(jValue.getString("ftime","false"));
					
					// Facebook logins (isFacebook true) fetch the profile picture first, whose success
					// then sets setTopPlayers; guest logins skip the picture and go straight to
					// top players.
					setTopPlayers = !isFacebook;
					setOnlinePic = isFacebook ;
				}
			
			}
		});
	}
	/**
	 * Only stores the arguments and raises registerAgain; registerAgainAndAgain sends the retry on
	 * the next frame.
	 */
	private void registerAgain(String id  , String name , boolean isFacebook){
		registerId = id ;
		registerName = name ;
		registerFacebook = isFacebook ;
		registerAgain = true ; 
	}
	
	/**
	 * Runs only while the marquee is drawn; starts countTimer on first use and, each time it runs
	 * out, moves the window one character and restarts it.
	 */
	private void increaseCount() {
		if(!countTimer.isTimerStarted()){countTimer.start();}
		if(countTimer.isTimeOver()){
			// Wraps back to 0 after the last character, so the scrolling window in render always
			// fits inside marqueeText+marqueeText.
			marqueeOffset = (marqueeOffset+1)%marqueeText.length();
			countTimer.reset();
		}
	}

	/**
	 * Once blurTimer reports time over, it is reset and the second fade runs.
	 */
	private void setBlur() {
		if(blurTimer.isTimeOver()){
			blurTimer.reset();
			setBlurAnimation();
		}
		
	}

	/**
	 * Passed to casino.loginFacebook by onlineLogin; on success it stores the Facebook id and name
	 * and raises loginOnline, so onlineLogin runs again and this time registers.
	 */
	public LoginListener loginListener = new LoginListener() {
		
		@Override
		public void onLogin(String id, String name) {
			// A null id means the Facebook login failed or was cancelled, so the overlay is
			// dropped and the buttons work again.
			if(id!=null){
				DataStore.getInstance().setFBid(id);
				DataStore.getInstance().setFBName(name);
				loginOnline = true ;
			}else{
				loading = false ;
			}
		}
	};
	
	/**
	 * Fades the sharp bg out over 3 seconds to reveal blurredBg beneath, while the title and all
	 * three button sprites fade in over 1.5 seconds in parallel.
	 */
	private void setBlurAnimation() {
		Timeline.createParallel().push(Tween.to(bg, SpriteAccessor.OPACITY, 3).target(0))
		.push(Tween.to(casinoName, SpriteAccessor.OPACITY, 1.5f).target(1))
		.push(Tween.to(onlineButton.getSprite(), SpriteAccessor.OPACITY, 1.5f).target(1))
		.push(Tween.to(offlineButton.getSprite(), SpriteAccessor.OPACITY, 1.5f).target(1))
		.push(Tween.to(guestButton.getSprite(), SpriteAccessor.OPACITY, 1.5f).target(1))
		.start(CasinoStore.getInstance().getTweenManager());
	}
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		System.out.println("MainScreen.hide()");
	}

	@Override
	public void dispose() {
		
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
	 * Touches act on release and are ignored while loading; screen coordinates are unprojected
	 * through the shared camera before hit tests. An open error popup takes the touch; otherwise
	 * the first button containing the point is marked clicked for handleClicks. Always returns
	 * true.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(!loading ){
			touchPoint.set(screenX,screenY,0);
			camera.unproject(touchPoint);
			if(connectionPop!=null){
				connectionPop.handleTouch(touchPoint.x,touchPoint.y);
			}else{
				if(onlineButton.contains(touchPoint)){
					onlineButton.setClicked();
				}else if(offlineButton.contains(touchPoint)){
					offlineButton.setClicked();
				}else if(guestButton.contains(touchPoint)){
					guestButton.setClicked();
				}
			}
		}
		return true;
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
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
