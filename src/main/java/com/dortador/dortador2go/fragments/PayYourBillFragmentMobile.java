/*
 * A bill payment screen that lets the user pay the statement chosen from a bill overview, either
 * by card or by bank account. onCreateView wires the form and reads the account number and site id
 * through BillUtils. If the application singleton already holds a BillOverviewResponse, it builds
 * the statement selector from it. setUserVisibleHint and onResume reapply that cached response,
 * and setUserVisibleHint fetches one through MyBillFacade when nothing is cached. The submit
 * button validates the fields of whichever form paymentType selects, then sends a card or EFT
 * request built from the form, selectedStatementCode and the MOBILE constant. The facade answers
 * through the BillingPaymentFragment callbacks, which dismiss the progress dialog and update the
 * UI on the main thread.
 */
package com.dortador.dortador2go.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.facades.MyBillFacade;
import com.dortador.dortador2go.requests.BillOverviewRequest;
import com.dortador.dortador2go.requests.SubmitPaymentByCcRequest;
import com.dortador.dortador2go.requests.SubmitPaymentByEftRequest;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.BillOverviewResponse.BillOverviewDto;
import com.dortador.dortador2go.responses.PaymentResponse;
import com.dortador.dortador2go.utils.BillUtils;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.CurrencyInputFilter;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.DortadorValidator;

import java.util.ArrayList;
import java.util.Arrays;

public class PayYourBillFragmentMobile extends Fragment implements OnClickListener, BillingPaymentFragment {

    /**
     * Passed as a fixed argument of both payment requests, right after the card type in the card
     * request and right after the routing number in the EFT request.
     */
    private final static String MOBILE = "MOBILE";

    /**
     * Application singleton holding the cached BillOverviewResponse. This fragment reads it on
     * creation, on visibility and on resume, and writes to it after a successful overview fetch.
     */
    private DortadorApplication dortadorApplication;

    /**
     * Made visible only when the overview lists more than one statement, together with the
     * statement spinner.
     */
    private LinearLayout statementCodeLayout;
    /**
     * Card form container. onClick makes it VISIBLE for the card button and INVISIBLE for the bank
     * button, the opposite of layoutPayBillInfo2.
     */
    private RelativeLayout layoutPayBillInfo;
    private RelativeLayout layoutPayBillInfo2;

    /**
     * Account number and site id are read once in onCreateView and become the first two arguments
     * of every overview and payment request built here.
     */
    private String accountNumber;
    private String siteID;
    private DortadorEditText etCreditCardAmount;
    private DortadorEditText etFirstName;
    private DortadorEditText etLastName;
    private DortadorEditText etCardNumber;
    private DortadorEditText etBankFirstName;
    private DortadorEditText etBankLastName;
    private DortadorEditText etAccountNumber;
    private DortadorEditText etRoutingNumber;
    private DortadorEditText etExpMonth;
    private DortadorEditText etExpYear;

    private Spinner spinnerStatementCode;

    private Spinner spinnerMonth;
    private Spinner spinnerYear;
    private Spinner spinnerCardType;
    private Spinner spinnerAccountType;

    private DortadorButton btnCreditCard;
    private DortadorButton btnBank;
    private DortadorButton btSubmitPayment;
    private DortadorEditText etBankAmount;
    /**
     * Statement code sent with each payment as a string. It is 0 when the overview lists no
     * statements, otherwise the first statement's code, and after that whichever statement the
     * spinner selects.
     */
    private int selectedStatementCode = 0;


    private int paymentType = 0;//0 = creditCard, 1 = Bank

    /**
     * statementCodeList holds the codes of statements as strings in the same order, and the
     * spinner listener looks up statements by the selected position.
     */
    ArrayList<BillOverviewDto> statements = new ArrayList<>();
    ArrayList<String> statementCodeList = new ArrayList<>();

