/*
 * Callback pair through which a billing screen receives the bill overview response or its error
 * text.
 */
package com.dortador.dortador2go.fragments;

import com.dortador.dortador2go.responses.BillOverviewResponse;

public interface BillingFragment {
	public void retrieveBillOverviewFinishedWithResponse(BillOverviewResponse response);

	public void retrieveBillOverviewFailedWithError(String errorText);

}
