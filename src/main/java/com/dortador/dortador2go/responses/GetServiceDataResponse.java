/*
 * Holds a HashMap from String to String, named as a URL map, that stays null until setUrlMapList
 * assigns it.
 */
package com.dortador.dortador2go.responses;

import java.util.HashMap;

public class GetServiceDataResponse implements GlobalResponse {

	private HashMap<String, String> urlMapList;

	public HashMap<String, String> getUrlMapList() {
		return urlMapList;
	}

	public void setUrlMapList(HashMap<String, String> urlMapList) {
		this.urlMapList = urlMapList;
	}
	
}