    /**
     * Last overview applied to the UI, refreshed from the application cache or from the overview
     * success callback.
     */
    private BillOverviewResponse billOverviewResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the cached overview check at the end of this method; the overview success
        // callback also uses this field.
        dortadorApplication = DortadorApplication.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_pay_bill, container, false);
        layoutPayBillInfo = (RelativeLayout) rootView.findViewById(R.id.layout_pay_bill_info);
        layoutPayBillInfo2 = (RelativeLayout) rootView.findViewById(R.id.layout_pay_bill_info2);
        spinnerStatementCode = (Spinner) rootView.findViewById(R.id.sp_stm_code);
        statementCodeLayout = (LinearLayout) rootView.findViewById(R.id.layout_bill_statement_codes);
        spinnerCardType = (Spinner)  rootView.findViewById(R.id.card_type);

        DortadorSpinnerAdapter cardTypeAdapter =
                new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                                         Arrays.asList(getResources().getStringArray(R.array.crdtype_arrays)), true);
        spinnerCardType.setAdapter(cardTypeAdapter);

        // Position 0 of the month list counts as no month chosen when the card form is submitted.
        spinnerMonth = (Spinner)  rootView.findViewById(R.id.exp_date_month);

        DortadorSpinnerAdapter monthsAdapter =
                new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                        Arrays.asList(getResources().getStringArray(R.array.qst_month)), false);
        spinnerMonth.setAdapter(monthsAdapter);

        // The literal Year entry is position 0, which the submit check treats as no year chosen.
        // The years from BillUtils follow it.
        ArrayList<String> years_list = new ArrayList<String>();
        years_list.add("Year");
        years_list.addAll(BillUtils.yearData());
        spinnerYear = (Spinner)  rootView.findViewById(R.id.exp_date_year);

        DortadorSpinnerAdapter yearsAdapter =
                new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                                         years_list, false);
        spinnerYear.setAdapter(yearsAdapter);

        spinnerAccountType = (Spinner) rootView.findViewById(R.id.account_type);
        DortadorSpinnerAdapter accountTypeAdapter =
                new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                         Arrays.asList(getResources().getStringArray(R.array.acctype_arrays)), true);
        spinnerAccountType.setAdapter(accountTypeAdapter);

        btSubmitPayment = (DortadorButton) rootView.findViewById(R.id.btn_submit);
        btnCreditCard = (DortadorButton) rootView.findViewById(R.id.btn_credit_card);
        btnBank = (DortadorButton) rootView.findViewById(R.id.btn_bank);
        etRoutingNumber = (DortadorEditText) rootView.findViewById(R.id.et_routing_number);
        etCreditCardAmount = (DortadorEditText) rootView.findViewById(R.id.et_amount);
        etAccountNumber = (DortadorEditText) rootView.findViewById(R.id.et_account_number);
        etBankAmount = (DortadorEditText) rootView.findViewById(R.id.et_bnk_amount);
        etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_first_name);
        etBankFirstName = (DortadorEditText) rootView.findViewById(R.id.et_bnk_first_name);
        etBankLastName = (DortadorEditText) rootView.findViewById(R.id.et_bnk_last_name);
        etLastName = (DortadorEditText) rootView.findViewById(R.id.et_last_name);
        etCardNumber = (DortadorEditText)  rootView.findViewById(R.id.et_card_number);
        etExpMonth = (DortadorEditText) rootView.findViewById(R.id.et_exp_month);
        etExpYear = (DortadorEditText) rootView.findViewById(R.id.et_exp_year);

        // Both amount fields accept decimal numbers and pass through CurrencyInputFilter.
        // setFilters replaces any filters the view already had.
        etCreditCardAmount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etCreditCardAmount.setFilters(new InputFilter[] { new CurrencyInputFilter() });

        // Card, routing and account numbers accept digits only.
        etCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        etBankAmount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etBankAmount.setFilters(new InputFilter[]{new CurrencyInputFilter()});

        etRoutingNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        etCreditCardAmount.setFont("OpenSans-Regular.ttf");
        etCardNumber.setFont("OpenSans-Regular.ttf");
        etBankAmount.setFont("OpenSans-Regular.ttf");
        etRoutingNumber.setFont("OpenSans-Regular.ttf");
        etAccountNumber.setFont("OpenSans-Regular.ttf");

        // A single onClick serves the two payment type buttons and the submit button, dispatching
        // on view id.
        btnCreditCard.setOnClickListener(this);
        btnBank.setOnClickListener(this);
        btSubmitPayment.setOnClickListener(this);

        etExpYear.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    etExpYear.setVisibility(View.GONE);
                    spinnerYear.setVisibility(View.VISIBLE);
                }
            }
        });

        etExpMonth.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    etExpMonth.setVisibility(View.GONE);
                    spinnerMonth.setVisibility(View.VISIBLE);
                }

            }
        });

        // Picking another card type clears a pending error on the card number, since that number
        // is validated against the selected type.
        spinnerCardType.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(etCardNumber.isShowingErrorMessage) {
                    etCardNumber.clearErrors();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each selection records the statement's code and enables or disables the whole payment
        // form by that statement's online payment eligibility.
        spinnerStatementCode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                BillOverviewDto billOverviewDto = statements.get(position);
                selectedStatementCode = billOverviewDto.getStatementCode();
                setPaymentsEnabled(billOverviewDto.isOnlinePaymentEligible());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Read before any request can be built, because loadBillOverview and both submit methods
        // pass these values.
        accountNumber = BillUtils.getAccountNumberFromSession(getActivity());
        siteID = BillUtils.getSiteIdFromSession(getActivity());

        // With a cached overview the statement UI is built at once. Otherwise the form stays as
        // inflated until setUserVisibleHint fetches one or onResume finds one in the cache.
        if (dortadorApplication.getBillOverviewResponse() != null) {
            billOverviewResponse = dortadorApplication.getBillOverviewResponse();
            setUIForStatementCode(billOverviewResponse);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before its view exists, onCreateView applies the cached overview itself.
        if(isVisibleToUser && getView() != null) {
            // If the response does not exist yet, load it.
            billOverviewResponse = DortadorApplication.getInstance().getBillOverviewResponse();
            // An overview flagged as having no statements hides the selector and disables
            // payments; otherwise the selector is rebuilt from it.
            if(billOverviewResponse != null) {
                if(billOverviewResponse.getHasStatements()){
                    setUIForStatementCode(billOverviewResponse);
                }
                else {
                    statementCodeLayout.setVisibility(View.GONE);
                    spinnerStatementCode.setVisibility(View.GONE);
                    spinnerStatementCode.setEnabled(false);
                    setPaymentsEnabled(false);
                }
            }
            else {
                // Nothing cached, so fetch it. The success callback caches the response and
                // rebuilds the selector.
                loadBillOverview();
            }
        }
    }

    /*
     * Handle UI for whether payments are enabled or disabled.
     */
    private void setPaymentsEnabled(boolean enabled) {

        btnBank.setEnabled(enabled);
        btnCreditCard.setEnabled(enabled);
        btSubmitPayment.setEnabled(enabled);

        etCreditCardAmount.setEnabled(enabled);
        etFirstName.setEnabled(enabled);
        etLastName.setEnabled(enabled);
        etCardNumber.setEnabled(enabled);
        etBankFirstName.setEnabled(enabled);
        etBankLastName.setEnabled(enabled);
        etAccountNumber.setEnabled(enabled);
        etRoutingNumber.setEnabled(enabled);

        spinnerMonth.setEnabled(enabled);
        spinnerYear.setEnabled(enabled);
        spinnerCardType.setEnabled(enabled);
        spinnerAccountType.setEnabled(enabled);

        // Enabling restores the drawables with the card button on and the bank button off.
        // paymentType and the visible form are left as they were.
        if (enabled) {

            // View.setBackground exists only from API 16, so older devices use
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT < 16){
                btnBank.setBackgroundDrawable( getResources().getDrawable(R.drawable.right_btn_off) );
            }else{
                btnBank.setBackground( getResources().getDrawable(R.drawable.right_btn_off) );
            }
            if(Build.VERSION.SDK_INT < 16){
                btnCreditCard.setBackgroundDrawable( getResources().getDrawable(R.drawable.left_btn_on) );
            }else{
                btnCreditCard.setBackground( getResources().getDrawable(R.drawable.left_btn_on) );
            }
            if(Build.VERSION.SDK_INT < 16){
                btSubmitPayment.setBackgroundDrawable( getResources().getDrawable(R.drawable.btn_altice) );
            }else{
                btSubmitPayment.setBackground( getResources().getDrawable(R.drawable.btn_altice) );
            }

        }
        else {
            // Disabled buttons get flat colours instead of drawables. A later call with true puts
            // the drawables back.
            btnBank.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
            btnBank.setTextColor(getResources().getColor(R.color.dortador_white));
            btnCreditCard.setBackgroundColor(getResources().getColor(R.color.dortador_gray));
            btSubmitPayment.setBackgroundColor(getResources().getColor(R.color.dortador_disable_gray));
        }
    }

    // Sets up the UI for Statement codes/Payments
    public void setUIForStatementCode(BillOverviewResponse billOverviewResponse) {

        // The response's list replaces the field, so the spinner listener indexes into this list
        // from now on.
        statements = billOverviewResponse.getBillOverviewArrayList();
        //Set selectedStatementCode to be the first Statement Code in the spinner
        selectedStatementCode = statements.isEmpty() ? 0 : statements.get(0).getStatementCode();

        // Cleared first because this runs again on creation, on resume, on visibility and after
        // each fetch, and codes would otherwise pile up. Example: statements with codes 12 and 34
        // yield the strings "12" and "34" in that order.
        statementCodeList.clear();
        for(int i = 0; i < statements.size(); i++) {
            int statementCode = statements.get(i).getStatementCode();
            statementCodeList.add(String.valueOf(statementCode));
        }

        // With more than one statement, eligibility is applied when the spinner reports a
        // selection. Otherwise it is applied here from the only statement, if there is one.
        if(statementCodeList.size() > 1) {
            DortadorSpinnerAdapter statementCodeAdapter = new DortadorSpinnerAdapter(getActivity(),
                    R.layout.view_spinner_item, statementCodeList, true);
            statementCodeLayout.setVisibility(View.VISIBLE);
            spinnerStatementCode.setAdapter(statementCodeAdapter);
            spinnerStatementCode.setVisibility(View.VISIBLE);
            spinnerStatementCode.setEnabled(true);
        }
        else {
            statementCodeLayout.setVisibility(View.GONE);//hide the textviews
            spinnerStatementCode.setVisibility(View.GONE); //hide the statement spinner
            spinnerStatementCode.setEnabled(false);
            // Example: a single eligible statement enables the form, while a single ineligible
            // statement, or none at all, disables it.
            setPaymentsEnabled(!statements.isEmpty() && statements.get(0).isOnlinePaymentEligible());
        }


    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including the two payment type buttons.
        CommonUtils.hideDeviceKeyboard(getActivity());

        switch (v.getId()) {

            case R.id.btn_credit_card:
                // Switching type only changes which form is visible and how the buttons look.
                // Values typed into the hidden form are kept.
                paymentType = 0;
                layoutPayBillInfo.setVisibility(View.VISIBLE);
                layoutPayBillInfo2.setVisibility(View.INVISIBLE);
                btnCreditCard.setTextColor(getResources().getColor(R.color.dortador_white));
                if(Build.VERSION.SDK_INT < 16){
                    btnCreditCard.setBackgroundDrawable( getResources().getDrawable(R.drawable.left_btn_on) );
                }else{
                    btnCreditCard.setBackground( getResources().getDrawable(R.drawable.left_btn_on) );
                }
                btnBank.setTextColor(getResources().getColor(R.color.black));
                if(Build.VERSION.SDK_INT < 16){
                    btnBank.setBackgroundDrawable( getResources().getDrawable(R.drawable.right_btn_off) );
                }else{
                    btnBank.setBackground( getResources().getDrawable(R.drawable.right_btn_off) );
                }
                break;

            case R.id.btn_bank:
                paymentType = 1;
                layoutPayBillInfo2.setVisibility(View.VISIBLE);
                layoutPayBillInfo.setVisibility(View.INVISIBLE);
                btnCreditCard.setTextColor(getResources().getColor(R.color.black));
                if(Build.VERSION.SDK_INT < 16){
                    btnCreditCard.setBackgroundDrawable( getResources().getDrawable(R.drawable.left_btn_off) );
                }else{
                    btnCreditCard.setBackground( getResources().getDrawable(R.drawable.left_btn_off) );
                }
                btnBank.setTextColor(getResources().getColor(R.color.dortador_white));
                if(Build.VERSION.SDK_INT < 16){
                    btnBank.setBackgroundDrawable( getResources().getDrawable(R.drawable.right_btn_on) );
                }else{
                    btnBank.setBackground( getResources().getDrawable(R.drawable.right_btn_on) );
                }
                break;

            case R.id.btn_submit:
                // Without a connection nothing is validated, and the hosting activity, cast to
                // DortadorActivity, runs its connectivity check instead.
                if(ConnectivityUtil.hasConnection(getActivity())){
                    if (paymentType == 0) {
                        // Every check runs before the combined test, so all failing fields show
                        // their errors at once instead of stopping at the first.
                        boolean hasAmount = DortadorValidator.hasText(etCreditCardAmount);
                        boolean hasFirstName = DortadorValidator.hasText(etFirstName);
                        boolean hasLastName = DortadorValidator.hasText(etLastName);
                        boolean chooseSpinnerMonth = true;
                        if(spinnerMonth.getSelectedItemPosition()==0){
                            spinnerMonth.setVisibility(View.GONE);
                            etExpMonth.setVisibility(View.VISIBLE);
                            etExpMonth.showErrorWithMessage(getResources().getString(R.string.required));
                            chooseSpinnerMonth = false;
                        }
                        boolean chooseSpinnerYear = true;
                        if(spinnerYear.getSelectedItemPosition()==0){
                            spinnerYear.setVisibility(View.GONE);
                            etExpYear.setVisibility(View.VISIBLE);
                            etExpYear.showErrorWithMessage(getResources().getString(R.string.required));
                            chooseSpinnerYear = false;
                        }
                        // The card number is checked against the text of the currently selected
                        // card type.
                        boolean hasValidCardNumber = DortadorValidator.isCardNumber(etCardNumber, spinnerCardType.getSelectedItem().toString());

                        if (hasAmount && hasFirstName && hasLastName && hasValidCardNumber && chooseSpinnerMonth && chooseSpinnerYear) {
                            submitPaymentByCreditCard();
                        }
                    }
                    // paymentType holds a single value, so only one of the two blocks runs even
                    // though this is a separate if.
                    if (paymentType == 1) {
                        boolean hasAmount = DortadorValidator.hasText(etBankAmount);
                        boolean hasFirstName = DortadorValidator.hasText(etBankFirstName);
                        boolean hasLastName = DortadorValidator.hasText(etBankLastName);
                        // The routing number gets its own format check; the bank account number
                        // only has to be non-empty.
                        boolean hasRoutingNumber = DortadorValidator.isRoutingNumber(etRoutingNumber);
                        boolean hasAccountNumber = DortadorValidator.hasText(etAccountNumber);
                        if (hasAmount && hasFirstName && hasLastName && hasRoutingNumber && hasAccountNumber) {
                            submitPaymentByBank();
                        }
                    }
                }else{
                    ((DortadorActivity)getActivity()).checkConnectivity();
                }

                break;

            default:
                break;
        }
    }

    /*
    * Makes a network request for bill overview
    */
    private void loadBillOverview() {
        // The dialog stays up until one of the overview callbacks dismisses it.
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_bill_details));
        // The fragment passes itself as the callback target, so the facade answers through
        // retrieveBillOverviewFinishedWithResponse or retrieveBillOverviewFailedWithError.
        new MyBillFacade().retrieveBillOverView(getActivity(), this, new BillOverviewRequest().getJson(accountNumber, siteID));
    }

    // BillOverview Success
    @Override
    public void retrieveBillOverviewFinishedWithResponse(final BillOverviewResponse response) {

        // Dismissed before the activity check so the dialog closes even when the fragment is no
        // longer attached.
        Dialogs.dismissDialog();

        // When detached, the response is dropped without being cached.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     // Cached in the application so later resumes and visibility changes reuse it
                     // without another request.
                     billOverviewResponse = response;
                     dortadorApplication.setBillOverviewResponse(response);
                     setUIForStatementCode(billOverviewResponse);
                }
            });
        }
    }

    // BillOverview Failure
    @Override
    public void retrieveBillOverviewFailedWithError(String errorText) {
        // The facade's error text is not shown. The dialog has an empty title and the generic
        // overview error message.
        Dialogs.dismissDialog();
        if(getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
                            "", getResources().getString(R.string.error_billoverview));
                }

            });
        }

    }

    /*
     * Handles submitting payment via credit card
     */
    private void submitPaymentByCreditCard() {
        // Stays up until one of the submit callbacks dismisses it.
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.submitting_payment));

        // The expiry date is built from the displayed text of the selected month and year items.
        String expirationDate = BillUtils.createDateFromMonthAndYear(String.valueOf(spinnerMonth.getSelectedItem()), String.valueOf(spinnerYear.getSelectedItem()));

        // Arguments in order are account, site id, card number, a card type derived by BillUtils
        // from the selected text, MOBILE, expiry, first name, last name, an empty string, amount,
        // statement code as a string, and another empty string.
        new MyBillFacade()
                .submitPaymentByCc(getActivity(), this, new SubmitPaymentByCcRequest()
                                .getJson(accountNumber,siteID,etCardNumber.getText().toString(), BillUtils.getCreditCardType(spinnerCardType.getSelectedItem().toString()),
                                          MOBILE, expirationDate, etFirstName.getText().toString(), etLastName.getText().toString(), "",
                                         etCreditCardAmount.getText().toString(), String.valueOf(selectedStatementCode), ""));
    }

    /*
    * Handles submitting payment via bank account
    */
    private void submitPaymentByBank() {
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.submitting_payment));
        // The bank request passes the selected account type text as it stands, whereas the card
        // request converts the card type first.
        new MyBillFacade()
                .submitPaymentByEft(getActivity(), this, new SubmitPaymentByEftRequest()
                        .getJson(accountNumber, siteID, etAccountNumber.getText().toString(), etRoutingNumber.getText().toString(),
                                    MOBILE, spinnerAccountType.getSelectedItem().toString(), etBankFirstName.getText().toString(),
                                    etBankLastName.getText().toString(), "", etBankAmount.getText().toString(), String.valueOf(selectedStatementCode), ""));
    }

    @Override
    public void submitPaymentFinishedWithResponse(final PaymentResponse response) {

        // Dismissed before the activity check so a detached fragment still closes its progress
        // dialog; the result is then dropped.
        Dialogs.dismissDialog();
        if(getActivity() == null) {
            return;
        }

        // Show the result; on success include the transaction reference number.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // SUCCESS and DUPLICATE are matched ignoring case; any other response type falls
                // to the generic payment error dialog.
                if(response.getResponseType().equalsIgnoreCase("SUCCESS")) {
                    // Example: a transaction reference of 12345 gives the payment_successful text
                    // followed by ": 12345".
                    String messageStr = getResources().getString(R.string.payment_successful) + ": " + response.getTransactionReference();
                    // Only the success dialog carries a click handler, so only a successful
                    // payment leads to a fresh overview fetch that rebuilds the statement
                    // selector.
                    Dialogs.showDialogWithOkButtonEvent(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.payment_success), messageStr, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            // Reload the billing overview
                            loadBillOverview();
                        }
                    });
                }
                else if(response.getResponseType().equalsIgnoreCase("DUPLICATE")){
                    String messageStr = getResources().getString(R.string.duplicate_payment);
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.duplicate_pay), messageStr);
                }
                else {
                    String messageStr = getResources().getString(R.string.error_submitting_payment);
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.pay_error), messageStr);
                }
            }
        });

    }

    @Override
    public void submitPaymentFailedWithError(String error) {
        // Any transport failure shows the generic payment error; the error string passed in is not
        // displayed.
        Dialogs.dismissDialog();
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String messageStr = getResources().getString(R.string.error_submitting_payment);
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.pay_error), messageStr);
            }
        });

    }

    // schedulePaymentSuccess
    @Override
    public void schedulePaymentFinishedWithResponse(final PaymentResponse response) {
        // Scheduled payment results use the same SUCCESS and DUPLICATE branches as immediate
        // payments, including the overview reload after success.
        Dialogs.dismissDialog();
        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(response.getResponseType().equalsIgnoreCase("SUCCESS")) {
                    String messageStr = getResources().getString(R.string.payment_successful) + ": " + response.getTransactionReference();
                    Dialogs.showDialogWithOkButtonEvent(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.payment_success), messageStr, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialogs.dismissDialog();
                            // Reload the billing overview
                            loadBillOverview();
                        }
                    });
                }
                else if(response.getResponseType().equalsIgnoreCase("DUPLICATE")) {
                    String messageStr = getResources().getString(R.string.duplicate_payment);
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.duplicate_pay), messageStr);
                }
                else {
                    String messageStr = getResources().getString(R.string.error_submitting_payment);
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.pay_error), messageStr);
                }
            }
        });

    }

    // schedulePaymentFailedWithError
    @Override
    public void schedulePaymentFailedWithError(String error) {
        // Like submit failures, except the message is the scheduling error text.
        Dialogs.dismissDialog();
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String messageStr = getResources().getString(R.string.error_scheduling_payment);
                Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), getResources().getString(R.string.pay_error), messageStr);
            }
        });

    }

    @Override
    public void onResume() {
        //attempt to reload the saved static response
        billOverviewResponse = DortadorApplication.getInstance().getBillOverviewResponse();
        // An empty cache triggers no fetch here; only setUserVisibleHint starts one.
        if(billOverviewResponse != null) {
            setUIForStatementCode(billOverviewResponse);
        }

        super.onResume();
        // Screen tracking runs after super.onResume on every resume, whether or not an overview
        // was cached.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.pay_your_bill));
    }

}
