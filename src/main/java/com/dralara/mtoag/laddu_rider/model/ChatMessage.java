/*
 * Holds one chat entry: the text, media type, media reference, time and whether it is the user's
 * own message; the constructor takes that flag fourth.
 */
package com.dralara.mtoag.laddu_rider.model;

public class ChatMessage {

	public boolean isMine;
	public String body;
	public String image;
	public String filetypes;
	public String time;

	public ChatMessage(String message, String filetype, String chat_media, boolean isMINE, String chat_time) {
		super();
		this.body = message;
		this.isMine = isMINE;
		this.image = chat_media;
		this.filetypes = filetype;
		this.time = chat_time;
	}
}
