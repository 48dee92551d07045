/*
 * Shows ServiceInfoFragment for one service type read from the intent extra "selectedServiceType",
 * with the action bar title chosen from that type. The same int is handed to the fragment through
 * newInstance, so the title and the fragment are driven by one value. A logo tap finishes the
 * activity directly, while Back finishes it and then also calls the fragment's setOnBackClick.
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
import com.dortador.dortador2go.fragments.ServiceInfoFragment;
import com.dortador.dortador2go.utils.Constants;

/**
 * This activity is used to get the information of the service.
 */
public class ServiceInfoActivity extends DortadorActivity implements View.OnClickListener {

    /**
     * Holds one of the Constants service-type ints; 0 until onCreate reads the intent extra.
     */
    private int selectedServiceType;
    private ServiceInfoFragment serviceInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_layout);
        LinearLayout layoutActionBarLogo = (LinearLayout) mCustomView.findViewById(R.id.layout_actionbar_logo);
        TextView ivBackText = (TextView) mCustomView.findViewById(R.id.back_text);
        ivBackText.setVisibility(View.VISIBLE);
        DortadorTextView mTitleTextView = (DortadorTextView) mCustomView.findViewById(R.id.title_text);
        // With no extra, the field's default 0 is kept and the title falls back to "Dortador".
        selectedServiceType = getIntent().getIntExtra("selectedServiceType", selectedServiceType);
        // Each known service constant maps to a fixed title; a value that matches none of the
        // four, such as an unknown type, gets "Dortador".
        if (selectedServiceType == Constants.VIDEO_SERVICE) {
            mTitleTextView.setText("Television");
        } else if (selectedServiceType == Constants.INTERNET_SERVICE) {
            mTitleTextView.setText("Internet");
        } else if (selectedServiceType == Constants.TELEPHONE_SERVICE) {
            mTitleTextView.setText("Telephone");
        } else if (selectedServiceType == Constants.SECURITY_SERVICE) {
            mTitleTextView.setText("Security");
        } else {
            mTitleTextView.setText("Dortador");
        }
        mTitleTextView.setFont("OpenSans-Bold.ttf");
        layoutActionBarLogo.setOnClickListener(this);
        // load initial fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The same type that picked the title is passed to the fragment, so the title and the
        // fragment's content are driven by one value.
        serviceInfoFragment = ServiceInfoFragment.newInstance(selectedServiceType);
        // Reuses the layout_forgot_password container id, which is the fragment slot in the shared
        // activity_common_layout.
        fragmentTransaction.replace(R.id.layout_forgot_password, serviceInfoFragment, "");
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the logo id is handled; a tap on it closes the activity without going through the
        // fragment.
        switch (v.getId()) {
            case R.id.layout_actionbar_logo:
                // simulate the back key
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(ServiceInfoActivity.this).reportActivityStart(ServiceInfoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(ServiceInfoActivity.this).reportActivityStop(ServiceInfoActivity.this);
    }

    @Override
    public void onBackPressed() {
        // finish only schedules the activity's end, so the fragment's setOnBackClick on the next
        // line still runs afterwards.
        finish();
        serviceInfoFragment.setOnBackClick();
    }
}
