/*
 * Shows help articles for one category and lets the user search for more, and each tapped article
 * opens in HelpWebViewActvity. The index from newInstance picks which list of the top-articles
 * response fills the main list. An editor action on the search field sends a lowercased query, and
 * its result either fills a second list or shows an error text. Both requests go through
 * HelpFacade, and the public did-succeed and did-fail methods apply their results on the main
 * thread. On tablets both orientation layouts are inflated once and the visible one is re-bound on
 * rotation, with OrientationHandler carrying the search text and visibility flags across that
 * re-binding.
 */
package com.dortador.dortador2go.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.HelpWebViewActvity;
import com.dortador.dortador2go.activitys.DortadorActivity;
import com.dortador.dortador2go.adapters.HelpListAdapter;
import com.dortador.dortador2go.adapters.HelpSearchAdapter;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.HelpFacade;
import com.dortador.dortador2go.requests.HelpSearchRequest;
import com.dortador.dortador2go.requests.HelpTopTenRequest;
import com.dortador.dortador2go.responses.HelpTopTenResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class HelpFragment extends Fragment implements View.OnClickListener{


    //views
    private EditText inputSearch;
    private DortadorTextView buttonCancel;
    private DortadorTextView errorText,staticText;
    private ListView listViewSearch,listViewHelp;
    private ImageView imageCancel;
    /**
     * Category index read from the arguments: 0 general billing, 1 television, 2 phone, 3
     * internet. Any other value leaves the main list unchanged when the response arrives.
     */
    private int position;
    /**
     * Both lists start empty so the first bind can attach adapters before any response arrives.
     * setHelpArticles and setHelpSearchArticle replace them with the lists they bind, and the item
     * click handlers index into these fields.
     */
    private ArrayList<HelpTopTenResponse.HelpTopTenArticles> topTenArticles = new ArrayList<>();
    private ArrayList<HelpTopTenResponse.HelpTopTenArticles> searchArticles = new ArrayList<>();
    /**
     * The tree that currently receives the bound views: the single layout on phones, or whichever
     * of the two tablet layouts is visible.
     */
    private View rootView;
    private OrientationHandler orientationHandler;
    /**
     * Set only on tablets, and onConfigurationChanged relies on them being non-null to recognise
     * the tablet case.
     */
    private View rootViewPort;
    private View rootViewLandscape;

    /**
     * Keeps the index in the arguments bundle so onCreateView can read it back, including when the
     * framework re-creates the fragment.
     */
    public static HelpFragment newInstance(int position){
        HelpFragment helpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        helpFragment.setArguments(bundle);
        return helpFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle!=null){
            // Without arguments, position stays 0, so the general billing list is used.
            position = bundle.getInt("position");
        }
        // Requested before any view exists; the lists bound below start from the current article
        // fields, which may still be empty.
        loadTopTenHelpArticles();
        // A fresh state holder is made each time views are created, so the search text and flags
        // persist only across the tablet orientation swap, not across a new onCreateView.
        orientationHandler = new OrientationHandler();
        if (CommonUtils.isTablet(getActivity())) {
            rootViewPort = inflater.inflate(R.layout.activity_help, container, false);
            rootViewLandscape = inflater.inflate(R.layout.activity_help_land, container, false);
            // Both layouts are stacked in one container, and only their visibility changes on
            // rotation, so nothing is inflated again.
            RelativeLayout layout= new RelativeLayout(getActivity());
            layout.addView(rootViewPort);
            layout.addView(rootViewLandscape);
            handleScreenOrientation();
            // Keeps this instance, and with it the article lists, across activity re-creation.
            setRetainInstance(true);
            return layout;
        } else {
            rootView = inflater.inflate(R.layout.activity_help, container, false);
            loadLocalViews(rootView);
            setRetainInstance(true);
            return rootView;
        }

    }

    /**
     * Reads the current orientation, shows the matching layout and hides the other, then points
     * every view field at the shown one through loadLocalViews so later updates reach visible
     * widgets. Example: after a rotation to landscape, rootViewLandscape is bound and becomes
     * rootView.
     */
    private void handleScreenOrientation() {
        int screenPosition = getResources().getConfiguration().orientation;
        if (screenPosition == Configuration.ORIENTATION_PORTRAIT) {
            rootViewPort.setVisibility(View.VISIBLE);
            rootViewLandscape.setVisibility(View.GONE);
            loadLocalViews(rootViewPort);
            rootView = rootViewPort;

        } else {
            rootViewLandscape.setVisibility(View.VISIBLE);
            rootViewPort.setVisibility(View.GONE);
            loadLocalViews(rootViewLandscape);
            rootView = rootViewLandscape;
        }
    }


    /**
     * Binds every view field to the given tree, then restores state: the search text and
     * visibility flags come from orientationHandler, and the adapters from the retained article
     * lists. Listeners are attached after the text is restored, so on a tree's first bind that
     * setText does not reach this tree's text watcher.
     */
    public void loadLocalViews(View rootView){

        inputSearch = (EditText)rootView.findViewById(R.id.inputSearch);
        buttonCancel = (DortadorTextView) rootView.findViewById(R.id.button_cancel);
        imageCancel = (ImageView) rootView.findViewById(R.id.image_cancel);
        listViewHelp = (ListView)rootView.findViewById(R.id.list_view_main);
        listViewSearch = (ListView)rootView.findViewById(R.id.list_view_search);
        errorText = (DortadorTextView)rootView.findViewById(R.id.error_text);
        staticText = (DortadorTextView)rootView.findViewById(R.id.static_text);
        errorText.setFont("OpenSans-Bold.ttf");
        staticText.setFont("OpenSans-Regular.ttf");
        // Starts as null, which leaves the field empty.
        inputSearch.setText(orientationHandler.getSearchText());
        setValuesForViews();
        setHelpArticles(topTenArticles);
        setHelpSearchArticle(searchArticles);
        inputSearch.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf"));

        listViewHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The url comes from topTenArticles at the tapped index; this matches the adapter
                // because setHelpArticles assigns the field to the same list it binds.
                Intent intent = new Intent(getActivity(), HelpWebViewActvity.class);
                intent.putExtra("helpurl",
                        topTenArticles.get(position).getHelpPageUrl());
                startActivity(intent);
            }
        });

        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HelpWebViewActvity.class);
                intent.putExtra("helpurl",
                        searchArticles.get(position).getHelpPageUrl());
                startActivity(intent);
            }
        });

        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done and search keys start a search; any other action is ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                 buttonCancel.setEnabled(true);
                    buttonCancel.setTextColor(getResources().getColor(R.color.dortador_white));
                    // The clear icon appears only for non-empty text, but the search below is sent
                    // even when the field is empty.
                    if (!TextUtils.isEmpty(inputSearch.getText().toString())) {
                        imageCancel.setVisibility(View.VISIBLE);
                        orientationHandler.setImageCancelVisibility(true);
                    }
                    orientationHandler.setButtonCancelVisibility(true);
                    buttonCancel.setTextColor(getResources().getColor(R.color.dortador_white));
                    errorText.setVisibility(View.GONE);
                    // The query is lowercased with the default locale before it is passed to the
                    // search request.
                    String searchText = v.getText().toString().toLowerCase(Locale.getDefault());
                    loadSearchResults(searchText);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit into the state holder so a tablet rotation can restore it,
                // and shows the clear icon only while some text remains.
                orientationHandler.setSearchText(s.toString());
                if (s.length() > 0) {
                    imageCancel.setVisibility(View.VISIBLE);
                    orientationHandler.setImageCancelVisibility(true);
                } else {
                    imageCancel.setVisibility(View.GONE);
                    orientationHandler.setImageCancelVisibility(false);
                }
            }
        });
        imageCancel.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_cancel:
                inputSearch.setText("");
                imageCancel.setVisibility(View.GONE);
                orientationHandler.setImageCancelVisibility(false);
                break;

            case R.id.button_cancel:
                inputSearch.setText("");
                buttonCancel.setTextColor(getResources().getColor(R.color.search_input_text));
                listViewSearch.setVisibility(View.GONE);
                listViewHelp.setVisibility(View.VISIBLE);
                orientationHandler.setListViewVisibility(false);
                staticText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                imageCancel.setVisibility(View.GONE);
                orientationHandler.setImageCancelVisibility(false);
                buttonCancel.setEnabled(false);
                buttonCancel.setTextColor(getResources().getColor(R.color.search_input_text));
                orientationHandler.setButtonCancelVisibility(false);
                orientationHandler.setNoResultFound(false);
                break;

            default:
                break;
        }
    }

    /**
     * Re-applies the stored state to freshly bound views. In portrait, search results or the
     * no-result text replace the main list; in landscape the main list is left as the layout has
     * it. Example: with results showing, a rotation to portrait hides listViewHelp and staticText
     * while listViewSearch stays visible.
     */
    private void setValuesForViews() {
        if (orientationHandler.isListViewVisibility()){
            listViewSearch.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                listViewHelp.setVisibility(View.GONE);
                staticText.setVisibility(View.GONE);
            }
        }
        else {
            listViewHelp.setVisibility(View.VISIBLE);
            listViewSearch.setVisibility(View.GONE);
        }
        if (orientationHandler.isButtonCancelVisibility()) {
            buttonCancel.setEnabled(true);
            buttonCancel.setTextColor(getResources().getColor(R.color.dortador_white));
        } else {
            buttonCancel.setEnabled(false);
            buttonCancel.setTextColor(getResources().getColor(R.color.search_input_text));
        }
        if (orientationHandler.isImageCancelVisibility()) {
            imageCancel.setVisibility(View.VISIBLE);
        } else {
            imageCancel.setVisibility(View.GONE);
        }
        if(orientationHandler.isNoResultFound()) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                listViewHelp.setVisibility(View.GONE);
            }
            errorText.setVisibility(View.VISIBLE);
        }
        else {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones never set the two tablet layouts, so only tablets swap layouts here.
        if (rootViewPort != null && rootViewLandscape != null) {
            handleScreenOrientation();
        }
    }

    /**
     * Without a connection nothing is requested, and the host must be a DortadorActivity or the
     * cast fails.
     */
    private void loadTopTenHelpArticles() {
        if (ConnectivityUtil.hasConnection(getActivity())) {
            Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_help_articles));
            HelpFacade helpFacade = new HelpFacade();
            helpFacade.loadTopTenHelpArticles(getActivity(), this, new HelpTopTenRequest().getJsonForTopTenHelpArticles());
            CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action),
                    getResources().getString(R.string.help), "Help Topic:");
        }
        else {
            ((DortadorActivity)getActivity()).checkConnectivity();
        }
    }

    /**
     * Follows the same pattern as the top-ten load: without a connection, the host activity's
     * connectivity check runs instead and nothing is sent.
     */
    private void loadSearchResults(String searchText) {
        if (ConnectivityUtil.hasConnection(getActivity())) {
            Dialogs.showProgresDialog(getActivity(), getResources().getString(R.string.loading_search_articles));
            HelpFacade helpFacade = new HelpFacade();
            helpFacade.makeServiceCallToSearch(getActivity(), this, new HelpSearchRequest().getJsonSearchArticles(searchText));
            CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action),
                    getResources().getString(R.string.help), "Search Topic:");
        }
        else {
            ((DortadorActivity)getActivity()).checkConnectivity();
        }
    }

    /**
     * Ignored once the fragment is detached, because getActivity is then null. Otherwise the
     * progress dialog is closed, and the chosen category list is bound inside runOnUiThread, which
     * runs it on the main thread whichever thread calls.
     */
    public void helpTopTenDidSucceedWithResponse(final HelpTopTenResponse helpTopTenResponse) {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setHelpTopArticle(helpTopTenResponse);
                }
            });
        }
    }


    /**
     * A null search list counts as no result, while a non-null one, even an empty one, is shown as
     * results.
     */
    public void helpSearchDidSucceedWithResponse(final HelpTopTenResponse helpSearchResponse) {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (helpSearchResponse.getSearchBillingArticles() != null) {
                        orientationHandler.setListViewVisibility(true);
                        listViewSearch.setVisibility(View.VISIBLE);
                        staticText.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);
                        orientationHandler.setNoResultFound(false);
                        // Portrait shows the results in place of the main list, while landscape
                        // keeps both lists visible.
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            listViewHelp.setVisibility(View.GONE);
                        }
                        else {
                            listViewHelp.setVisibility(View.VISIBLE);
                        }
                        setHelpSearchArticle(helpSearchResponse.getSearchBillingArticles());
                    } else {
                        listViewSearch.setVisibility(View.GONE);
                        orientationHandler.setListViewVisibility(false);
                        errorText.setVisibility(View.VISIBLE);
                        orientationHandler.setNoResultFound(true);
                        // In landscape the static text returns alongside the error and the main
                        // list is left as it is; in portrait only the error text remains.
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            staticText.setVisibility(View.VISIBLE);
                        }
                        else {
                            listViewHelp.setVisibility(View.GONE);
                            staticText.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs the error, closes the progress dialog and shows a generic error dialog with an empty
     * title; nothing is retried.
     */
    public void helpTopTenDidFailWithErrorText(final String errorString) {
        Logger.v("helpTopTenDidFailWithErrorText:", errorString);
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), "", getResources().getString(R.string.errorTextBody));
                }
            });
        }
    }


    /**
     * Handled the same way as the top-ten failure, except that the logging happens on the main
     * thread.
     */
    public void helpSearchDidFailWithErrorText(final String errorString) {
        if (getActivity() != null) {
            Dialogs.dismissDialog();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i("something went horribly wrong and the error was.....", errorString);
                    Dialogs.showDialogWithOkButton(getActivity(), getResources().getString(R.string.ok), "", getResources().getString(R.string.errorTextBody));
                }
            });
        }
    }

    /**
     * Maps position to one category list of the response. Example: newInstance(2) leads to
     * getPhoneArticles being bound; any other index skips the switch and rebinds the current list.
     */
    private void setHelpTopArticle(HelpTopTenResponse helpTopTenResponse) {
        switch (position){
            case 0:
                topTenArticles =helpTopTenResponse.getGeneralBillingArticles();
                break;
            case 1:
                topTenArticles =helpTopTenResponse.getTelevisionArticles();
                break;
            case 2:
                topTenArticles =helpTopTenResponse.getPhoneArticles();
                break;
            case 3:
                topTenArticles =helpTopTenResponse.getInternetArticles();
                break;
        }
        setHelpArticles(topTenArticles);
    }

    /**
     * A new adapter is built on every call. The field is assigned first so the click handler reads
     * the same list the adapter shows.
     */
    private void setHelpArticles(ArrayList<HelpTopTenResponse.HelpTopTenArticles> helpTopTenResponse) {
       topTenArticles = helpTopTenResponse;
        HelpListAdapter helpListAdapter = new HelpListAdapter(getActivity(), topTenArticles);
        listViewHelp.setAdapter(helpListAdapter);
    }

    /**
     * Works like setHelpArticles, here for the search list and its click handler.
     */
    private void setHelpSearchArticle(ArrayList<HelpTopTenResponse.HelpTopTenArticles> helpSearchArticles) {
        searchArticles= helpSearchArticles;
        HelpSearchAdapter helpSearchAdapter = new HelpSearchAdapter(getActivity(),searchArticles);
        listViewSearch.setAdapter(helpSearchAdapter);
    }

        /**
         * Plain holder for the search text and the visibility flags that setValuesForViews
         * reapplies after views are re-bound. All flags start false and the text starts null.
         */
        public class OrientationHandler {
        private boolean listViewVisibility;
        private String searchText;
        private boolean buttonCancelVisibility;
        private boolean imageCancelVisibility;
        private boolean noResultFound;

       public boolean isNoResultFound() {
            return noResultFound;
        }

        public void setNoResultFound(boolean noResultFound) {
            this.noResultFound = noResultFound;
        }

        public boolean isImageCancelVisibility() {
            return imageCancelVisibility;
        }

        public void setImageCancelVisibility(boolean imageCancelVisibility) {
            this.imageCancelVisibility = imageCancelVisibility;
        }

        public boolean isButtonCancelVisibility() {
            return buttonCancelVisibility;
        }

        public void setButtonCancelVisibility(boolean buttonCancelVisibility) {
            this.buttonCancelVisibility = buttonCancelVisibility;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        public boolean isListViewVisibility() {
            return listViewVisibility;
        }

        public void setListViewVisibility(boolean listViewVisibility) {
            this.listViewVisibility = listViewVisibility;
        }
    }

    /**
     * Runs on every resume, so returning from an opened article records the screen again.
     */
    @Override
	public void onResume() {
		super.onResume();
		
		//track the screen view
		CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.user_guide));
	}
}
