/*
 * Adds success and failure callbacks for submitting and scheduling payments to the bill overview
 * callbacks of BillingFragment.
 */
package com.dortador.dortador2go.fragments;

import com.dortador.dortador2go.responses.PaymentResponse;

public interface BillingPaymentFragment extends BillingFragment {
	public void submitPaymentFinishedWithResponse(PaymentResponse response);

	public void submitPaymentFailedWithError(String errorText);

	public void schedulePaymentFinishedWithResponse(PaymentResponse response);

	public void schedulePaymentFailedWithError(String errorText);
	
}
