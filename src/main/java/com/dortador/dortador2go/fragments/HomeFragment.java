/*
 * Runs the home screen: a looping background video behind buttons that open the menu, a help
 * overlay dialog or a privacy page in WebViewActivity. A touch listener on the root view also
 * tracks a hidden run of corner taps. onTouchCheck moves the shared step field forward one enum
 * value per matching finger-down, and inTheZone tests each tap against width and height, which the
 * global layout listener fills in. The host must be a MainActivity, since both the menu button and
 * the finished gesture cast to it.
 */
package com.dortador.dortador2go.fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.VideoView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.activitys.WebViewActivity;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private VideoView vvBackground;
    /**
     * Taken from the root view's right and bottom edges on each layout pass; both stay 0 until the
     * first layout.
     */
    private float width = 0;
    private float height = 0;
    private static final int BUFFER_SIZE = 200;
    /**
     * Next corner the hidden gesture expects; onTouchCheck moves it forward on a hit and back to
     * one on a miss.
     */
    private HomeFragment.Steps step = HomeFragment.Steps.one;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.activity_home_no_watch_tv, container, false);
        DortadorButton primaryButton = (DortadorButton) view.findViewById(R.id.primary_button);

            primaryButton.setFont("OpenSans-Bold.ttf");
            primaryButton.setOnClickListener(this);
            DortadorButton helpButton = (DortadorButton) view.findViewById(R.id.btn_show_help);
            helpButton.setOnClickListener(this);
            DortadorButton privacyButton = (DortadorButton) view.findViewById(R.id.btn_show_privacy);
            privacyButton.setOnClickListener(this);
            vvBackground = (VideoView) view.findViewById(R.id.home_layout_bg);
            vvBackground.setVideoPath("android.resource://" + vvBackground.getContext().getPackageName() + "/" + R.raw.sld2go_bg);
            vvBackground.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set here because the MediaPlayer is only reachable once the video
                    // is prepared.
                    mp.setLooping(true);
                }
            });
            vvBackground.start();

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchCheck(v,event);
            }
        });

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so these values are refreshed on every later
                // layout pass as well.
                width = view.getRight();
                height = view.getBottom();
            }
        });
        return view;
    }

    private void displayUserGuide(){
        if (getActivity().isFinishing()) {
            return;
        }
        HelpOverlayFragment dialog = new HelpOverlayFragment();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.help_dialog_fragment);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void displayPrivacyPolicy() {
        // Launch Privacy Policy in WebView
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if (getActivity().isFinishing()) {
            return;
        }
        intent.putExtra("webviewcontent", 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so the keyboard is hidden whichever button was tapped.
        CommonUtils.hideDeviceKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.btn_show_help:
                displayUserGuide();
                break;
            case R.id.btn_show_privacy:
                displayPrivacyPolicy();
                break;
            case R.id.primary_button:
                MainActivity home = (MainActivity) getActivity();
                home.openMenu();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.home_screen));
        // vvBackground is already set here, because onCreateView runs before onResume.
        vvBackground.start();
    }

    // Hidden gesture: tapping the screen corners in the order of Steps opens the settings.
    public boolean onTouchCheck(View v, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            boolean success = false;
            // i is the 1-based position of check, and it equals Steps.values().length only when
            // check is end.
            int i = 1;
            for (HomeFragment.Steps check : HomeFragment.Steps.values()) {
                // Reached on the pass after a hit, and moves step to this next value. Example:
                // step is two and a tap lands bottom-right, so two matches at i=2 and step becomes
                // three at i=3. After a hit on eight, the next value is end at i=9, which opens
                // settings.
                if (success){
                    step = check;
                    if (i==Steps.values().length)
                        ((MainActivity)getActivity()).showSettings();
                    return false;
                }
                // end is never tested, so once step is end no value matches and later taps leave
                // it there.
                if (step == check && i!=Steps.values().length) {
                    if (inTheZone(event, step)) {
                        success = true;
                    } else {
                        // A miss sends the run back to the first corner, but this same tap is not
                        // tested against it, so it cannot start a new run.
                        step = HomeFragment.Steps.values()[0];
                    }
                }
                i++;
            }
        }
        return false;
    }

    // True if the touch lies within BUFFER_SIZE pixels of the step's corner.
    private boolean inTheZone(MotionEvent event,HomeFragment.Steps check){
        // Gives BUFFER_SIZE for a left corner and width minus BUFFER_SIZE for a right one.
        // Example: width 1080 gives 200 or 880, and x=900 passes only the right-side test.
        float location1 = width*check.horizontalCorner + ((1-check.horizontalCorner)*BUFFER_SIZE - check.horizontalCorner*BUFFER_SIZE);
        float location2 = height*check.verticalCorner + ((1-check.verticalCorner)*BUFFER_SIZE - check.verticalCorner*BUFFER_SIZE);
        Logger.d("inTheZone","location1 "+location1+", location2 "+location2+", getX "+event.getX()+", getY "+event.getY());
        if ((check.horizontalCorner == 0 && event.getX()>location1) ||
                (check.horizontalCorner == 1 && event.getX()<location1) ||
                (check.verticalCorner == 0 && event.getY()>location2) ||
                (check.verticalCorner == 1 && event.getY()<location2)) {
            return false;
        }
        return true;
    }

    private enum Steps {

        /**
         * Each corner is given as (x, y), where 0 is the left or top edge and 1 is the right or
         * bottom edge. In order they are top-left, bottom-right, top-right, bottom-left, twice
         * over.
         */
        one(0,0), two(1,1), three(1,0), four(0,1), five(0,0), six(1,1),
        seven(1,0), eight(0,1), end(-1,-1);

        int horizontalCorner;
        int verticalCorner;

        Steps(int horizontalCorner,int verticalCorner){
            this.horizontalCorner = horizontalCorner;
            this.verticalCorner = verticalCorner;
        }
    }
}
