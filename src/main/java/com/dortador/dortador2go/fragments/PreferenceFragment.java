package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortador.dortador2go.R;

/**
 * A support Fragment, as MainActivity's fragment manager takes, showing framework preference items
 * from an XML resource. The items live in a framework PreferenceFragment placed inside this
 * fragment's view, since only that can inflate and bind them.
 */
public class PreferenceFragment extends Fragment {

	private int preferencesResId;
	private Preferences preferences;

	public void addPreferencesFromResource(int preferencesResId) {
		this.preferencesResId = preferencesResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(R.id.preferences_frame);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preferences = new Preferences();
		Bundle arguments = new Bundle();
		arguments.putInt("preferences", preferencesResId);
		preferences.setArguments(arguments);
		getActivity().getFragmentManager().beginTransaction().replace(R.id.preferences_frame, preferences).commit();
		getActivity().getFragmentManager().executePendingTransactions();
	}

	/** The item with the key, from onActivityCreated on. */
	public Preference findPreference(CharSequence key) {
		return preferences.findPreference(key);
	}

	@Override
	public void onDestroyView() {
		getActivity().getFragmentManager().beginTransaction().remove(preferences).commitAllowingStateLoss();
		super.onDestroyView();
	}

	/** The framework fragment that holds the items. */
	public static class Preferences extends android.preference.PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(getArguments().getInt("preferences"));
		}
	}
}
