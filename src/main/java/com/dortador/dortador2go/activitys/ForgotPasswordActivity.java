/*
 * Hosts ForgotPasswordFragment under the shared custom action bar, titled with the forgot-password
 * string, with the back text shown and the menu icon hidden. Both the action bar logo tap and the
 * hardware Back key call the fragment's setOnBackClick instead of finishing the activity, so the
 * fragment decides what stepping back means. The action bar title view is passed into the fragment
 * when it is created, giving the fragment access to the title.
 */
package com.dortador.dortador2go.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.ForgotPasswordFragment;

/**
 * This activity allows user to access forgot password functionality.
 */
public class ForgotPasswordActivity extends DortadorActivity implements View.OnClickListener {

    /**
     * Set in onCreate; onClick and onBackPressed both dereference it, so they rely on onCreate
     * having run.
     */
    private ForgotPasswordFragment forgotPasswordFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_layout);
        // mCustomView is inflated by DortadorActivity.onCreate, so super.onCreate must run
        // before this lookup.
        LinearLayout actionBarLogo = (LinearLayout) mCustomView
                .findViewById(R.id.layout_actionbar_logo);
        TextView ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
        ivBackText.setVisibility(View.VISIBLE);
        DortadorTextView mTitleTextView = (DortadorTextView) mCustomView
                .findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.forgot_password);
        mTitleTextView.setFont("OpenSans-Bold.ttf");
        actionBarLogo.setOnClickListener(this);
        LinearLayout menuIcon = (LinearLayout) mCustomView.findViewById(R.id.layout_menu_icon);
        // INVISIBLE rather than GONE keeps the icon's space in the bar, so the rest of the action
        // bar layout does not shift.
        menuIcon.setVisibility(View.INVISIBLE);
        // load initial fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        forgotPasswordFragment = ForgotPasswordFragment.newInstance(mTitleTextView);
        // Placed into the layout_forgot_password container of activity_common_layout with an empty
        // tag; replace removes any fragment already in that container.
        fragmentTransaction.replace(R.id.layout_forgot_password, forgotPasswordFragment, "");
        fragmentTransaction.commit();
    }

    /**
     * Simulate the back button on click of custom action bar back button.
     */
    @Override
    public void onClick(View v) {
        // Only the logo id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.layout_actionbar_logo:
                forgotPasswordFragment.setOnBackClick();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(ForgotPasswordActivity.this).reportActivityStart(ForgotPasswordActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(ForgotPasswordActivity.this).reportActivityStop(ForgotPasswordActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Routed to the fragment instead of super.onBackPressed, so Back never finishes the
        // activity by itself.
        forgotPasswordFragment.setOnBackClick();
    }
}
