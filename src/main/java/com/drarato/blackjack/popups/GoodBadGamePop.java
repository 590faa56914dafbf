/*
 * Shows a rating prompt with GOOD and BAD buttons: GOOD calls screen.askForReview, BAD calls
 * screen.askForFeedback, and either choice closes the popup. handleTouch only marks a button as
 * clicked, and the next render acts on that mark after drawing. A touch outside the background
 * closes the popup without a choice.
 */
package com.drarato.blackjack.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.drarato.blackjack.DialogCloseInterface;
import com.drarato.blackjack.MyAssetManager;
import com.drarato.blackjack.MyButton;
import com.drarato.blackjack.MyDialogBox;
import com.drarato.blackjack.screens.GameChooser;

public class GoodBadGamePop extends MyDialogBox
{
	private final GameChooser screen;
	private MyButton goodButton, badButton;
	private Sprite bg;
	private BitmapFont font;
	
	public GoodBadGamePop(Stage stage, Skin skin, DialogCloseInterface cancelInterface, GameChooser screen)
	{
		super(stage, skin, cancelInterface);
		this.screen = screen;
		setSprite();
		setFonts();
	}

	private void setFonts()
	{
		font = setFont(50, Color.WHITE);
	}

	@Override
	public void setSprite()
	{
		TextureAtlas atlas = MyAssetManager.getInstance().getGraphics();
		bg = atlas.createSprite("pop");
		bg.setColor(Color.ROYAL);
		bg.setScale(0.9f);
		// Centres the unscaled sprite on the point (400, 240); the 0.9 scale then shrinks how it
		// is drawn.
		bg.setPosition(400 - bg.getWidth()/2, 240 - bg.getHeight()/2);
		
		goodButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
		// Both buttons are half the sprite's size and centred on x = 275 and x = 525 at the same
		// height, on either side of x = 400.
		goodButton.setSize(goodButton.getWidth() * 0.5f, goodButton.getHeight() * 0.5f);
		goodButton.setColor(Color.YELLOW);
		goodButton.setText("GOOD", setFont(45, Color.WHITE));
		goodButton.setPosition(275 - goodButton.getWidth()/2, 100);
		
		badButton = new MyButton(atlas.createSprite("pop button"), null, "", true, false);
		badButton.setSize(badButton.getWidth() * 0.5f, badButton.getHeight() * 0.5f);
		badButton.setColor(Color.YELLOW);
		badButton.setText("BAD", setFont(45, Color.WHITE));
		badButton.setPosition(525 - badButton.getWidth()/2, 100);
	}

	@Override
	public void setPane()
	{
		
	}

	@Override
	public void render(float delta, SpriteBatch batch)
	{
		batch.begin();
		bg.draw(batch);
		font.draw(batch, "HOW WAS YOUR EXPERIENCE WITH THE GAME?", 150, 350, 500, Align.center, true);
		goodButton.draw(batch);
		badButton.draw(batch);
		batch.end();
		handleClicks();
	}

	private void handleClicks()
	{
		// GOOD is checked first, though handleTouch marks at most one button per touch.
		if(goodButton.isClicked())
		{
			screen.askForReview();
			cancel();
		}
		else if(badButton.isClicked())
		{
			screen.askForFeedback();
			cancel();
		}
	}

	@Override
	public void disposeFonts()
	{
		
	}

	public void handleTouch(Vector3 touch)
	{
		// A touch outside the background's scaled bounds closes the popup; inside, only a touch on
		// a button marks it.
		if(!bg.getBoundingRectangle().contains(touch.x, touch.y))
			cancel();
		else if(goodButton.contains(touch))
			goodButton.setClicked();
		else if(badButton.contains(touch))
			badButton.setClicked();
	}

}
