/*
 * Shows the account's bill figures for one statement at a time, with a spinner to choose between
 * statements. onCreateView reads the account and site from the session, then either renders the
 * cached response or starts a MyBillFacade call. That call's BillingFragment callbacks cache the
 * response in the application and render it. setUIValues builds the list of statement codes in the
 * same order as the overview entries, so onItemSelected can use the spinner position directly as
 * an index into billOverviewList.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.MyBillFacade;
import com.dortador.dortador2go.requests.BillOverviewRequest;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.utils.BillUtils;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Shows the bill summary one statement at a time. It reuses the overview cached in
 * DortadorApplication and calls the service only when nothing is cached.
 */
public class BillOverviewFragmentMobile extends Fragment implements AdapterView.OnItemSelectedListener, BillingFragment {

	private DortadorTextView tvAccountNumber1, tvAddress1, tvTotalDue1, tvDueDate1, tvOverdue1, tvLastPayment1, tvLastPaymentDate1;
	private Spinner spinnerStatementCode;
	private LinearLayout statementCodeLayout;
	private String siteID, accountNumber; 
	private DortadorApplication application;
	
	/**
	 * Kept parallel with statementCodeList: entry i of that list is the statement code of entry i
	 * here.
	 */
	private ArrayList<BillOverviewResponse.BillOverviewDto> billOverviewList = new ArrayList<BillOverviewResponse.BillOverviewDto>();
	private ArrayList<String> statementCodeList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = DortadorApplication.getInstance();
		View view = inflater.inflate(R.layout.fragment_bill_overview, container, false);
		
		spinnerStatementCode = (Spinner) view.findViewById(R.id.sp_stm_code);
		spinnerStatementCode.setOnItemSelectedListener(this);
		
		statementCodeLayout = (LinearLayout) view.findViewById(R.id.layout_bill_statement_codes);
        
		tvAccountNumber1 = (DortadorTextView) view.findViewById(R.id.tv_account_number1);
		tvAddress1 = (DortadorTextView) view.findViewById(R.id.tv_address1);
		tvTotalDue1 = (DortadorTextView) view.findViewById(R.id.tv_total_due1);
		tvDueDate1 = (DortadorTextView) view.findViewById(R.id.tv_due_date1);
		tvOverdue1 = (DortadorTextView) view.findViewById(R.id.tv_overdue1);
		tvLastPayment1 = (DortadorTextView) view.findViewById(R.id.tv_last_payment1);
		tvLastPaymentDate1 = (DortadorTextView) view.findViewById(R.id.tv_last_payment_date1);
		
		accountNumber = BillUtils.getAccountNumberFromSession(getActivity());
		siteID = BillUtils.getSiteIdFromSession(getActivity());
		
		// A cached response without statements only hides the spinner and shows no error dialog,
		// unlike a freshly fetched one.
		if(application.getBillOverviewResponse()!=null){
			if(application.getBillOverviewResponse().getHasStatements()){
				setUIValues(application.getBillOverviewResponse());
			} else {
				statementCodeLayout.setVisibility(View.GONE);
				spinnerStatementCode.setVisibility(View.GONE);
				spinnerStatementCode.setEnabled(false);
			}
		} else {
			makeServiceCallForBillOverView();
		}
		return view;
	}

	private void setUIValues(BillOverviewResponse billOverviewResponse) {
		
		// Starts with the account number for statement 1; loadValuesForStatement overwrites it
		// with the first entry's own code when statements exist.
		tvAccountNumber1.setText(BillUtils.getFullAccountNumberForStatement(getActivity(), 1));
		billOverviewList = billOverviewResponse.getBillOverviewArrayList();
		
		// Cleared so that calling this again does not append duplicate codes.
		statementCodeList.clear();
		for(int i=0;i< billOverviewList.size();i++){
			int statementCode = billOverviewList.get(i).getStatementCode();
			statementCodeList.add(String.valueOf(statementCode));
		}
			
			if(billOverviewResponse.getHasStatements()){
				// The first entry is shown by default, which relies on a response that has
				// statements also having a non-empty list. The code list is also saved onto the
				// cached response.
				loadValuesForStatement(billOverviewList.get(0));
				application.getBillOverviewResponse().setStatementCodeList(statementCodeList);
		}
		
			// A single statement leaves nothing to choose, so the spinner is hidden. For example,
			// codes 1 and 2 give a spinner listing "1" and "2".
			if (statementCodeList.size() >1) {
				DortadorSpinnerAdapter statementCodeAdapter = new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, statementCodeList,true);
				statementCodeLayout.setVisibility(View.VISIBLE);
				spinnerStatementCode.setAdapter(statementCodeAdapter);
				spinnerStatementCode.setVisibility(View.VISIBLE);
				spinnerStatementCode.setEnabled(true);
			} else {
				statementCodeLayout.setVisibility(View.GONE);
				spinnerStatementCode.setVisibility(View.GONE);
				spinnerStatementCode.setEnabled(false);
			}

	}

	private void loadValuesForStatement(BillOverviewResponse.BillOverviewDto billOverviewDto) {
		tvAccountNumber1.setText(BillUtils.getFullAccountNumberForStatement(getActivity(), billOverviewDto.getStatementCode()));
		tvAddress1.setText(billOverviewDto.getMultilineServiceAddress());
		// Amounts are formatted as currency for the device's default locale.
		NumberFormat format =  NumberFormat.getCurrencyInstance();
		tvTotalDue1.setText(format.format(billOverviewDto.getTotalAmountDue()));
		tvOverdue1.setText(format.format(billOverviewDto.getOverdueAmount()));
		tvLastPayment1.setText(format.format(billOverviewDto.getLastPaymentAmount()));
		
		// Dates are written only when non-empty; otherwise the views keep the text they already
		// have.
		if(!billOverviewDto.getPaymentDueDateString().isEmpty()){
			tvDueDate1.setText(billOverviewDto.getPaymentDueDateString());
		} 
		if(!billOverviewDto.getLastPaymentDateString().isEmpty()){
			tvLastPaymentDate1.setText(billOverviewDto.getLastPaymentDateString());
		}
	}

	private void makeServiceCallForBillOverView() {
		// Both callbacks dismiss this dialog when the fragment is still attached.
		Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_bill_details));		
		new MyBillFacade().retrieveBillOverView(getActivity(), this, new BillOverviewRequest().getJson(accountNumber, siteID));
	}

	@Override
	public void retrieveBillOverviewFinishedWithResponse(final BillOverviewResponse response) {
		// Nothing is done once the fragment is no longer attached to an activity.
		if(getActivity()!=null){
			Dialogs.dismissDialog();

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Cached before rendering, including responses without statements, so a later
					// onCreateView reuses it instead of calling the service again.
					application.setBillOverviewResponse(response);
					if(response.getHasStatements()){
						setUIValues(response);
					} else {
						Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.error), "No statements found. Please try again later.");

						statementCodeLayout.setVisibility(View.GONE);
						spinnerStatementCode.setEnabled(false);
						spinnerStatementCode.setVisibility(View.GONE);

					}
				}
			});
		}
	}

	@Override
	public void retrieveBillOverviewFailedWithError(String errorText) {
		if(getActivity()!=null){
			Dialogs.dismissDialog();
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),"", getResources().getString(R.string.error_billoverview));

				}
			});
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position matches billOverviewList because the spinner adapter was built from
		// statementCodeList in the same order.
		loadValuesForStatement(billOverviewList.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.bill_overview));
	}
}
