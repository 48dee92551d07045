/*
 * Holds contact-us questions for two channels, chat and email, each both as a map from String to
 * ContactUsQuestion and as a separate list of Strings. The class does not tie a channel's map to
 * its list, so keeping them consistent is up to whoever fills them. Every field starts null.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContactUsQuestionsResponse implements GlobalResponse {

	/**
	 * Hashtable rejects null keys and values, unlike HashMap.
	 */
	private Hashtable<String, ContactUsQuestion> chatQuestionMap;
	private Hashtable<String, ContactUsQuestion> emailQuestionMap;
	
	private ArrayList<String> chatQuestionStrings;
	private ArrayList<String> emailQuestionStrings;
	
	public ArrayList<String> getChatQuestionStrings() {
		return chatQuestionStrings;
	}
	public void setChatQuestionStrings(ArrayList<String> chatQuestionStrings) {
		this.chatQuestionStrings = chatQuestionStrings;
	}
	public ArrayList<String> getEmailQuestionStrings() {
		return emailQuestionStrings;
	}
	public void setEmailQuestionStrings(ArrayList<String> emailQuestionStrings) {
		this.emailQuestionStrings = emailQuestionStrings;
	}
	public Hashtable<String, ContactUsQuestion> getChatQuestionMap() {
		return chatQuestionMap;
	}
	public void setChatQuestionMap(Hashtable<String, ContactUsQuestion> chatQuestionMap) {
		this.chatQuestionMap = chatQuestionMap;
	}
	public Hashtable<String, ContactUsQuestion> getEmailQuestionMap() {
		return emailQuestionMap;
	}
	public void setEmailQuestionMap(Hashtable<String, ContactUsQuestion> emailQuestionMap) {
		this.emailQuestionMap = emailQuestionMap;
	}
		
}
