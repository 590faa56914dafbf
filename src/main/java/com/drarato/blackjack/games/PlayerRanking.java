/*
 * Holds one leaderboard entry: a name, a win percentage with a one-decimal display string, points,
 * and either a local index or an online link. The online constructor shortens long names and marks
 * the entry online. For online entries, setAvatar starts one asynchronous image request, and its
 * listener clips and sizes the picture into avatar.
 */
package com.drarato.blackjack.games;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.drarato.blackjack.Blackjack;
import com.drarato.blackjack.CasinoStore;
import com.drarato.blackjack.interfaces.FbBmpData;

public class PlayerRanking {
	public final String name;
	public String winPer;
	public int index;
	public final double points;
	private String link;
	public final float winPercentage;
	public Sprite avatar;
	public final boolean online;
	private boolean settingImage;
	
	public PlayerRanking(String name, float winPercentage, int index, double points) {
		
		this.name = name;
		this.winPercentage = winPercentage;
		winPer = winPercentage+"";
		// Cuts after the first decimal digit: 56.789f becomes "56.789", the dot is at 2, so
		// substring(0, 4) gives "56.7".
		winPer = winPer.substring(0, winPer.indexOf(".")+2);
		this.index = index;
		this.points = points;
		online = false;
	}
	
	public PlayerRanking(String name, float winPercentage, String link, double points) {
		// Drops trailing words until at most 13 characters remain, then hard-cuts: "aaaa bbbb cccc
		// dddd" becomes "aaaa bbbb cccc" (14), then "aaaa bbbb".
		if (name.length()>13) {
			if(name.contains(" ")){
				while(name.contains(" ") && name.length()>13)
					name = name.substring(0,name.lastIndexOf(" "));
			}
			if(name.length()>13)
				name = name.substring(0,13);
		}
		
		this.name = name;
		this.winPercentage = winPercentage;
		winPer = winPercentage+"";
		winPer = winPer.substring(0, winPer.indexOf(".")+2);
		this.link = link;
		this.points = points;
		online = true;
	}
	
	public void setAvatar(Blackjack game){
		// The flag is never cleared, so only the first call sends a request; avatar stays null
		// until the listener runs.
		if (!settingImage) {
			settingImage = true;
			game.getImage(imageListener, "http://graph.facebook.com/"+link+"/picture?type=normal");
		}
	}
	
	private FbBmpData imageListener = new FbBmpData() {
        public void onComplete(Sprite pic) {
        	try {
				if (pic != null) {
					Sprite clipped = CasinoStore.clip(pic, -1);
					clipped.setSize(120, 120);
					// A centred origin makes later scaling or rotation pivot on the middle of the
					// 120 by 120 picture.
					clipped.setOrigin(clipped.getWidth()/2, clipped.getHeight()/2);
					avatar = clipped;
					System.out.println("---->>>>>>>>>>>>>>>>>>"+clipped+"<<<<<<<<<<<<<<<<-----");
				} else {
					System.out.println("--------------------->>>>>>>>>>>>>>>>>>NULL<<<<<<<<<<<<<<<<---------------------");
				}
			} catch (Exception e) {}
        }
    };
}
