/*
 * Queues both atlases on the shared asset manager when it is built. render then advances the
 * loading one step each frame and switches the game to the main menu once loading ends.
 */
package com.drarato.blackjack.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.MyAssetManager;

/**
 * Loads the main screen and game atlases, then shows the main menu.
 */
public class LoadingScreen implements Screen {

	private Blackjack casino;
	private AssetManager manager;

	public LoadingScreen(Blackjack casino) {
		this.casino = casino;
		manager = MyAssetManager.getInstance().getManager();
		// Both loads are only queued here, and nothing is read until update runs in render.
		manager.load(MyAssetManager.MAIN_SCREEN, TextureAtlas.class);
		manager.load(MyAssetManager.All_GRAPHICS, TextureAtlas.class);
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// update returns true once every queued asset is loaded. Until then the screen shows only
		// the cleared colour.
		if (manager.update())
			casino.setScreen(new MainScreen(casino));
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
	}

	@Override
	public void dispose() {
	}
}
