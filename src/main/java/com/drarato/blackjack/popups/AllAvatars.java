/*
 * Popup that lists every avatar from CasinoStore in one horizontal scrolling row and stores the
 * tapped index in DataStore as the selected avatar. The constructor runs setSprite before setPane
 * because the row is built from allAvatar and placed inside bg. Each AvatarImage reads the
 * selected index on every draw, so a tap shows on the next frame. All cells share one background
 * sprite and font, repositioned for each cell.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.DataStore;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MFont;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyDialogBox;

import java.util.Vector;

public class AllAvatars extends MyDialogBox {
	
	private Vector<Sprite> allAvatar;
	private Sprite alpha;
	private BitmapFont nameFont;
	private Sprite bg;
	/**
	 * AvatarImage reads a name by the same index as allAvatar, so this array needs at least as
	 * many entries as there are avatars.
	 */
	private String[] avatarNames = {"Alex","Anne","Daniel","Audrey","Kofi","Halle","Glover","Stacey","Jim","Kimberly","Johny","Marilyn","Wayne","Eva","Jon","Gabrielle","Clark","Emma","Tony","Natelie"};
	private Sprite avatarBg;
	
	public AllAvatars(Stage stage, Skin skin, DialogCloseInterface cancelInterface) {
		super(stage, skin, cancelInterface);
		setSprite();
		setFonts();
		setPane();

	}
	
	private void setFonts() {
		nameFont = setFont(40, Color.CHARTREUSE);
	}

	@Override
	public void setSprite() {
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("pop");
		bg.setSize(bg.getWidth()*1.25f, bg.getHeight());
		// Widened by a quarter, then centred on x 400 and y 220.
		bg.setPosition(400-bg.getWidth()/2, 220-bg.getHeight()/2);
		
		alpha = atlas.createSprite("button");
		// Covers the whole 800 by 480 view with 25 percent black to dim what lies behind.
		alpha.setBounds(0, 0, 800, 480);
		alpha.setColor(0,0,0,0.25f);
		
		allAvatar = CasinoStore.getInstance().getAllAvatar(atlas);
		
		avatarBg = atlas.createSprite("setting bg");
		avatarBg.setSize(240, 290);
	}

	@Override
	public void setPane() {
		Table table = new Table();
		this.pane = new ScrollPane(table);
		for (int i = 0; i < allAvatar.size(); i++) {
			AvatarImage image = new AvatarImage(i);
			image.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					((AvatarImage)event.getListenerActor()).clicked();
				}
			});
			// Cells are added without starting a new row, so all avatars line up side by side; 240
			// by 290 matches avatarBg.
			table.add(image).size(240, 290).padLeft(5);
		}

		// Insets the scroll area 25 units from each edge of bg.
		this.pane.setBounds(bg.getX()+25, bg.getY()+25, bg.getWidth()-50, bg.getHeight()-50);
		addPane();
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		batch.begin();
				alpha.draw(batch);
				bg.draw(batch);
		batch.end();
		
		// The backdrop batch is ended first; the stage then draws the scroll pane on top.
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void disposeFonts() {}
	
	public class AvatarImage extends Image {
		
		private int index;
		private Sprite avatar;
		
		public AvatarImage(int index) {
			this.index = index;
			avatar = new Sprite(allAvatar.get(index));
		}
		
		public void clicked() {
			DataStore.getInstance().setSelectedAvatar(index);
		}

		public void draw(Batch batch, float parentAlpha) {
			avatarBg.setAlpha(index==DataStore.getInstance().getSelectedAvatar()?1:0.6f);
			avatarBg.setPosition(getX(), getY());
			// A selected cell gets full opacity and 1.75 scale; the others get 0.6 and 1.5. The
			// avatar's unscaled top sits 60 units below the cell top, and the name is centred 45
			// units above its bottom.
			avatar.setScale(index==DataStore.getInstance().getSelectedAvatar()?1.75f:1.5f);
			avatar.setPosition(getX()+getWidth()/2-avatar.getWidth()/2, getY()+getHeight()-60-avatar.getHeight());
			avatarBg.draw(batch);
			avatar.draw(batch);
			nameFont.draw(batch, avatarNames[index], getX()+getWidth()/2-MFont.getWidth(nameFont, avatarNames[index])/2, getY()+45);
		}
	}
}
