/*
 * Common contract for the parsers: turn a raw reply object into a GlobalResponse.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.GlobalResponse;

public interface GlobalParser {
    public GlobalResponse parse(Context mContext, Object input);
}
