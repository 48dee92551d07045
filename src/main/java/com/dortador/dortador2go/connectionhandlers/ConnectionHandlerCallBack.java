/*
 * Callback contract through which a connection reports either a result object or error text.
 */
package com.dortador.dortador2go.connectionhandlers;

public interface ConnectionHandlerCallBack {
    void onSuccess (Object globalValue);
    void onFailure (final String errorText);
}
