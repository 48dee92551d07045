/*
 * Callbacks a billing screen implements to receive the results of EZPay and paperless setup and
 * cancellation, with one success and one failure method for each operation, on top of the overview
 * callbacks.
 */
package com.dortador.dortador2go.fragments;

import com.dortador.dortador2go.responses.EZPaySetUpPaperlessResponse;

public interface BillingEzPayFragment extends BillingFragment{
	public void setupEzPayFinishedWithResponse(String responseString);
	
	public void setupEzPayFailedWithError(String errorString);

	public void cancelEzPayFinishedWithResponse(String responseString);
	
	public void cancelEzPayFailedWithError(String errorString);

	public void setupPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse responseDto);
	
	public void setupPaperlessFailedWithError(String errorString);
	
	public void cancelPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse responseDto);
	
	public void cancelPaperlessFailedWithError(String errorString);	
	
	
}
