/*
 * Keeps one lazily created libGDX AssetManager behind a static instance and loads texture atlases
 * by path on demand. The getters only look up atlases that are already loaded, so load must come
 * first. dispose releases everything and drops the instance, so the next getInstance starts a new,
 * empty manager.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MyAssetManager {

    public static final String All_GRAPHICS = "graphics/allgraphics.atlas";
    public static final String TABLES = "graphics/tables.atlas";
    public static String MAIN_SCREEN = "graphics/mainscreen.atlas";
    public static final String DECKS = "graphics/alldecks.atlas";
    public static final String CITIES = "graphics/cities.atlas";
    public static final String INAPPS = "graphics/allinapp.atlas";

    private static MyAssetManager instance;
    private AssetManager assetManager;

    private MyAssetManager() {
        assetManager = new AssetManager();
    }

    public static MyAssetManager getInstance() {
        if (instance == null)
            instance = new MyAssetManager();
        return instance;
    }

    public TextureAtlas load(String atlas) {
        if (!assetManager.isLoaded(atlas)) {
            assetManager.load(atlas, TextureAtlas.class);
            // Calls update() until the queue is finished, so load returns only when the atlas and
            // its textures are ready, blocking the calling thread until then.
            while (!assetManager.update()) {
            }
        }
        return assetManager.get(atlas);
    }

    public void unload(String atlas) {
        assetManager.unload(atlas);
    }

    public void dispose() {
        assetManager.dispose();
        instance = null;
    }

    public AssetManager getManager() {
        return assetManager;
    }

    public TextureAtlas getGraphics() {
        // AssetManager.get throws if the atlas has not been loaded, and the same applies to each
        // getter below.
        return assetManager.get(All_GRAPHICS);
    }

    public TextureAtlas getCities() {
        return assetManager.get(CITIES);
    }

    public TextureAtlas getTables() {
        return assetManager.get(TABLES);
    }

    public TextureAtlas getDecks() {
        return assetManager.get(DECKS);
    }

    public TextureAtlas getInapps() {
        return assetManager.get(INAPPS);
    }

    public boolean isLoaded() {
        // Checks only the main graphics atlas.
        return assetManager.isLoaded(All_GRAPHICS);
    }

    public TextureAtlas getMainScreen() {
        return assetManager.get(MAIN_SCREEN);
    }

    public TextureAtlas get(String atlas) {
        return assetManager.get(atlas);
    }
}
