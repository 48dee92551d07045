/*
 * Drives the EZPay screen from the bill overview. onCreateView wires the forms and either uses the
 * overview cached on DortadorApplication or fetches it. setUIForStatementCode and showStatement
 * turn the chosen statement into status text and visible actions, and onClick sends EZPay or
 * paperless requests through EZPayFacade. Each request opens a progress dialog that the matching
 * callback dismisses. Tapping OK on the outcome dialog calls loadBillOverview, whose reply
 * replaces the cached overview and redraws the screen. selectedPosition survives these reloads, so
 * the same statement stays chosen.
 */
package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.EZPayFacade;
import com.dortador.dortador2go.facades.MyBillFacade;
import com.dortador.dortador2go.requests.BillOverviewRequest;
import com.dortador.dortador2go.requests.CancelEzPayRequest;
import com.dortador.dortador2go.requests.SetupEzPayByCcRequest;
import com.dortador.dortador2go.requests.SetupEzPayByEftRequest;
import com.dortador.dortador2go.requests.SetupEzPayByMopRequest;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.BillOverviewResponse.BillOverviewDto;
import com.dortador.dortador2go.responses.EZPaySetUpPaperlessResponse;
import com.dortador.dortador2go.utils.BillUtils;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Constants;
import com.dortador.dortador2go.utils.Constants.PaymentType;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.DortadorValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * EZPay screen. Shows the selected statement's EZPay and paperless state from the bill overview,
 * enrols it in EZPay by card, bank or the method of payment on file after the terms dialog,
 * cancels EZPay and turns paperless billing on and off. The overview is fetched again after each
 * change.
 */
public class EZPayFragment extends Fragment implements OnClickListener, BillingEzPayFragment {

    /**
     * Channel value sent with every EZPay setup and cancel request.
     */
    private final static String MOBILE = "MOBILE";

    private DortadorApplication dortadorApplication;
    /**
     * accountNumber and siteID are read once in onCreateView and reused by every request this
     * screen sends.
     */
    private String accountNumber;
    private String siteID;

    private LinearLayout statementCodeLayout;
    private LinearLayout layoutEzPaySetup;
    private LinearLayout layoutCardForm;
    private LinearLayout layoutBankForm;
    private Spinner spinnerStatementCode;
    private Spinner spinnerCardType;
    private Spinner spinnerMonth;
    private Spinner spinnerYear;
    private Spinner spinnerAccountType;
    private DortadorTextView tvEzPayStatus;
    private DortadorTextView tvPaperlessStatus;
    private DortadorButton btnPaperless;
    private DortadorButton btnCancelEzPay;
    private DortadorEditText etFirstName;
    private DortadorEditText etLastName;
    private DortadorEditText etCardNumber;
    private DortadorEditText etExpMonth;
    private DortadorEditText etExpYear;
    private DortadorEditText etBankFirstName;
    private DortadorEditText etBankLastName;
    private DortadorEditText etRoutingNumber;
    private DortadorEditText etAccountNumber;

