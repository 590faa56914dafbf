/*
 * Hosts a set of tabbed MultiScreen views, of which at most one is treated as enabled when
 * rendering, and draws the shared header and back button over them. Input passes through a
 * multiplexer: the gesture detector comes first and turns flings into swipes on the enabled tab,
 * then this class handles touch-up and drag, unprojecting the coordinates for every tab. Tabs
 * switch, close or log out through startGame, closeTab, logout and closeAllTabs. Balance changes
 * are batched into one BalanceTransaction that render flushes when it is ready, and full
 * statistics are posted when leaving a game or hiding the screen.
 */
package com.drarato.blackjack.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.interfaces.MultiScreen;
import com.drarato.blackjack.interfaces.OnResponseListener;

import java.util.HashMap;
import java.util.Vector;

public class GameScreen implements Screen, InputProcessor, GestureDetector.GestureListener {
	/**
	 * Open tabs. render always reads one entry after its loop, so the list must not be empty while
	 * the screen renders.
	 */
	public Vector<MultiScreen> games = new Vector<MultiScreen>();
	
	private SpriteBatch batch;
	private Sprite header;
	private MyButton backButton;
	private TextureRegion[][] smallCards;
	
	private OrthographicCamera camera;
	private Vector3 touchPoint = new Vector3();
	
	Blackjack casino;
	public InputMultiplexer multiplexer;
	private BalanceTransaction moneyToBeUpdated;

	public GameScreen(Blackjack casino) {
		// Graphics are requested before setSprite reads the atlas further down the constructor.
		MyAssetManager.getInstance().load(MyAssetManager.All_GRAPHICS);
		this.casino = casino;
		camera = CasinoStore.getInstance().getCamera();
		batch = CasinoStore.getInstance().getSpriteBatch();
		
		games.add(new GameChooser(this, casino));
		// The first tab starts as the enabled one.
		games.lastElement().enable();
		((GameChooser)games.lastElement()).askGoodOrBad();
		
    	// adding inputprocessor to current screen
		GestureDetector gestureDetector = new GestureDetector(this);
		multiplexer = new InputMultiplexer();
		// The gesture detector is added before this class, so it sees each event first.
		multiplexer.addProcessor(gestureDetector);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
		
		setSprite();
		setFonts();
	}
	
	private void setFonts() {
	}

