/*
 * Plain holder for a payment request's game id, an int wallet choice that is zero until set, and a
 * chapter number, with getters and setters and no logic.
 */
package com.prisazo.game.bean;

public class GamePayInfo {
	
	private String gameId;
	private int useWallet;
	private String chapterNumber;


	public String getGameId() {
		return gameId;
	}


	public void setGameId(String gameId) {
		this.gameId = gameId;
	}


	public int getUseWallet() {
		return useWallet;
	}


	public void setUseWallet(int useWallet) {
		this.useWallet = useWallet;
	}


	public String getChapterNumber() {
		return chapterNumber;
	}


	public void setChapterNumber(String chapterNumber) {
		this.chapterNumber = chapterNumber;
	}



}
