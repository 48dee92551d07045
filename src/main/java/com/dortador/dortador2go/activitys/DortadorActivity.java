/*
 * Base activity that subclasses extend to share setup: orientation by device type, a custom action
 * bar, a stored key file and a connectivity check. SplashActivity gets no title bar; every other
 * subclass gets the custom_actionbar layout in mCustomView, which it reads after calling
 * super.onCreate to set its own title and back controls. onCreate then makes sure key.bks exists
 * in the app files directory and holds the two credential entries, recreating it when they differ.
 * Last, when offline it opens CheckInternetConnectionActivity, for a result if the caller is
 * SplashActivity, so that SplashActivity can retry its data request on return.
 */
package com.dortador.dortador2go.activitys;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.utils.ApplicationSecurity;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.ConnectivityUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class has all the methods that are common for activity classes.
 */
@SuppressLint("InflateParams")
public class DortadorActivity extends FragmentActivity {

	// custom action bar related variables
	protected ActionBar mActionBar;
	protected LayoutInflater mInflater;
	/**
	 * Inflated custom action bar view; it is only inflated in the non-splash branch, so it stays
	 * null for SplashActivity.
	 */
	public View mCustomView;

    //Passphrase for generating key .bks file
    private final String userID = "USER_ID_PLACEHOLDER";
    private final String password = "PASSWORD_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//set orientation based on device
		if (CommonUtils.isTablet(getApplicationContext())) {
			CommonUtils.unlockOrientation(DortadorActivity.this);
		} else {
			CommonUtils.lockOrientationPortrait(DortadorActivity.this);
		}

    	// Window features must be requested before any setContentView, which is why this runs
    	// here, before subclasses set their layouts.
    	if (this instanceof SplashActivity) {
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	} else {
    		requestWindowFeature(Window.FEATURE_ACTION_BAR);
    		// custom action bar initialization
    		mActionBar = getActionBar();
    		if(mActionBar != null) {
    			mActionBar.setDisplayShowHomeEnabled(false);
    			mActionBar.setDisplayShowTitleEnabled(false);
    		}

    		mInflater = LayoutInflater.from(this);
    		// Inflated with a null root, so layout params on the layout's root are not applied;
    		// this is what the InflateParams lint suppression on the class covers.
    		mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

    		mActionBar.setDisplayShowCustomEnabled(true);
    		mActionBar.setCustomView(mCustomView);
    		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME);

    		// hide the container of the home icon
    		View homeIcon = findViewById(android.R.id.home);
    		((View) homeIcon.getParent()).setVisibility(View.GONE);

    	}

    	//Generating and storing keys
    	ApplicationSecurity appSecurity = new ApplicationSecurity(getApplicationContext());
		// The file acts as a marker: its presence decides whether the credential entries are
		// written or compared.
		File keystoreFile = new File(getApplicationContext().getFilesDir() + "/key.bks");

		// Missing file: create it and store both entries; present but either stored entry differs
		// from the fields: delete and recreate so the entries match again. If the delete fails,
		// the old entries are left as they are.
		if (!keystoreFile.exists()) {
			createKeyStoreFile(keystoreFile, appSecurity);
		} else if (!appSecurity.getEntry("UserID").equals(userID) || !appSecurity.getEntry("User_password").equals(password)) {
			boolean status = keystoreFile.delete();
			if (status) {
				createKeyStoreFile(keystoreFile, appSecurity);
			}
		}

		// check connectivity
		checkConnectivity();
    }

	/**
	 * Only acts when offline; CLEAR_TOP brings back an existing CheckInternetConnectionActivity in
	 * the task rather than stacking a second one above it.
	 */
	public void checkConnectivity() {
		if(!ConnectivityUtil.hasConnection(getApplicationContext())) {
			Intent intent = new Intent(this, CheckInternetConnectionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(this instanceof SplashActivity) {
				intent.putExtra("from", true);
				startActivityForResult(intent, 0);
			}else {
				startActivity(intent);
			}
		}
	}

	/**
	 * Entries are written only when createNewFile reports it made the file; if the file already
	 * existed nothing is stored, and an IOException is only reported through
	 * trackExceptionWithDescription.
	 */
	private void createKeyStoreFile(File keystoreFile, ApplicationSecurity appSecurity) {

		try {
			boolean status = keystoreFile.createNewFile();

			if (status) {
				appSecurity.setKey(userID, "UserID");
				appSecurity.setKey(password, "User_password");
			}
		} catch (IOException e) {
			CommonUtils.trackExceptionWithDescription(DortadorActivity.this, e, false);
		}
	}
}
