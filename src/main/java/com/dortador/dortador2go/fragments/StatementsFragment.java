/*
 * Shows the signed-in account's bill statements as PDFs. It reads the account and site from the
 * session and requests the bill overview, which yields the statement codes. For the chosen code it
 * requests the cycle dates, and for the chosen date it downloads the statement PDF. The PDF is
 * shown in a PDFView below SDK 16, or in a WebView page built from an asset template. Facade
 * callbacks return to the UI thread through runOnUiThread. loadCycleDates must run before
 * showBillPDF, because it sets the padded code used in the PDF URL; pdfLoaded gates reloads from
 * the phone date spinner.
 */
package com.dortador.dortador2go.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.StatementDatesAdapter;
import com.dortador.dortador2go.adapters.DortadorSpinnerAdapter;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.BillStatementRecordsFacade;
import com.dortador.dortador2go.facades.MyBillFacade;
import com.dortador.dortador2go.requests.BillOverviewRequest;
import com.dortador.dortador2go.requests.BillStatementRecordsRequest;
import com.dortador.dortador2go.responses.BillOverviewResponse;
import com.dortador.dortador2go.responses.BillStatementRecordsResponse;
import com.dortador.dortador2go.utils.BillUtils;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * <p>
 * Class loads the bill statements
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class StatementsFragment extends Fragment implements OnItemSelectedListener, OnPageChangeListener,
        BillingFragment {

    /*
     * Declarations For UI views
	 */
    private WebView pdfWebView;
    /**
     * Used only below SDK 16; on newer versions the WebView shows the document instead.
     */
    private PDFView framePdfView;
    /**
     * Hands the last downloaded file (pdfPath) to an external PDF app.
     */
    private DortadorTextView tvOpenInButton;
    /**
     * Next and previous call JavaScript functions in the loaded viewer page, so they only act once
     * convertPDFToImage has loaded it.
     */
    private ImageView imgButtonNext;
    private ImageView imgButtonPrevious;
    /**
     * Hidden unless the overview returns more than one statement code.
     */
    private LinearLayout statementCodeLayout;
    /**
     * Only one of spDatesList (phone) and datesListView (tablet) is bound in onCreateView; the
     * other stays null, so every use of them checks CommonUtils.isTablet first.
     */
    private Spinner spDatesList;
    private ListView datesListView;
    private Spinner spinnerStatementCode;
    private StatementDatesAdapter statementAdapter;
    private DortadorSpinnerAdapter spStatementAdapter;

	/*
     * Declarations for the Static Class Variables
	 */
    private static final String CLASS_TAG = "My Bill :" + StatementsFragment.class.getName();

    /*
     * Declarations for the Global Class Variables
	 */
    private String first4digits;
    /**
     * Combined with first4digits to form the account number sent for cycle dates and in the PDF
     * URL.
     */
    private String accountNumber;
    /**
     * Sent only with the bill overview request.
     */
    private String siteID;
    private ArrayList<BillOverviewResponse.BillOverviewDto> billOverviewList = new ArrayList<BillOverviewResponse.BillOverviewDto>();
    /**
     * Holds the overview's statement codes as strings, in overview order, so a spinner position
     * indexes straight into it.
     */
    private ArrayList<String> statementCodeList = new ArrayList<String>();
    private ArrayList<String> statementsDates = new ArrayList<String>();
    private String selectedStatementCode;
    /**
     * Padded form of the code from loadCycleDates, reused by showBillPDF so the PDF URL matches
     * the dates request.
     */
    private String selectedStatementCodeString;
    /**
     * Local file path of the last downloaded statement, set in showPDFOnScreen and opened by
     * loadPDF.
     */
    private String pdfPath;
    /**
     * False until a PDF is shown and reset when the statement code changes; while false, phone
     * date selections do not trigger a download.
     */
    private boolean pdfLoaded;
    private int statementPosition = 0;
    /**
     * Phone spinner index, kept across code changes so the same row is reselected when it still
     * exists.
     */
    private int datePosition = 0;
    /**
     * Initial WebView scale in percent, reapplied before each new document.
     */
    private int webViewScale = 30;
    /**
     * Page the PDFView opens on; onPageChanged keeps it at the page last viewed.
     */
    private int pageNumber = 1;
    private DortadorApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Session values are read on every view creation, so a recreated view uses the current
        // session.
        first4digits = BillUtils.getCoDivFromSession(getActivity());
        accountNumber = BillUtils.getAccountNumberFromSession(getActivity());
        siteID = BillUtils.getSiteIdFromSession(getActivity());
        application = DortadorApplication.getInstance();
        View rootView;
        // Tablets get a list of dates and phones a spinner; the rest of the class branches the
        // same way.
        if (CommonUtils.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_statement_tablet, container, false);
            datesListView = (ListView) rootView.findViewById(R.id.pdf_listview);
        } else {
            rootView = inflater.inflate(R.layout.fragment_statements, container, false);
            spDatesList = (Spinner) rootView.findViewById(R.id.spinner_bill_month);
        }
        spinnerStatementCode = (Spinner) rootView.findViewById(R.id.sp_stm_code);
        // The fragment itself handles statement code changes in onItemSelected.
        spinnerStatementCode.setOnItemSelectedListener(this);
        statementCodeLayout = (LinearLayout) rootView.findViewById(R.id.layout_bill_statement_codes);
        imgButtonNext = (ImageView) rootView.findViewById(R.id.img_next);
        imgButtonPrevious = (ImageView) rootView.findViewById(R.id.img_prvs);
        imgButtonNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfWebView.loadUrl("javascript:onNextPage()");
            }
        });
        imgButtonPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfWebView.loadUrl("javascript:onPrevPage()");
            }
        });

        tvOpenInButton = (DortadorTextView) rootView.findViewById(R.id.tv_openin);
        tvOpenInButton.setFont("OpenSans-Bold.ttf");
        tvOpenInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPDF();
            }
        });
        // Also starts the overview request, so the whole load begins as soon as the view is
        // created.
        loadTheUIViews(rootView);

        return rootView;
    }

	/* Binds the PDF views and the statement date listeners */

    private void loadTheUIViews(View rootView) {
        // Only starts the request; the reply is applied later on the UI thread by
        // retrieveBillOverviewFinishedWithResponse.
        loadBillOverview();
        pdfWebView = (WebView) rootView.findViewById(R.id.webview_pdf);
        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.getSettings().setBuiltInZoomControls(true);
        pdfWebView.setScrollBarStyle(pdfWebView.SCROLLBARS_OUTSIDE_OVERLAY);
        pdfWebView.getSettings().setDisplayZoomControls(false);

        // Both viewers are bound here; showPDFOnScreen decides which is visible.
        framePdfView = (PDFView) rootView.findViewById(R.id.pdfView);

        if (CommonUtils.isTablet(getActivity())) {
            datesListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tablet taps load directly, with no pdfLoaded check, using the row's index
                    // into statementsDates.
                    pdfWebView.setInitialScale(webViewScale);
                    showBillPDF(statementsDates.get(position));
                }
            });
        } else {
            spDatesList.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    datePosition = position;
                    pdfWebView.setInitialScale(webViewScale);
                    // The first PDF for a code is loaded by
                    // billStatementRecordsDidSucceedWithResponse, so selection events before that
                    // are ignored.
                    if (pdfLoaded) {
                        // Below SDK 16 the PDFView is released before another file is loaded into
                        // it.
                        if (Build.VERSION.SDK_INT < 16)
                            framePdfView.recycle();
                        showBillPDF(spDatesList.getSelectedItem().toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

	/* Load the Statement Cycles of the User Account */

    public void loadBillOverview() {
        // The dialog stays up through the cycle dates request and is closed by the records
        // callbacks or on an overview error.
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_statements));
        new MyBillFacade().retrieveBillOverView(getActivity(), this, new BillOverviewRequest().getJson(accountNumber,
                siteID));
    }

    /*
     * Response handling for the Bill Overview WebServices Implementation
     *
	 */

    @Override
    public void retrieveBillOverviewFinishedWithResponse(final BillOverviewResponse response) {
        // If the fragment is detached, the response is dropped and nothing is stored or shown.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores the response on the application so other screens can read it.
                    application.setBillOverviewResponse(response);
                    billOverviewList = response.getBillOverviewArrayList();
                    statementCodeList.clear();
                    if (response.getHasStatements()) {
                        // Adds one string code per overview entry, e.g. statement code 5 becomes
                        // "5".
                        for (int i = 0; i < billOverviewList.size(); i++) {
                            int statementCode = billOverviewList.get(i).getStatementCode();
                            statementCodeList.add(statementCode + "");
                        }

                        // With a single code there is nothing to choose, so the picker and its
                        // layout are hidden.
                        if (statementCodeList.size() > 1) {
                            DortadorSpinnerAdapter statementCodeAdapter = new DortadorSpinnerAdapter(
                                    getActivity(), R.layout.view_spinner_item, statementCodeList, true);
                            statementCodeLayout.setVisibility(View.VISIBLE);
                            spinnerStatementCode.setAdapter(statementCodeAdapter);
                            spinnerStatementCode.setVisibility(View.VISIBLE);
                            spinnerStatementCode.setEnabled(true);
                        } else {
                            statementCodeLayout.setVisibility(View.GONE);
                            spinnerStatementCode.setVisibility(View.GONE);
                            spinnerStatementCode.setEnabled(false);
                        }

                        // The first code is the default, and its dates are requested right away.
                        selectedStatementCode = statementCodeList.get(0);
                        loadCycleDates(selectedStatementCode);
                        tvOpenInButton.setVisibility(View.VISIBLE);
                        Logger.d("StatementsFragment",
                                "myBillOverviewDidSucceedWithResponse loadCycleDates selectedStatementCode: "
                                        + selectedStatementCode);
                    } else {
                        // With no statements, the progress dialog is closed here, since no dates
                        // request will follow.
                        Dialogs.dismissDialog();
                        Dialogs.showDialogWithOkButton(getActivity(),
                                getResources().getString(R.string.ok),
                                getResources().getString(R.string.error),
                                getActivity().getResources().getString(R.string.no_statements_found));
                        statementCodeLayout.setVisibility(View.GONE);
                        spinnerStatementCode.setEnabled(false);
                        spinnerStatementCode.setVisibility(View.GONE);
                        if (CommonUtils.isTablet(getActivity()))
                            datesListView.setEnabled(false);
                        else
                            spDatesList.setEnabled(false);
                    }

                }
            });
        }
    }

    @Override
    public void retrieveBillOverviewFailedWithError(final String errorText) {
        if (getActivity() != null) {
            Logger.i("retrieveBillOverviewFailedWithError", errorText);
            // The dialog is closed before the error message is posted to the UI thread.
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok), "", getResources().getString(
                                    R.string.error_billoverview));
                }
            });

        }
    }

    // ////////////////////////////////////////////// Bill Overview END

    /* Load the Statement caycle dates */

    public void loadCycleDates(String selectedStatementCode) {
        // first4digits is prefixed to the session account number to give the full number the
        // statements service expects.
        String finalAccountNumber = first4digits + accountNumber;
        // One-character codes get two leading zeros: "5" becomes "005", while "12" or "123" pass
        // through unchanged.
        if (selectedStatementCode.length() < 2)
            selectedStatementCodeString = "00" + selectedStatementCode;
        else
            selectedStatementCodeString = selectedStatementCode;

        new BillStatementRecordsFacade().loadStatementCycleDates(getActivity(), this,
                new BillStatementRecordsRequest().getJson(finalAccountNumber, selectedStatementCodeString));
    }

	/*
     * Response handling for the Bill Statement Records WebServices
	 * Implementation
	 */

    public void billStatementRecordsDidSucceedWithResponse(final BillStatementRecordsResponse statementRecordsResponse) {
        if (getActivity() != null) {
            // A missing date list is replaced by an empty one, so the size check below takes the
            // no-statements branch instead of failing.
            if (statementRecordsResponse.getCycleDates() == null)
                statementRecordsResponse.setCycleDates(new ArrayList<String>());

            Dialogs.dismissDialog();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (statementRecordsResponse.getCycleDates().size() > 0) {
                        // Replaces the date list, and the tablet click handler indexes into it.
                        statementsDates = statementRecordsResponse.getCycleDates();

                        if (CommonUtils.isTablet(getActivity())) {
                            statementAdapter = new StatementDatesAdapter(getActivity(), statementsDates);
                            datesListView.setAdapter(statementAdapter);
                            // On tablets the first cycle date is shown at once.
                            showBillPDF(statementRecordsResponse.getCycleDates().get(0));
                        } else {
                            spStatementAdapter = new DortadorSpinnerAdapter(getActivity(),
                                    R.layout.view_spinner_item, statementsDates, true);
                            spDatesList.setAdapter(spStatementAdapter);
                            // The previously chosen date index is kept where the new list has it;
                            // otherwise the list's first (latest) cycle is selected.
                            spDatesList.setSelection(datePosition < statementsDates.size() ? datePosition : 0);
                            // Only the first document for a code is loaded here; after that, the
                            // phone spinner's listener loads each new selection.
                            if (!pdfLoaded)
                                showBillPDF(spDatesList.getSelectedItem().toString());
                        }
                    } else {
                        // The placeholder goes into the response's own list; no adapter is set, so
                        // the date controls keep what they had.
                        statementRecordsResponse.getCycleDates().add("No Statements.");
                    }
                }
            });
        }
    }

    public void billStatementRecordsDidFailWithErrorText(String errorString) {
        if (getActivity() != null) {
            Logger.w("billStatementRecordsFailWithErrorText", errorString);
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(),
                            getResources().getString(R.string.ok), getResources().getString(R.string.error),
                            getResources().getString(R.string.error_statement));
                }
            });

        }
    }

    /* Retrieve the selected statement and load the PDF */

    public void showBillPDF(String cycleDate) {
        // This dialog is closed in showPDFOnScreen.
        Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_statements));
        String statementPdfBaseUrl = DortadorApplication.getInstance().getUrl("bill-statement-url");
        // The URL reuses selectedStatementCodeString from the last loadCycleDates call, e.g.
        // statementCode=005, then the prefixed account number and the chosen cycle date.
        String billStatementPdfUrlString = statementPdfBaseUrl + "?statementCode=" + selectedStatementCodeString
                + "&accountNumber=" + first4digits + accountNumber + "&cycleDate=" + cycleDate;
        new BillStatementRecordsFacade().loadPdfFromUrl(getActivity(), this, billStatementPdfUrlString);
    }

	/*
     * Response handling for the downloaded statement PDF, shows it in the
	 * PDF view on older versions and in the web view otherwise.
	 */

    public void showPDFOnScreen(final String url) {
        // The argument is treated as a local file path, not a web URL: it is wrapped in a File and
        // substituted into the viewer page.
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Saved so the open-in button can hand this file to another app.
                    pdfPath = url;

                    // The WebView viewer needs file-URL access settings that exist only from SDK
                    // 16 onward, so older devices use the PDFView.
                    if (Build.VERSION.SDK_INT < 16) {
                        pdfWebView.setVisibility(View.GONE);
                        framePdfView.setVisibility(View.VISIBLE);
                        File pdfFile = new File(url);
                        displayPdfForLowerVersion(pdfFile, false);
                    } else {
                        pdfWebView.setVisibility(View.VISIBLE);
                        framePdfView.setVisibility(View.GONE);
                        convertPDFToImage(pdfPath);
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void convertPDFToImage(String url) {
        try {
            String path = url;
            pdfWebView.setInitialScale(webViewScale);
            // Copies the bundled viewer page line by line into the app's files directory,
            // replacing the THE_FILE token with the PDF path, so the page knows which file to
            // render.
            InputStream ims = getActivity().getApplicationContext().getAssets().open("pdfviewer/index.html");
            DataInputStream in = new DataInputStream(ims);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;

            FileWriter fileWriter = new FileWriter(getActivity().getApplicationContext().getFilesDir() + "/index.html");
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            while ((strLine = br.readLine()) != null) {
                if (strLine.contains("THE_FILE"))
                    strLine = strLine.replace("THE_FILE", path);
                bufferedWriter.write(strLine);
            }
            bufferedWriter.close();
            ims.close();

        } catch (IOException exception) {
            Logger.e(CLASS_TAG, "Exception while converting PDF To Image ", exception);
            CommonUtils.trackExceptionWithDescription(getActivity(), exception, false);
        }
        WebSettings settings = pdfWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // Lets the local page read the PDF through a file URL while keeping access to other
            // origins off.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        pdfWebView.setWebChromeClient(new WebChromeClient());
        try {
            // Set before loading, so later phone date selections trigger downloads even if the
            // page load fails.
            pdfLoaded = true;
            pdfWebView.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir() + "/index.html");
        } catch (Exception exception) {
            Logger.v("error", exception.toString());
            CommonUtils.trackExceptionWithDescription(getActivity(), exception, false);
        }

        // The navigation buttons are shown only on the WebView path, since they drive the viewer
        // page's JavaScript.
        imgButtonNext.setVisibility(View.VISIBLE);
        imgButtonPrevious.setVisibility(View.VISIBLE);
    }

    /* Opens the downloaded PDF in an external viewer app */
    private void loadPDF() {
        try {
            // Any exception, such as no app handling application/pdf, ends in the app-not-found
            // dialog instead of propagating.
            File file = new File(pdfPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } catch (Exception e) {
            Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), "",
                    getResources().getString(R.string.app_not_found));
            Logger.e(CLASS_TAG, "Exception while loading PDF", e);

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.d("StatementsFragment", "onItemSelected position: " + position);
        // Clearing pdfLoaded lets the records callback load the first document for the new code.
        pdfLoaded = false;
        // The position maps into statementCodeList because the spinner adapter was built from that
        // list in the same order.
        selectedStatementCode = statementCodeList.get(position);
        loadCycleDates(selectedStatementCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void displayPdfForLowerVersion(File assetFileName, boolean jumpToFirstPage) {

        // showPDFOnScreen passes false, so a new file opens on the last viewed page: after reading
        // page 3, the next statement also opens on page 3.
        if (jumpToFirstPage) {
            pageNumber = 1;
        }
        framePdfView.fromFile(assetFileName).defaultPage(pageNumber).onPageChange(this).load();
        pdfLoaded = true;

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Called by the PDFView as pages change, so pageNumber always holds the current page.
        pageNumber = page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on first display.
        CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.bill_statements));
    }
}
