/*
 * Fills the pay-by-phone and pay-by-mail text lines of a bill screen from the BillOverviewResponse
 * held by the application object. Values are applied when the view is created and again each time
 * the fragment becomes visible. When no response is held, the text views keep what the layout
 * gives them.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.utils.CommonUtils;

public class PayByPhoneEmailFragmentMobile extends Fragment
{
	private DortadorTextView tvPayPhoneLine1, tvPayPhoneLine2, tvPayMailLine2, tvPayMailLine3, tvPayMailLine4;
	
	/**
	 * These start as empty instances and are overwritten by the response's objects in setUIValues.
	 */
	BillOverviewResponse.MyBillPayByPhone payByPhone = new BillOverviewResponse.MyBillPayByPhone();
	BillOverviewResponse.MyBillPayByMail payByMail = new BillOverviewResponse.MyBillPayByMail();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	/** Separate pay by phone and pay by mail for mobile **/
		
		View view = inflater.inflate(R.layout.fragment_pay_phone_email, container, false);
		tvPayPhoneLine1 = (DortadorTextView) view.findViewById(R.id.tv_pay_phone_line1);
		tvPayPhoneLine2 = (DortadorTextView) view.findViewById(R.id.tv_pay_phone_line2);

		tvPayMailLine2 = (DortadorTextView) view.findViewById(R.id.tv_pay_mail_line2);
		tvPayMailLine3 = (DortadorTextView) view.findViewById(R.id.tv_pay_mail_line3);
		tvPayMailLine4 = (DortadorTextView) view.findViewById(R.id.tv_pay_mail_line4);

		setUIValues();

		return view;
	}
	
	/**
	 * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{	// update view whenever the view is visible
		// The getView() check skips the refresh before onCreateView has created the text views;
		// the refresh runs before the super call.
		if(isVisibleToUser == true && getView() != null)
			setUIValues();
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** setting UI values **/
	private void setUIValues()
	{
		BillOverviewResponse billOverviewResponse = DortadorApplication.getInstance().getBillOverviewResponse();
		if(billOverviewResponse != null)
		{
    		// The phone and mail objects from the response are expected to be non-null whenever
    		// the response itself is.
    		payByPhone = billOverviewResponse.getPayByPhoneResponse();
    		tvPayPhoneLine1.setText(payByPhone.getPayByPhoneText1());
    		tvPayPhoneLine2.setText(payByPhone.getPayByPhoneText2());
    
    		payByMail = billOverviewResponse.getPayByMailResponse();
    		tvPayMailLine2.setText(payByMail.getPayByMailAddress1());
    		tvPayMailLine3.setText(payByMail.getPayByMailAddress2());
    		tvPayMailLine4.setText(payByMail.getPayByMailAddress3());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Reports this screen under the pay_by_phone name on every resume.
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.pay_by_phone));
	}
	
}
