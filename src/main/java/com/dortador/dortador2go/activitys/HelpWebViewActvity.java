package com.dortador.dortador2go.activitys;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.utils.Constants;

/**
 * Shows a help page, whose address comes in the "helpurl" extra.
 */
public class HelpWebViewActvity extends WebViewActivity {

    @Override
    protected int getPageTitleId() {
        return R.string.help;
    }

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra(Constants.HELP_WEBVIEW);
    }
}
