/*
 * Callback contract through which a fragment receives service data, or error text when loading
 * static or service data fails.
 */
package com.dortador.dortador2go.fragments;

import com.dortador.dortador2go.responses.GetServiceDataResponse;

public interface PreferenceCallbackFragment {
	public void getStaticDataFailWithErrorText(String errorMsg);
	public void getServiceDataResponse(GetServiceDataResponse getServiceDataResponse);
	public void getServiceDataFailWithErrorText(String errorMsg);
}
