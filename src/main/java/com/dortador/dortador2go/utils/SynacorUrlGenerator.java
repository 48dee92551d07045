/*
 * Builds full service URLs as scheme, environment host, fixed path prefix and a caller-supplied
 * suffix such as LOGIN or SEARCH. getUrl gets the first three parts from getBaseUrl, appends the
 * suffix and logs the result.
 */
package com.dortador.dortador2go.utils;

import android.content.Context;

public class SynacorUrlGenerator {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String BASE_URL = "mobile.tvapp.example/";

    public static final String LOGIN = "saml/login";
    public static final String LOGOUT = "saml/logout";
    public static final String HOME = "";
    public static final String SEARCH = "search";
    public static final String SERIES = "series";
    public static final String NETWORKS = "networks";
    public static final String SCHEDULE = "schedule";

    public static final String URL_KEY = "base_url";
    public static final String SECURE_KEY = "secure_connection";

    public static final String getUrl(Context context, String endUrl, boolean isUseSecureConnection) {
        final StringBuffer newBaseUrl = getBaseUrl(context, isUseSecureConnection);
        final String baseUrl = newBaseUrl.append(endUrl).toString();
        Logger.v("SynacorUrlGenerator() getUrl", baseUrl);
        return baseUrl;
    }

    private static final StringBuffer getBaseUrl(Context context,boolean isUseSecureConnection) {
        final StringBuffer baseUrl;
        if (isUseSecureConnection)
            baseUrl = new StringBuffer(HTTPS);
        else
            baseUrl = new StringBuffer(HTTP);

        // Only PRD selects the PRD host; any other environment value falls back to the UAT host.
        if (Environment.getEnvironment(context) == Environment.PRD)
            baseUrl.append(Environment.PRD.getSynUrl()).append(BASE_URL);
        else
            baseUrl.append(Environment.UAT.getSynUrl()).append(BASE_URL);

        return baseUrl;
    }
}
