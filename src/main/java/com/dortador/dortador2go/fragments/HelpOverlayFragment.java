/*
 * Shows a full-screen dialog holding only a help image that closes on the first touch. It reuses
 * the home layout with its main content and background hidden. The image depends on the device:
 * tablets choose by orientation and by whether CommonUtils.getSize exceeds 8.0, while phones get a
 * single image, and a configuration change selects the image again.
 */
package com.dortador.dortador2go.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.utils.CommonUtils;

public class HelpOverlayFragment  extends DialogFragment implements View.OnTouchListener{

    private ImageView helpImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requests an overlay action mode and makes the window fill the screen, so the image
        // covers the activity below.
        getDialog().requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Of this layout, only img_help stays visible.
        View rootView = inflater.inflate(R.layout.activity_home_no_watch_tv, container, false);
        RelativeLayout mainHomeLayout = (RelativeLayout)rootView.findViewById(R.id.main_home_layout);
        mainHomeLayout.setVisibility(View.GONE);
        View homeBackground = rootView.findViewById(R.id.home_layout_bg);
        homeBackground.setVisibility(View.GONE);
        helpImage = (ImageView)rootView.findViewById(R.id.img_help);
        helpImage.setVisibility(View.VISIBLE);
        ChangeHelpImage();
        helpImage.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dismisses on the first touch event of any kind. performClick keeps click and
        // accessibility handling consistent, and returning false leaves the event unconsumed.
        HelpOverlayFragment.this.getDialog().dismiss();
        v.performClick();
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChangeHelpImage();
    }

    /**
     * Example: a tablet reporting 10.1 in landscape gets help_ten_land, while one reporting
     * exactly 8.0 gets help_seven_land because the test is strictly greater.
     */
    private void ChangeHelpImage() {
        boolean tablet = CommonUtils.isTablet(getActivity());
        if (tablet) {
            int screenPosition = getResources().getConfiguration().orientation;
            if (screenPosition == Configuration.ORIENTATION_PORTRAIT) {
                if (CommonUtils.getSize(getActivity()) > 8.0){
                    helpImage.setImageResource(R.drawable.help_ten_port);
                }
                else {
                    helpImage.setImageResource(R.drawable.help_seven_port);
                }
            }
            else {
                if (CommonUtils.getSize(getActivity()) > 8.0){
                    helpImage.setImageResource(R.drawable.help_ten_land);
                }
                else {
                    helpImage.setImageResource(R.drawable.help_seven_land);
                }

            }
        } else {
            helpImage.setImageResource(R.drawable.help_mobile);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //track the screen view
        CommonUtils.trackScreenName(getActivity(),getResources().getString(R.string.help));
    }
}
