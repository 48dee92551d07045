/*
 * Starts a REST request as soon as it is constructed and passes the outcome to a facade, tagged
 * with the caller's request code. Each constructor builds a UrlConnection with this object as its
 * callback, then calls execute with the entity to send. The connection later calls onSuccess or
 * onFailure, and each passes the request code and result straight on to the facade.
 */
package com.dortador.dortador2go.connectionhandlers;

import android.content.Context;

import com.dortador.dortador2go.connection.UrlConnection;
import com.dortador.dortador2go.facades.BaseFacade;

public class RestfulHandler  implements ConnectionHandlerCallBack  {
	private BaseFacade baseFacade;
	/**
	 * Tells the facade which call this result belongs to, so one facade can route the results of
	 * several requests.
	 */
	private int request;
	
	public RestfulHandler(Context mContext, BaseFacade baseFacade, int request, Object postableEntity, String endPoint, int method) {
		this.request = request;
		this.baseFacade = baseFacade;
		UrlConnection con = new UrlConnection(mContext,this,endPoint, method, null);
		con.execute(postableEntity);
	}

	public RestfulHandler(Context mContext, BaseFacade baseFacade, int request, Object postableEntity, String endPoint, int method, boolean savePDF) {
		this.request = request;
		this.baseFacade = baseFacade;
		UrlConnection con = new UrlConnection(mContext,this,endPoint,method, null, savePDF);
		con.execute(postableEntity);
	}
	
	
	public RestfulHandler(Context mContext, BaseFacade baseFacade,  int request, Object postableEntity, String endPoint, String auth, String password, int method){
		this.request = request;
		this.baseFacade = baseFacade;
		UrlConnection con = new UrlConnection(mContext, this, endPoint, auth, password, method, null);
		con.execute(postableEntity);
	}
	
	@Override
	public void onSuccess(Object globalResponse){
		baseFacade.onSuccess(this.request, globalResponse);
	}
	
	@Override
	public void onFailure(String errorText) {
		baseFacade.onFailure(this.request, errorText);
	}
}
