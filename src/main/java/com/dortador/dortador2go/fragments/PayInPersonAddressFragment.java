/*
 * Shows one local office's address, city line, toll-free phone and hours, chosen by an index
 * passed in the fragment arguments. The office is looked up once in onCreate from the
 * application's BillOverviewResponse, and onCreateView only copies its fields into the inflated
 * layout.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.BillOverviewResponse;

public class PayInPersonAddressFragment extends Fragment
{
	private BillOverviewResponse.LocalOffices localOffices;
	
	int selectedItem, size;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Arguments must be set, and the index must lie within the local offices list, or the
		// lookup below throws.
		selectedItem = getArguments().getInt("localOfficesListSelected");
		if (DortadorApplication.getInstance().getBillOverviewResponse() != null)
		{
			localOffices = DortadorApplication.getInstance().getBillOverviewResponse().getLocalOffices().get(selectedItem);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.item_payinperson, container, false);
		DortadorTextView tvAddress = (DortadorTextView) view.findViewById(R.id.txt_address);
		DortadorTextView tvCity = (DortadorTextView) view.findViewById(R.id.txt_city);
		DortadorTextView tvPhoneTollFree = (DortadorTextView) view.findViewById(R.id.txt_phone_toll_free);
		DortadorTextView tvStoreTimings = (DortadorTextView) view.findViewById(R.id.txt_hours);
		
		// With no bill overview held, the inflated layout is returned unfilled.
		if (localOffices == null)
		{
			return view;
		}
		
		// setting value to localoffice fields
		tvAddress.setText(localOffices.getAddress());
		// Example: city "Springfield", state "IL" and zip "62701" display as "Springfield,IL -
		// 62701".
		tvCity.setText(localOffices.getCity() + "," + localOffices.getState() + " - " + localOffices.getZipCode());
		tvPhoneTollFree.setText(localOffices.getPhoneTollFree());
		// Each two-character sequence of backslash and n in the hours text becomes ";". The text
		// is then round-tripped through Html.toHtml and Html.fromHtml to produce a Spanned.
		// Example: "Mon-Fri 9-5\nSat 9-1", with a literal backslash, shows as "Mon-Fri 9-5;Sat
		// 9-1".
		tvStoreTimings.setText(Html.fromHtml((Html.toHtml(new SpannableString(localOffices.getHours().replace("\\n", ";"))))));
		return view;
	}
	
}
