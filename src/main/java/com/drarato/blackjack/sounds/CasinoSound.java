/*
 * Loads each casino sound and music clip once through libGDX and offers play and stop calls for
 * the game screens. Effects play only while DataStore's sound flag is set, and the background
 * track only while its music flag is set. Both flags are read on every call, so a changed setting
 * applies to the next call without reloading anything. Looping clips are Music streams paired with
 * stop methods, and one-shot effects are Sound objects. The instance is built on the first
 * getInstance call, which must come after libGDX has set up Gdx.audio and Gdx.files.
 */
package com.drarato.blackjack.sounds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.drarato.blackjack.DataStore;

public class CasinoSound {

	private static CasinoSound instance;
	
	/**
	 * This field initializer runs before the constructor body, so the stream already exists when
	 * the constructor sets it to loop.
	 */
	Music casino = Gdx.audio.newMusic(Gdx.files.internal("sound/homescreenmusic.ogg"));
	private Music rouletteWheelSound;
	private Music slotsSound;
	private Sound slotStop;
	private Sound card;
	Sound button;
	private Sound chips;
	private Sound singleChip;
	private Sound win,win1;
	private Sound turnBell;
	private Music clockTiktok;
	private Sound check;
	private Sound fold;
	
	private CasinoSound() {
		casino.setLooping(true);
		
		rouletteWheelSound = Gdx.audio.newMusic(Gdx.files.internal("sound/spinWheel.ogg"));
		rouletteWheelSound.setLooping(true);
		
		slotsSound= Gdx.audio.newMusic(Gdx.files.internal("sound/spin_sound.ogg"));
		slotsSound.setLooping(true);
		
		slotStop = Gdx.audio.newSound(Gdx.files.internal("sound/reels_stopspin.wav"));
		
		card = Gdx.audio.newSound(Gdx.files.internal("sound/cardsound.mp3"));
		
		button = Gdx.audio.newSound(Gdx.files.internal("sound/buttonclick.ogg"));
		
		chips = Gdx.audio.newSound(Gdx.files.internal("sound/move.ogg"));
		
		singleChip = Gdx.audio.newSound(Gdx.files.internal("sound/chipsound.mp3"));
		
		win = Gdx.audio.newSound(Gdx.files.internal("sound/win.ogg"));
		win1 = Gdx.audio.newSound(Gdx.files.internal("sound/win1.ogg"));
		
		turnBell = Gdx.audio.newSound(Gdx.files.internal("sound/bell.mp3"));
		
		// Unlike the other Music clips this one is not set to loop, so it plays through once per
		// start.
		clockTiktok = Gdx.audio.newMusic(Gdx.files.internal("sound/tiktok.ogg"));

		check = Gdx.audio.newSound(Gdx.files.internal("sound/check 1.ogg"));
		fold =  Gdx.audio.newSound(Gdx.files.internal("sound/fold.ogg"));
	}
	
	public static CasinoSound getInstance(){
		if(instance == null){
			 instance = new CasinoSound();
		}
		return instance;
	}
	
	public void playRouletteSound(){
		if(DataStore.getInstance().isSound())
			rouletteWheelSound.play();
	}
	
	public void stopRouletteSound(){
		// Stop methods skip the sound flag so that a clip started before sound was turned off can
		// still be stopped.
		if(rouletteWheelSound.isPlaying())
			rouletteWheelSound.stop();

	}
	
	public void playslotsSound(){
		if(DataStore.getInstance().isSound())
			slotsSound.play();

	}
	
	public void stopslotsSound(){
		if(slotsSound.isPlaying())
			slotsSound.stop();
	}
	
	public void playStopSlotsSound(){
		if(DataStore.getInstance().isSound())
			slotStop.play();
	}
	
	public void playButtonSound(){
		if(DataStore.getInstance().isSound())
			button.play();
	}
	
	public void playCasino(){
		if(DataStore.getInstance().isMusic() && !casino.isPlaying()){
			casino.play();
		}
	}

	public void stopCasino(){
		if(casino.isPlaying()){
			// Pausing keeps the playback position, so the next playCasino resumes where the track
			// left off instead of starting over.
			casino.pause();
		}
	}
	
	public void playCoins(){
		if(DataStore.getInstance().isSound()){
			chips.play();
		}
	}
	
	public void playChip(){
		if(DataStore.getInstance().isSound()){
			singleChip.play();
		}
	}

	public void playCard(){
		if(DataStore.getInstance().isSound()){
			card.play();
		}
	}
	
	public void playWin(){
		if(DataStore.getInstance().isSound()){
			// Both win clips start together and layer into a single effect.
			win.play();
			win1.play();
		}
	}
	
	public void playTiktok(){
		// The isPlaying guard turns repeated calls during the clip into no-ops.
		if(DataStore.getInstance().isSound() && !clockTiktok.isPlaying()){
			clockTiktok.play();
		}
	}
	
	public void playBell(){
		if(DataStore.getInstance().isSound()){
			turnBell.play();
		}
	}
	
	public void playCheck(){
		if(DataStore.getInstance().isSound()){
			check.play();
		}
	}
	public void playFold(){
		if(DataStore.getInstance().isSound()){
			fold.play();
		}
	}
	
	public void stopTikTok(){
		if(clockTiktok.isPlaying()){
			clockTiktok.stop();
		}
	}

}
