package com.drarato.blackjack;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.drarato.blackjack.games.PlayerRanking;

import java.util.Vector;

/**
 * Shared state of the whole game: one 800x480 camera, the batch and stage drawing with it, the
 * tween manager, the session caches and the fonts.
 */
public class CasinoStore {

	/**
	 * Made on the first getInstance call. That call must run where GL is available, since the
	 * constructor builds a SpriteBatch.
	 */
	private static CasinoStore instance;
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Stage stage;
	private TweenManager tweenManager;
	private Vector<Sprite> allAvatar;
	/** The page of libGDX's bundled default font, shared by every font made here. */
	private static TextureRegion fontPage;

	public boolean online;
	public Sprite onlinePic;
	/** -1 until the version request of BuyChipsPop has answered in this session. */
	public long crc = -1;
	public PlayerRanking[] rankingArr;
	public Vector<OnlinePlayers> friends;
	public boolean toShowWelcomePop;

	private CasinoStore() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		batch = new SpriteBatch();
		// The batch draws in the 800x480 world from the start, before the stage ever applies its
		// viewport.
		batch.setProjectionMatrix(camera.combined);
		stage = new Stage(new StretchViewport(800, 480, camera), batch);
		// Fits the viewport to the window at once. Without this, its screen size stays 0 until the
		// first resize, and touches map wrongly.
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		tweenManager = new TweenManager();
	}

	public static CasinoStore getInstance() {
		if (instance == null)
			instance = new CasinoStore();
		return instance;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public Stage getStage() {
		return stage;
	}

	public TweenManager getTweenManager() {
		return tweenManager;
	}

	/**
	 * The avatars are read from the atlas on the first call and kept, so later calls may pass null.
	 */
	public Vector<Sprite> getAllAvatar(TextureAtlas atlas) {
		if (allAvatar == null) {
			allAvatar = new Vector<Sprite>();
			for (Sprite avatar : atlas.createSprites("avatar"))
				allAvatar.add(avatar);
		}
		return allAvatar;
	}

	/**
	 * A new font on every call, with its own data, drawing size units tall at data scale 1. All
	 * share one page texture, so opening popups loads no more of them.
	 */
	public static BitmapFont getNewFont(int size) {
		// The page texture is made once and never disposed here, because every font returned
		// shares it.
		if (fontPage == null)
			fontPage = new TextureRegion(new Texture(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.png")));
		// flip false, so glyphs draw y-up like the camera. true rounds draw positions to whole
		// units.
		BitmapFont font = new BitmapFont(new BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/lsans-15.fnt"), false),
				fontPage, true);
		BitmapFontData data = font.getData();
		// For example, a lineHeight of 17 and a size of 34 give factor 2, so a glyph 9 units wide
		// becomes 18.
		float factor = size / data.lineHeight;
		// setScale rescales line height and spacing by factor. Resetting scaleX and scaleY to 1
		// keeps those metrics, so a later setScale(2) doubles from this new size.
		data.setScale(factor);
		data.scaleX = data.scaleY = 1;
		for (Glyph[] page : data.glyphs) {
			if (page == null)
				continue;
			for (Glyph glyph : page) {
				if (glyph == null)
					continue;
				// Rounded so glyphs sit on whole units. Each value can move by up to half a unit.
				glyph.width = Math.round(glyph.width * factor);
				glyph.height = Math.round(glyph.height * factor);
				glyph.xoffset = Math.round(glyph.xoffset * factor);
				glyph.yoffset = Math.round(glyph.yoffset * factor);
				glyph.xadvance = Math.round(glyph.xadvance * factor);
			}
		}
		return font;
	}

	public static BitmapFont getWinFont(int size) {
		return getNewFont(size);
	}

	/**
	 * A new sprite showing the centred square of the given one.
	 */
	public static Sprite clip(Sprite sprite, int size) {
		// A size of 0 or less takes the largest centred square. A 100x60 region gives side 60 and
		// offset (20, 0).
		int side = size > 0 ? size : Math.min(sprite.getRegionWidth(), sprite.getRegionHeight());
		return new Sprite(sprite.getTexture(), sprite.getRegionX() + (sprite.getRegionWidth() - side) / 2,
				sprite.getRegionY() + (sprite.getRegionHeight() - side) / 2, side, side);
	}
}
