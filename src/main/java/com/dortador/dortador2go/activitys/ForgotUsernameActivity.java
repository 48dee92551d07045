package com.dortador.dortador2go.activitys;

import android.support.v4.app.Fragment;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.fragments.ForgotUserNameFragment;

/**
 * This activity allows user to retrieve a forgotten username, under the same action bar as login.
 */
public class ForgotUsernameActivity extends LoginActivity {

    @Override
    protected int getTitleId() {
        return R.string.forgot_username;
    }

    @Override
    protected Fragment createFragment() {
        return new ForgotUserNameFragment();
    }
}
