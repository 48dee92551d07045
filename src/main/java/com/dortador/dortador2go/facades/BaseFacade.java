/*
 * Callbacks that return a reply or error to a facade, keyed by request code.
 */
package com.dortador.dortador2go.facades;

public interface BaseFacade {
    void onSuccess(int requestCode, Object response);
    void onFailure(int requestCode, String error);
}
