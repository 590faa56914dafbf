/*
 * Base for dialogs that put a ScrollPane on a scene2d Stage; subclasses build the pane in setPane,
 * draw in render and free their fonts in disposeFonts. While a dialog is open, input can go
 * through an InputMultiplexer that offers events to the stage before the screen's own processor.
 * cancel tears down in order: the pane is removed, fonts are disposed, the original input
 * processor is restored if the multiplexer was installed, and the close callback is told through
 * makeItNull.
 */
package com.drarato.blackjack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public abstract class MyDialogBox {
    protected ScrollPane pane;
    protected Stage stage;
    protected Skin skin;
    private DialogCloseInterface cancelInterface;

    protected InputProcessor originalInputProcessor;
    private boolean multiplexerSet;
    protected InputMultiplexer multiplexer;

    public MyDialogBox(Stage stage, Skin skin, DialogCloseInterface cancelInterface) {
        this.stage = stage;
        this.skin = skin;
        this.cancelInterface = cancelInterface;
    }

    public void setSprite() {

    }

    public Sprite setGraphics(TextureAtlas atlas, String regionName) {
        Sprite sprite = atlas.createSprite(regionName);
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return sprite;
    }

    public BitmapFont setFont(int size, Color color) {
        BitmapFont font = CasinoStore.getNewFont(size);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.setColor(color);
        return font;
    }

    public void addPane(ScrollPane pane) {
        this.pane = pane;
    }

    public void addPane() {
        stage.addActor(pane);
    }

    /**
     * The stage is added before the original processor, so dialog widgets see each event first;
     * every call adds both processors to the existing multiplexer again.
     */
    public void setMultiplexer(InputProcessor orgInputProcessor) {
        originalInputProcessor = orgInputProcessor;
        multiplexerSet = true;
        if (multiplexer == null)
            multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(orgInputProcessor);
        Gdx.input.setInputProcessor(multiplexer);
    }

    public void removeMultiplexer() {
        multiplexerSet = false;
        Gdx.input.setInputProcessor(originalInputProcessor);
    }

    /**
     * Reinstalls the multiplexer built by the one-argument form, which must have run before.
     */
    public void setMultiplexer() {
        multiplexerSet = true;
        Gdx.input.setInputProcessor(multiplexer);
    }

    public void removeMultiplexer(InputProcessor inputProcessor) {
        multiplexerSet = false;
        Gdx.input.setInputProcessor(inputProcessor);
    }

    public void cancel() {
        removePane(pane);
        disposeFonts();
        if (multiplexerSet)
            removeMultiplexer();
        cancelInterface.makeItNull();
    }

    public abstract void render(float delta, SpriteBatch batch);

    /**
     * Clears children, actions and listeners before detaching from the stage; a null pane is
     * ignored.
     */
    public void removePane(ScrollPane pane) {
        if (pane == null)
            return;
        pane.clearChildren();
        pane.clearActions();
        pane.clearListeners();
        pane.remove();
    }

    public abstract void disposeFonts();

    public void showChips() {
    }

    public void showCash() {
    }

    public void showFreechips() {
    }

    public abstract void setPane();

}
