/*
 * Settings screen built from the preferences XML resource that reacts when the environment
 * preference changes. Choosing a new environment asks a PreferencesFacade to fetch service data
 * for that environment. The facade reports back through the three callback methods, and only the
 * two failure callbacks act, by logging the error text.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.facades.PreferencesFacade;
import com.dortador.dortador2go.responses.GetServiceDataResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Environment;
import com.dortador.dortador2go.utils.Logger;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, PreferenceCallbackFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached on each start, so it is in place whenever the screen is
        // visible.
        findPreference("pref_key_environment").setOnPreferenceChangeListener(this);

        CommonUtils.getSharedPrefBooleanValue( getActivity(), "logged_in", false );
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.home_screen));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Changes to other preference keys are accepted without further action.
        if ( preference.getKey().equals( "pref_key_environment" ) ) {
            PreferencesFacade preferencesFacade = new PreferencesFacade( getActivity(), this );
            // newValue must exactly match the name of an Environment constant, or Enum.valueOf
            // throws IllegalArgumentException.
            preferencesFacade.getServicesDataForApp( getActivity(), this, Environment.valueOf( ((String) newValue) ) );
        }

        // Returning true lets the preference save the new value straight away, whatever the fetch
        // result turns out to be.
        return true;
    }

    @Override
    public void getServiceDataResponse(GetServiceDataResponse values) {
        if( getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void getServiceDataFailWithErrorText(String errorString) {
        if( getActivity() != null ) {
            // Each failure kind is logged under its own tag.
            Logger.w( "ServiceDataFailWithErrorText", errorString );
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void getStaticDataFailWithErrorText(String errorString) {
        if( getActivity() != null ) {
            Logger.w( "StaticDataFailWithErrorText", errorString );
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
