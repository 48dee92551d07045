package com.dortador.dortador2go.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;

/**
 * Class Dialogs :- helper methods to show the app's custom dialogs
 */
public class Dialogs {
    /**
     * Holds the dialog built by most show methods below. Each call replaces it, so
     * isProgressDialogShowing, dismissDialog and getDialog act on whichever dialog was stored
     * last, which need not be the progress dialog.
     */
    static Dialog dialog;

    /**
     * Method to show custom progress dialog
     * @param mContext  context
     * @param message   message
     */
    public static void showProgresDialog(
            Context mContext, String message) {
        // With a null context nothing is built and the stored dialog keeps its previous value.
        if (mContext != null) {
            if (dialog != null && dialog.isShowing()
                    && dialog.findViewById(R.id.tv_progress) != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            // Back presses and outside touches are ignored, so only dismissDialog closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_progressbar);
            // The custom_progressbar layout must hold a DortadorTextView with id tv_progress, or
            // this cast or the setFont call below fails.
            DortadorTextView tvProgressbar = (DortadorTextView) dialog
                    .findViewById(R.id.tv_progress);
            tvProgressbar.setFont("OpenSans-Regular.ttf");
            tvProgressbar.setText(message);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Method to check Progress dialog is showing
     * @return true / false
     */
    public static boolean isProgressDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Method to dismiss progress dialog
     */
    public static void dismissDialog() {
        // Does nothing when no dialog was ever built or the stored one is already closed. The
        // reference is kept after dismissal, so getDialog still returns it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Method to show dialog with an ok button that closes it
     *
     * @param activity  activity
     * @param okBtnTxt  ok button text
     * @param title     title of dialog
     * @param message   message to show
     */
    public static void showDialogWithOkButton(final Activity activity, final String okBtnTxt, String title,
                                              String message) {
        // A local dialog that is never stored in the static field, so dismissDialog cannot close
        // it. Only its OK button does.
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        // Must run before setContentView, because requesting a window feature after content is
        // added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_ok);
        // Not cancelable, so the OK button is the only way out.
        dialog.setCancelable(false);
        DortadorTextView dialogHeader = (DortadorTextView) dialog.findViewById(R.id.dialog_header);
        DortadorTextView dialogMessage = (DortadorTextView) dialog.findViewById(R.id.dialog_message);
        DortadorButton okButton = (DortadorButton) dialog.findViewById(R.id.dialog_positivebutton);
        dialogHeader.setText(title);
        dialogMessage.setText(message);
        okButton.setText(okBtnTxt);
        dialogHeader.setFont("OpenSans-Bold.ttf");
        dialogMessage.setFont("OpenSans-Regular.ttf");
        okButton.setFont("OpenSans-Bold.ttf");


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() dismisses the dialog and, unlike dismiss(), also notifies a cancel
                // listener if one is set.
                dialog.cancel();
            }
        });

        okButton.setTextColor(activity.getResources().getColor(R.color.altice_button));
        Window window = dialog.getWindow();
        // WRAP_CONTENT in both directions lets the layout decide the size, and the window is then
        // centred.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();

    }

    /**
     * Method to show dialog with ok and cancel button
     *
     * @param activity                 activity
     * @param okBtnTxt                 ok button text
     * @param cancelBtnTxt             cancel button text
     * @param title                    title of dialog
     * @param message                  message to show
     * @param positiveButtonListener   ok button listener
     * @param negativeButtonListener   cancel button listener
     */
    public static void showDialogWithOkCancelButton(Activity activity, String okBtnTxt, String cancelBtnTxt, String title, String message, View.OnClickListener positiveButtonListener, View.OnClickListener negativeButtonListener) {
        // Replaces the stored dialog. A progress dialog still open stays on screen but can no
        // longer be reached through dismissDialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog_okcancel);
        DortadorTextView dialogHeader = (DortadorTextView) dialog.findViewById(R.id.dialog_header);
        DortadorTextView dialogMessage = (DortadorTextView) dialog.findViewById(R.id.dialog_message);
        DortadorButton okButton = (DortadorButton) dialog.findViewById(R.id.dialog_positivebutton);
        DortadorButton cancelButton = (DortadorButton) dialog.findViewById(R.id.dialog_negativebutton);
        dialogHeader.setText(title);
        dialogMessage.setText(message);
        okButton.setText(okBtnTxt);
        cancelButton.setText(cancelBtnTxt);
        dialogHeader.setFont("OpenSans-Bold.ttf");
        dialogMessage.setFont("OpenSans-Regular.ttf");
        okButton.setFont("OpenSans-Bold.ttf");
        okButton.setTextColor(activity.getResources().getColor(R.color.altice_button));
        cancelButton.setFont("OpenSans-Bold.ttf");

        // The listeners are attached as given and neither button closes the dialog by itself. The
        // listeners must call dismissDialog or dismiss the dialog from getDialog().
        okButton.setOnClickListener(positiveButtonListener);
        cancelButton.setOnClickListener(negativeButtonListener);
        cancelButton.setTextColor(activity.getResources().getColor(R.color.altice_button));
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Makes the dialog window background transparent.
     *
     * @param dialog
     */
    public static void addTransparency(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Method to show custom dialog with a webview in it
     *
     * @param activity                 activity
     * @param okBtnTxt                 ok button text
     * @param cancelBtnTxt             cancel button txt
     * @param url                      url to load in web view
     * @param positiveButtonListener   positive button listener
     * @param negativeButtonListener   negative button listener
     * @return returns dialog
     */
    public static Dialog showDialogEZPayTerms(Activity activity, String okBtnTxt, String cancelBtnTxt, String url, View.OnClickListener positiveButtonListener, View.OnClickListener negativeButtonListener) {
        // The returned dialog is the same object that is stored in the static field.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ezpay_terms);

        WebView mWebview = (WebView) dialog.findViewById(R.id.webview);

        DortadorButton okButton = (DortadorButton) dialog.findViewById(R.id.dialog_positivebutton);
        DortadorButton cancelButton = (DortadorButton) dialog.findViewById(R.id.dialog_negativebutton);
        okButton.setText(okBtnTxt);
        cancelButton.setText(cancelBtnTxt);
        okButton.setFont("OpenSans-Regular.ttf");
        cancelButton.setFont("OpenSans-Regular.ttf");

        // As with the OK/cancel dialog, closing is left to the caller's listeners.
        okButton.setOnClickListener(positiveButtonListener);
        cancelButton.setOnClickListener(negativeButtonListener);
        okButton.setTextColor(activity.getResources().getColor(R.color.dortador_white));
        cancelButton.setTextColor(activity.getResources().getColor(R.color.dortador_white));
        cancelButton.setBackgroundColor(activity.getResources().getColor(R.color.altice_button));
        // setBackground exists only from API 16 (JELLY_BEAN), so older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            okButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_altice));
            cancelButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_altice));
        } else {
            okButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_altice));
            cancelButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_altice));
        }
        // loadUrl returns at once. The dialog is shown while the page is still loading.
        mWebview.loadUrl(url);

        Window window = dialog.getWindow();
        // MATCH_PARENT width gives the web content the full screen width, while the height still
        // follows the layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Method to show dialog with ok button and on click event for ok button
     *
     * @param activity                 activity
     * @param okBtnTxt                 ok button text
     * @param title                    title
     * @param message                  message
     * @param positiveButtonListener   postive button listener
     * @return  returns dialog
     */
    public static Dialog showDialogWithOkButtonEvent(Activity activity, String okBtnTxt, String title, String message, View.OnClickListener positiveButtonListener) {
        // Not cancelable, and the OK button only runs the caller's listener. That listener must
        // close the dialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_ok);
        dialog.setCancelable(false);
        DortadorTextView dialogHeader = (DortadorTextView) dialog.findViewById(R.id.dialog_header);
        DortadorTextView dialogMessage = (DortadorTextView) dialog.findViewById(R.id.dialog_message);
        DortadorButton okButton = (DortadorButton) dialog.findViewById(R.id.dialog_positivebutton);
        dialogHeader.setText(title);
        dialogMessage.setText(message);
        okButton.setText(okBtnTxt);
        okButton.setFont("OpenSans-Bold.ttf");
        dialogHeader.setFont("OpenSans-Bold.ttf");
        dialogMessage.setFont("OpenSans-Regular.ttf");

        okButton.setOnClickListener(positiveButtonListener);
        okButton.setTextColor(activity.getResources().getColor(R.color.altice_button));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Method to show dialog with a password field in it
     *
     * @param mActivity                activity
     * @param title                    title of dialog
     * @param message                  message to show
     * @param positiveButton           listener for positive button
     * @param negativeButton           listener for negative button
     */
    public static void showDialogWithPasswordConfirmCancelButton(Activity mActivity, String title, String message, View.OnClickListener positiveButton, View.OnClickListener negativeButton) {

        // Cancelable is left at the Dialog default, so a back press dismisses this dialog without
        // calling either listener.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_for_profile);
        // This layout uses plain TextView and Button, so fonts are applied through setTypeface
        // rather than setFont.
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.profile_dialog_message);
        DortadorEditText etConfirmPassword = (DortadorEditText) dialog.findViewById(R.id.et_confirm_password);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialogTitle.setText(title);
        dialogMessage.setText(message);
        // The password variation only takes effect combined with TYPE_CLASS_TEXT, and then the
        // typed characters are masked.
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPassword.setFont("OpenSans-Regular.ttf");
        // Each createFromAsset call reads the font file from assets again, and the files must
        // exist there.
        dialogTitle.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "OpenSans-Bold.ttf"));
        dialogMessage.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "OpenSans-Regular.ttf"));
        okButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "OpenSans-Bold.ttf"));
        cancelButton.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "OpenSans-Bold.ttf"));

        okButton.setOnClickListener(positiveButton);
        cancelButton.setOnClickListener(negativeButton);
        okButton.setTextColor(mActivity.getResources().getColor(R.color.altice_button));
        cancelButton.setTextColor(mActivity.getResources().getColor(R.color.altice_button));
        dialog.show();

    }


    /**
     * Method to get dialog object
     *
     * @return  return dialog object
     */
    public static Dialog getDialog() {
        // Null until the first dialog is stored. It may also return a dialog that is already
        // dismissed.
        return dialog;
    }

}