	private void setSprite() {
        
		TextureAtlas graphics =	MyAssetManager.getInstance().getGraphics();
		
		header = graphics.createSprite("header");
		header.setPosition(0, 440);
		
		backButton = new MyButton(graphics.createSprite("Back button"),null,"",true,false);
		backButton.setPosition(2, 480 - backButton.getHeight() - 2);
		
		// Cuts the sprite into 47x36 cells and gives each cell's texture linear filtering for
		// smoother scaling.
		smallCards = graphics.createSprite("small cards").split(47, 36); 
		for(int i = 0; i < smallCards.length; i++)
			for(int j  = 0; j < smallCards[i].length; j++)
				smallCards[i][j].getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	/**
	 * Shared helper that builds a font of the given size and colour with linear filtering.
	 */
	public BitmapFont setFont(int size,Color color) {
		BitmapFont font = CasinoStore.getNewFont(size);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.setColor(color);
		return font;
	}
	
	public void showConnectionError() {
		for (int i = 0; i < games.size(); i++) {
			games.get(i).showConnectionError();
		}
	}
	
	public void closeConnectionError() {
		for (int i = 0; i < games.size(); i++) {
			games.get(i).closeConnectionError();
		}
	}
	
	/**
	 * Posts one snapshot of balance, points and per-game statistics when online. The server
	 * response is only printed.
	 */
	public void updateData() {
	    if(CasinoStore.getInstance().online) {
			final HashMap<String, String> request = new HashMap<String, String>();
			request.put("uid", DataStore.getInstance().getUID());
			request.put("bal", ""+DataStore.getInstance().getAmount(true));
			
			request.put("points", ""+DataStore.getInstance().getPoints(true));
			
			request.put("blackjack_played", ""+DataStore.getInstance().getBlackjackPlayed(true));
			request.put("poker_played", ""+DataStore.getInstance().getPokerPlayed(true));
			request.put("roulette_played", ""+DataStore.getInstance().getRoulettePlayed(true));
			request.put("slots_played", ""+DataStore.getInstance().getSlotMachinePlayed(true));
			
			request.put("blackjack_won", ""+DataStore.getInstance().getBlackjackWon(true));
			request.put("poker_won", ""+DataStore.getInstance().getPokerWon(true));
			request.put("roulette_won", ""+DataStore.getInstance().getRouletteWon(true));
			request.put("slots_won", ""+DataStore.getInstance().getSlotMachineWon(true));
			
			request.put("blackjack_total_earning", ""+DataStore.getInstance().getBlackjackEarning(true));
			request.put("poker_total_earning", ""+DataStore.getInstance().getPokerEarning(true));
			request.put("roulette_total_earning", ""+DataStore.getInstance().getRouletteEarning(true));
			request.put("slots_total_earning", ""+DataStore.getInstance().getSlotMachineEarning(true));
			
			request.put("blackjack_highest_win", ""+DataStore.getInstance().getBlackjackHighestEarning(true));
			request.put("poker_highest_win", ""+DataStore.getInstance().getPokerHighestEarning(true));
			request.put("roulette_highest_win", ""+DataStore.getInstance().getRouletteHighestEarning(true));
			request.put("slots_highest_win", ""+DataStore.getInstance().getSlotMachineHighestEarning(true));
			
			request.put("blackjacks", ""+DataStore.getInstance().getBlackjacks(true));
			request.put("blackjack_busts", ""+DataStore.getInstance().getBlackjackBusts(true));
			request.put("blackjack_streak", ""+DataStore.getInstance().getBlackjackLongestStreak(true));
			
			request.put("poker_streak", ""+DataStore.getInstance().getPokerLongestStreak(true));
			request.put("sit_n_go_won", ""+DataStore.getInstance().getSitNGoWon(true));
			request.put("allin_won", ""+DataStore.getInstance().getAllinWon(true));
			
			request.put("royal_flush", ""+DataStore.getInstance().getRoyalFlush(true));
			request.put("straight_flush", ""+DataStore.getInstance().getStraightFlush(true));
			request.put("four_of_a_kind", ""+DataStore.getInstance().getFourOfAKind(true));
			request.put("full_house", ""+DataStore.getInstance().getFullHouse(true));
			request.put("flush", ""+DataStore.getInstance().getFlush(true));
			request.put("straight", ""+DataStore.getInstance().getStraight(true));
			
			casino.setRequest(request, "casinoupdate.php", new OnResponseListener() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
				}
			});				
	    }
	}

	@Override
	public void show() {
	}
	
	/**
	 * The replaced tab must already be in the list, because its index is used to overwrite its
	 * slot. Statistics are pushed only when the tab being left is a game.
	 */
	public void startGame(MultiScreen oldScreen,MultiScreen newScreen) {
		newScreen.enable();
		oldScreen.disable();
		if (oldScreen.isGame()) {
			updateData();
		}
		games.set(games.indexOf(oldScreen), newScreen);
	}
	
	@Override
	public void render(float delta) {
		CasinoStore.getInstance().getTweenManager().update(delta);
		
		// Disabled tabs are drawn first and the enabled one is drawn last, so it appears on top.
		// If several are enabled, the last one found wins.
		int enableIndex = 0;
		for (int i = 0; i < games.size(); i++)
		{
			if (!games.get(i).isEnable())
			{
				games.get(i).render(delta);
			}
			else
			{
				enableIndex = i;
			}
		}
		games.get(enableIndex).render(delta);
		
		// The header and back button are drawn after all tabs, so they stay above them.
		batch.begin();
		header.draw(batch);
		backButton.getSprite().draw(batch);
		batch.end();

		handleClicks();
		
		// The pending balance is sent only when its transaction says a request is due.
		if (moneyToBeUpdated != null && moneyToBeUpdated.requestToSend()) {
			moneyToBeUpdated.sendRequest(casino,this);
		}
	}
	
	private void handleClicks() {
		// The exit popup opens on the enabled tab, not on the screen itself.
		if (backButton.isClicked()) {
			for (int i = 0; i < games.size(); i++) {
				if (games.get(i).isEnable()) {
					games.get(i).openExitPop();
				}
			}
		}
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
		if(CasinoStore.getInstance().online)
		{
			updateData();
		}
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

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Screen pixels are converted to world coordinates before any hit test. A back-button hit
		// consumes the touch; otherwise every tab, enabled or not, receives it.
		touchPoint.set(screenX, screenY, 0);
		camera.unproject(touchPoint);
		if (backButton.contains(touchPoint)) {
			backButton.setClicked();
			return true;
		}
		else {
			for (int i = 0; i < games.size(); i++) {
				games.get(i).touchUp(touchPoint);
			}
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		touchPoint.set(screenX, screenY, 0);
		camera.unproject(touchPoint);
		
		for (int i = 0; i < games.size(); i++) {
			games.get(i).touchDragged((int) touchPoint.x, (int) touchPoint.y, pointer);
		}
		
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

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// A fling with positive horizontal velocity calls swipeLeft and any other calls
		// swipeRight. The fling is always reported as handled.
		if (velocityX > 0) {
			for (int i = 0; i < games.size(); i++) {
				if (games.get(i).isEnable()) {
					games.get(i).swipeLeft();
				}
			}
		}
		else {
			for (int i = 0; i < games.size(); i++) {
				if (games.get(i).isEnable()) {
					games.get(i).swipeRight();
				}
			}
		}
		return true;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	public void closeTab(MultiScreen game) {
		// The last remaining tab is never removed; it is swapped for a fresh GameChooser.
		if (games.size() == 1) {
			startGame(game, new GameChooser(this, casino));
		}
		else {
			int index = games.indexOf(game);
			games.remove(game);
			// The left neighbour of the closed tab is enabled. For example, closing B in [A, B, C]
			// enables A, while closing A enables B, which is now at index 0.
			if (index != 0) {
				games.get(index - 1).enable();
			}
			else {
				games.get(0).enable();
			}
		}
	}

	public void logout(GameChooser game) {
		// Logging out works only with a single tab. It returns to the main screen and, when
		// online, resets the stored IDs to "0". With more tabs open, the chooser is asked to close
		// them first.
		if (games.size() == 1) {
			casino.setScreen(new MainScreen(casino));
			if (CasinoStore.getInstance().online) {
				if(!DataStore.getInstance().getFBId().equals("0")) {			
					DataStore.getInstance().setFBid("0");
				}
				DataStore.getInstance().setUID("0");
			}
		}
		else {
			game.showToCloseAllTabs();
		}
	}

	public void closeAllTabs() {
		boolean enabled = false;
		// Walks backwards so that removals don't shift entries not yet visited. Non-game tabs are
		// removed, and every game tab opens its exit popup. Only the highest-indexed game tab
		// stays enabled.
		for (int i = games.size() - 1; i >= 0; i--) {
			if (!games.get(i).isGame()) {
				games.remove(i);
			}
			else
			{
				games.get(i).openExitPop();
				if (!enabled) {
					games.get(i).enable();
					enabled = true;
				}
				else {
					games.get(i).disable();
				}
			}
		}
		// With no tabs left, this follows the same path as a single-tab logout.
		if (games.size() == 0) {
			casino.setScreen(new MainScreen(casino));
			if (CasinoStore.getInstance().online) {
				if(!DataStore.getInstance().getFBId().equals("0")) {			
					DataStore.getInstance().setFBid("0");
				}
				DataStore.getInstance().setUID("0");
			}
		}
	}

	public void updateBalance(long amount) {
		// Balance changes are ignored while offline. The first change creates the transaction and
		// later ones add to its pending amount.
		if (CasinoStore.getInstance().online) {
			if (moneyToBeUpdated == null) {
				moneyToBeUpdated = new BalanceTransaction(amount);
			}
			else
			{
				moneyToBeUpdated.addAmount(amount);
			}
		}
	}
}
