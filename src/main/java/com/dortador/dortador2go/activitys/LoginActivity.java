/*
 * Hosts one screen fragment under the custom action bar. onCreate shows the back text, hides the
 * menu icon, titles the bar with getTitleId and makes the logo close the activity. Subclasses such
 * as the forgot-username screen override only getTitleId and createFragment to get a different
 * title and screen. The screen's start and stop are reported to Google Analytics, so its visible
 * time is tracked.
 */
package com.dortador.dortador2go.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.LoginFragment;

/**
 * This activity hosts the login screen under the custom action bar. Back and the action bar logo
 * close it.
 */
public class LoginActivity extends DortadorActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_layout);
        LinearLayout actionBarLogo = (LinearLayout) mCustomView
                .findViewById(R.id.layout_actionbar_logo);
        TextView ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
        ivBackText.setVisibility(View.VISIBLE);
        DortadorTextView mTitleTextView = (DortadorTextView) mCustomView
                .findViewById(R.id.title_text);
        mTitleTextView.setText(getTitleId());
        mTitleTextView.setFont("OpenSans-Bold.ttf");
        actionBarLogo.setOnClickListener(this);
        LinearLayout menuIcon = (LinearLayout) mCustomView.findViewById(R.id.layout_menu_icon);
        menuIcon.setVisibility(View.INVISIBLE);
        // The fragment is added only on a first creation. After a restore, the fragment manager
        // brings the earlier fragment back, and adding another would stack a second copy in
        // layout_forgot_password.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_forgot_password, createFragment(), "").commit();
        }
    }

    /** The title of the action bar. */
    protected int getTitleId() {
        return R.string.login;
    }

    /** The screen this activity hosts. */
    protected Fragment createFragment() {
        // Called once per first creation from onCreate; a subclass returning a different fragment
        // gets the same action bar and container.
        return new LoginFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the logo is registered with this listener in this class, so the logo is the only
        // view that finishes the activity here.
        if (v.getId() == R.id.layout_actionbar_logo) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so the analytics library sees when the screen
        // becomes visible and when it stops being visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