    /**
     * Starts as CARD. setPaymentType changes it together with the forms' visibility, and
     * isFormValid and setupEzPay both branch on it.
     */
    private PaymentType paymentType = PaymentType.CARD;
    /**
     * Stays empty until an overview with statements arrives; showStatement indexes into it.
     */
    private ArrayList<BillOverviewDto> statements = new ArrayList<>();
    private BillOverviewDto selectedStatement;
    /**
     * Kept across overview reloads so the same statement is reselected. It has to stay below the
     * size of statements, because showStatement reads statements.get(selectedPosition).
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object holds the bill overview between screens; this screen reads it and
        // replaces it after each fetch.
        dortadorApplication = DortadorApplication.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_ezpay, container, false);
        statementCodeLayout = (LinearLayout) rootView.findViewById(R.id.layout_bill_statement_codes);
        layoutEzPaySetup = (LinearLayout) rootView.findViewById(R.id.layout_ezpay_setup);
        layoutCardForm = (LinearLayout) rootView.findViewById(R.id.layout_pay_bill_info);
        layoutBankForm = (LinearLayout) rootView.findViewById(R.id.layout_pay_bill_info2);
        spinnerStatementCode = (Spinner) rootView.findViewById(R.id.sp_stm_code);
        spinnerCardType = (Spinner) rootView.findViewById(R.id.card_type);
        spinnerMonth = (Spinner) rootView.findViewById(R.id.exp_date_month);
        spinnerYear = (Spinner) rootView.findViewById(R.id.exp_date_year);
        spinnerAccountType = (Spinner) rootView.findViewById(R.id.account_type);
        tvEzPayStatus = (DortadorTextView) rootView.findViewById(R.id.tv_ezpay_status);
        tvPaperlessStatus = (DortadorTextView) rootView.findViewById(R.id.tv_paperless_status);
        btnPaperless = (DortadorButton) rootView.findViewById(R.id.btn_paperless);
        btnCancelEzPay = (DortadorButton) rootView.findViewById(R.id.btn_cancel_ezpay);
        etFirstName = (DortadorEditText) rootView.findViewById(R.id.et_first_name);
        etLastName = (DortadorEditText) rootView.findViewById(R.id.et_last_name);
        etCardNumber = (DortadorEditText) rootView.findViewById(R.id.et_card_number);
        etExpMonth = (DortadorEditText) rootView.findViewById(R.id.et_exp_month);
        etExpYear = (DortadorEditText) rootView.findViewById(R.id.et_exp_year);
        etBankFirstName = (DortadorEditText) rootView.findViewById(R.id.et_bnk_first_name);
        etBankLastName = (DortadorEditText) rootView.findViewById(R.id.et_bnk_last_name);
        etRoutingNumber = (DortadorEditText) rootView.findViewById(R.id.et_routing_number);
        etAccountNumber = (DortadorEditText) rootView.findViewById(R.id.et_account_number);

        // The same spinners and number fields as the pay-your-bill form.
        spinnerCardType.setAdapter(new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.crdtype_arrays)), true));
        // isFormValid treats position 0 of the month spinner as no month chosen, so the array's
        // first entry acts as the placeholder.
        spinnerMonth.setAdapter(new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.qst_month)), false));
        ArrayList<String> years_list = new ArrayList<String>();
        years_list.add("Year");
        // "Year" sits at position 0 as the placeholder, which isFormValid treats as no year
        // chosen.
        years_list.addAll(BillUtils.yearData());
        spinnerYear.setAdapter(new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item, years_list, false));
        spinnerAccountType.setAdapter(new DortadorSpinnerAdapter(getActivity(), R.layout.view_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.acctype_arrays)), true));
        // Card, routing and account numbers take a number-only keyboard.
        etCardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etRoutingNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        rootView.findViewById(R.id.btn_credit_card).setOnClickListener(this);
        rootView.findViewById(R.id.btn_bank).setOnClickListener(this);
        rootView.findViewById(R.id.btn_mop).setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        btnCancelEzPay.setOnClickListener(this);
        btnPaperless.setOnClickListener(this);

        // As on the pay-your-bill form, the expiry edit texts only carry the "required" error and
        // give the spinner back when focused.
        etExpMonth.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etExpMonth.setVisibility(View.GONE);
                    spinnerMonth.setVisibility(View.VISIBLE);
                }
            }
        });
        etExpYear.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etExpYear.setVisibility(View.GONE);
                    spinnerYear.setVisibility(View.VISIBLE);
                }
            }
        });

        spinnerStatementCode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also runs when the spinner reports its initial selection after setAdapter, which
                // redraws the statement that is already shown.
                showStatement(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        accountNumber = CommonUtils.getAccountNumber9(getActivity());
        siteID = CommonUtils.getSiteID(getActivity());

        // A cached overview is shown at once without a network call. Otherwise loadBillOverview
        // fetches one, and retrieveBillOverviewFinishedWithResponse stores it in the cache.
        if (dortadorApplication.getBillOverviewResponse() != null) {
            setUIForStatementCode(dortadorApplication.getBillOverviewResponse());
        } else {
            loadBillOverview();
        }
        return rootView;
    }

    // Sets up the statement picker (shown for more than one statement) and the selected statement.
    private void setUIForStatementCode(BillOverviewResponse billOverviewResponse) {
        // With no statements, an error dialog shows and statements keeps its previous contents, so
        // the screen stays as it was.
        if (!billOverviewResponse.getHasStatements()) {
            Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
                    getResources().getString(R.string.error), getResources().getString(R.string.no_statements_found));
            return;
        }
        statements = billOverviewResponse.getBillOverviewArrayList();
        ArrayList<String> statementCodeList = new ArrayList<>();
        for (BillOverviewDto statement : statements) {
            statementCodeList.add(String.valueOf(statement.getStatementCode()));
        }
        // A single statement needs no picker, and showStatement(selectedPosition) below still
        // shows it (position 0 unless a picker changed it before).
        if (statementCodeList.size() > 1) {
            spinnerStatementCode.setAdapter(new DortadorSpinnerAdapter(getActivity(),
                    R.layout.view_spinner_item, statementCodeList, true));
            // After a reload rebuilds the adapter, setSelection restores the earlier pick.
            spinnerStatementCode.setSelection(selectedPosition);
            statementCodeLayout.setVisibility(View.VISIBLE);
        } else {
            statementCodeLayout.setVisibility(View.GONE);
        }
        showStatement(selectedPosition);
    }

    // Shows the statement's EZPay and paperless state and the actions that fit it.
    private void showStatement(int position) {
        selectedPosition = position;
        // The position indexes statements directly; the picker's entries were built in the same
        // order, so picker position and list index match.
        selectedStatement = statements.get(position);
        boolean ezPay = selectedStatement.getEzPay();
        boolean paperless = selectedStatement.getPaperless();
        tvEzPayStatus.setText(ezPay ? R.string.ezpay_on : R.string.ezpay_off);
        tvPaperlessStatus.setText(paperless ? R.string.paperless_on : R.string.paperless_off);
        btnPaperless.setText(paperless ? R.string.paperless_turn_off : R.string.paperless_turn_on);
        btnPaperless.setVisibility(View.VISIBLE);
        // With EZPay on, only the cancel button is offered; with it off, the setup forms show
        // instead. The paperless button always shows and is labelled with the opposite of the
        // current state.
        btnCancelEzPay.setVisibility(ezPay ? View.VISIBLE : View.GONE);
        layoutEzPaySetup.setVisibility(ezPay ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideDeviceKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_credit_card:
                setPaymentType(PaymentType.CARD);
                break;
            case R.id.btn_bank:
                setPaymentType(PaymentType.BANK);
                break;
            case R.id.btn_mop:
                setPaymentType(PaymentType.MOP);
                break;
            case R.id.btn_submit:
                // A setup request goes out only after the form checks pass and the terms dialog is
                // agreed to.
                if (isFormValid()) {
                    showTermsAndSetupEzPay();
                }
                break;
            case R.id.btn_cancel_ezpay:
                Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.updating_ezpay));
                // The cancel request names the enrolment by the statement's EZPay
                // method-of-payment code and sequence number. The reply arrives at
                // cancelEzPayFinishedWithResponse or cancelEzPayFailedWithError.
                new EZPayFacade().cancelEzPay(getActivity(), this, new CancelEzPayRequest().getJson(accountNumber, siteID,
                        String.valueOf(selectedStatement.getEzpayMethodOfPaymentCode()),
                        String.valueOf(selectedStatement.getEzpayMethodOfPaymentSequenceNumber()),
                        MOBILE, String.valueOf(selectedStatement.getStatementCode())));
                break;
            case R.id.btn_paperless:
                Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.updating_paperless));
                // The current flag picks the request: on sends the cancel, off sends the setup.
                // Both requests carry only the account and the site, not the statement code.
                if (selectedStatement.getPaperless()) {
                    new EZPayFacade().cancelPaperless(getActivity(), this,
                            new BillOverviewRequest().getJsonCancelPaperless(accountNumber, siteID));
                } else {
                    new EZPayFacade().setupPaperless(getActivity(), this,
                            new BillOverviewRequest().getJsonSetUpPaperless(accountNumber, siteID));
                }
                break;
            default:
                break;
        }
    }

    private void setPaymentType(PaymentType type) {
        paymentType = type;
        // MOP shows neither form, since it uses the method of payment on file.
        layoutCardForm.setVisibility(type == PaymentType.CARD ? View.VISIBLE : View.GONE);
        layoutBankForm.setVisibility(type == PaymentType.BANK ? View.VISIBLE : View.GONE);
    }

    // The card and bank checks of the pay-your-bill form, without the amount. Every check runs so
    // that all errors show at once.
    private boolean isFormValid() {
        if (paymentType == PaymentType.CARD) {
            boolean hasFirstName = DortadorValidator.hasText(etFirstName);
            boolean hasLastName = DortadorValidator.hasText(etLastName);
            boolean chooseSpinnerMonth = true;
            // For example, with neither month nor year chosen, both spinners are swapped for their
            // edit texts showing "required", and the method returns false.
            if (spinnerMonth.getSelectedItemPosition() == 0) {
                spinnerMonth.setVisibility(View.GONE);
                etExpMonth.setVisibility(View.VISIBLE);
                etExpMonth.showErrorWithMessage(getResources().getString(R.string.required));
                chooseSpinnerMonth = false;
            }
            boolean chooseSpinnerYear = true;
            if (spinnerYear.getSelectedItemPosition() == 0) {
                spinnerYear.setVisibility(View.GONE);
                etExpYear.setVisibility(View.VISIBLE);
                etExpYear.showErrorWithMessage(getResources().getString(R.string.required));
                chooseSpinnerYear = false;
            }
            // The selected card type's text goes to DortadorValidator together with the number
            // field.
            boolean hasValidCardNumber = DortadorValidator.isCardNumber(etCardNumber, spinnerCardType.getSelectedItem().toString());
            return hasFirstName && hasLastName && hasValidCardNumber && chooseSpinnerMonth && chooseSpinnerYear;
        }
        if (paymentType == PaymentType.BANK) {
            boolean hasFirstName = DortadorValidator.hasText(etBankFirstName);
            boolean hasLastName = DortadorValidator.hasText(etBankLastName);
            boolean hasRoutingNumber = DortadorValidator.isRoutingNumber(etRoutingNumber);
            boolean hasAccountNumber = DortadorValidator.hasText(etAccountNumber);
            return hasFirstName && hasLastName && hasRoutingNumber && hasAccountNumber;
        }
        // MOP has no form to check, so it always passes.
        return true;
    }

    // The terms dialog comes first; agreeing sends the setup request for the chosen payment type.
    private void showTermsAndSetupEzPay() {
        // The dialog receives DORTADOR_HOME_URL, the same address WebViewActivity opens for the
        // terms of service.
        Dialogs.showDialogEZPayTerms(getActivity(), getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), Constants.DORTADOR_HOME_URL, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.dismissDialog();
                        setupEzPay();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.dismissDialog();
                    }
                });
    }

    private void setupEzPay() {
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.updating_ezpay));
        // The statement code ties each setup request to the statement picked in the spinner.
        String statementCode = String.valueOf(selectedStatement.getStatementCode());
        if (paymentType == PaymentType.CARD) {
            // BillUtils combines the month and year spinner texts into the expiration date sent
            // with the card.
            String expirationDate = BillUtils.createDateFromMonthAndYear(String.valueOf(spinnerMonth.getSelectedItem()),
                    String.valueOf(spinnerYear.getSelectedItem()));
            new EZPayFacade().setupEzPayByCc(getActivity(), this, new SetupEzPayByCcRequest().getJson(accountNumber, siteID,
                    etCardNumber.getText().toString(), BillUtils.getCreditCardType(spinnerCardType.getSelectedItem().toString()),
                    MOBILE, expirationDate, etFirstName.getText().toString(), etLastName.getText().toString(), statementCode));
        } else if (paymentType == PaymentType.BANK) {
            new EZPayFacade().setupEzPayByEft(getActivity(), this, new SetupEzPayByEftRequest().getJson(accountNumber, siteID,
                    etAccountNumber.getText().toString(), etRoutingNumber.getText().toString(), MOBILE,
                    spinnerAccountType.getSelectedItem().toString(), etBankFirstName.getText().toString(),
                    etBankLastName.getText().toString(), statementCode));
        } else {
            // The overview names the method of payment on file only by the statement's EZPay
            // method-of-payment code and sequence number.
            new EZPayFacade().setupEzPayByMop(getActivity(), this, new SetupEzPayByMopRequest().getJson(accountNumber, siteID,
                    String.valueOf(selectedStatement.getEzpayMethodOfPaymentCode()),
                    String.valueOf(selectedStatement.getEzpayMethodOfPaymentSequenceNumber()), MOBILE, statementCode));
        }
    }

    private void loadBillOverview() {
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_bill_details));
        // The reply arrives at retrieveBillOverviewFinishedWithResponse or
        // retrieveBillOverviewFailedWithError.
        new MyBillFacade().retrieveBillOverView(getActivity(), this, new BillOverviewRequest().getJson(accountNumber, siteID));
    }

    // Shows the outcome of a change, then fetches the overview again once OK is tapped.
    private void showResultAndReload(final boolean success, final int successMessageId, final int errorMessageId) {
        Dialogs.dismissDialog();
        // The outcome dialog is posted through runOnUiThread, so it shows on the main thread
        // whichever thread the callback came on. When the fragment has no activity, no dialog
        // shows and no reload happens.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButtonEvent(getActivity(), getResources().getString(R.string.ok),
                            getResources().getString(success ? R.string.ezpay_title : R.string.error),
                            getResources().getString(success ? successMessageId : errorMessageId), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialogs.dismissDialog();
                                    loadBillOverview();
                                }
                            });
                }
            });
        }
    }

    // The EZPay replies come as raw text: {"success": true|false, "status": "..."}.
    private static boolean isSuccess(String responseString) {
        try {
            // optBoolean yields false for a missing or non-boolean "success", and text that is not
            // JSON also counts as failure. For example, {"success":true,"status":"x"} gives true,
            // and "OK" gives false.
            return new JSONObject(responseString).optBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void retrieveBillOverviewFinishedWithResponse(final BillOverviewResponse response) {
        Dialogs.dismissDialog();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cache is replaced before the redraw, so the next onCreateView uses the
                    // fresh overview without fetching it again.
                    dortadorApplication.setBillOverviewResponse(response);
                    setUIForStatementCode(response);
                }
            });
        }
    }

    @Override
    public void retrieveBillOverviewFailedWithError(String errorText) {
        Dialogs.dismissDialog();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown with an empty title.
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok),
                            "", getResources().getString(R.string.error_billoverview));
                }
            });
        }
    }

    @Override
    public void setupEzPayFinishedWithResponse(String responseString) {
        // An HTTP success alone does not count; the reply's own success flag decides which message
        // shows.
        showResultAndReload(isSuccess(responseString), R.string.ezpay_setup_done, R.string.ezpay_setup_failed);
    }

    @Override
    public void setupEzPayFailedWithError(String errorString) {
        // A failed request always shows the failure message; the success id only fills the shared
        // signature.
        showResultAndReload(false, R.string.ezpay_setup_done, R.string.ezpay_setup_failed);
    }

    @Override
    public void cancelEzPayFinishedWithResponse(String responseString) {
        showResultAndReload(isSuccess(responseString), R.string.ezpay_cancel_done, R.string.ezpay_cancel_failed);
    }

    @Override
    public void cancelEzPayFailedWithError(String errorString) {
        showResultAndReload(false, R.string.ezpay_cancel_done, R.string.ezpay_cancel_failed);
    }

    @Override
    public void setupPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse responseDto) {
        // Paperless replies arrive already parsed, so the DTO's success flag decides directly.
        showResultAndReload(responseDto.getSuccess(), R.string.paperless_on_done, R.string.paperless_failed);
    }

    @Override
    public void setupPaperlessFailedWithError(String errorString) {
        showResultAndReload(false, R.string.paperless_on_done, R.string.paperless_failed);
    }

    @Override
    public void cancelPaperlessFinishedWithResponse(EZPaySetUpPaperlessResponse responseDto) {
        showResultAndReload(responseDto.getSuccess(), R.string.paperless_off_done, R.string.paperless_failed);
    }

    @Override
    public void cancelPaperlessFailedWithError(String errorString) {
        showResultAndReload(false, R.string.paperless_off_done, R.string.paperless_failed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is tracked on every resume, not only on the first display.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.ezpay_title));
    }
}
