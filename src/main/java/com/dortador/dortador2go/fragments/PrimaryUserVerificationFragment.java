/*
 * Callback pair for primary-user verification: a login response on success, or error text on
 * failure.
 */
package com.dortador.dortador2go.fragments;

import com.dortador.dortador2go.responses.LoginResponse;

public interface PrimaryUserVerificationFragment {
	public void primaryUserVerificationSucceededWithResponse(LoginResponse loginResponse);
	public void primaryUserVerificationFailedWithError(String errorMsg);

}
