/*
 * Static helpers for an Android app: most read or write the default SharedPreferences file, and
 * saveUserPreferences writes the login keys that getAccountNumber9, getSiteID and isLaboxUser
 * later read. Other helpers format number strings, hide the soft keyboard, lock orientation and
 * measure the screen. The upgrade-lockout methods share static counter, flag and timer state and
 * mirror the flag into preferences. serverAuthUsername and serverAuthPassword pick an encrypted
 * token by domain and run it through decryptToken. The track methods prefix each analytics hit
 * with getTimeStamp and getDeviceDetails before sending it.
 */
package com.dortador.dortador2go.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dortador.dortador2go.application.DortadorApplication;
import com.dortador.dortador2go.db.DbManager;
import com.dortador.dortador2go.responses.LoginResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
    /**
     * Tag passed to Logger for messages from this class.
     */
    private static final String CLASS_TAG = CommonUtils.class
            .getName();
    /**
     * Holds the running lockout countdown so its own onFinish can reach it. startUpgradeTimer
     * overwrites it on every call.
     */
    private static CountDownTimer lockoutTimer;
    /**
     * Counts upgrade attempts since the last reset. Only incrementUpgradesLockoutCounter raises
     * it, and only the timer's onFinish sets it back to 0.
     */
    static int upgradeLockoutCounter = 0;
    static boolean isUserLockedOutFromUpgrades = false;

    public enum OrderStatus {
        CHANNELS_FOUND, NO_CHANNELS_FOUND, SPEEDS_FOUND, NO_SPEEDS_FOUND, ORDER_SUBMITTED, ORDER_FAILED, SENT_MESSAGE_TO_ATG, FAILED_TO_SEND_MESSAGE_TO_ATG, SERVICE_EXCEPTION
    }

    /**
     * Removes hyphens from the account number and drops its first three characters.
     *
     * @param accountNumber
     * @return account number with hyphens and its first three characters removed
     */

    public static String getAccountNumberWithoutHyphen(String accountNumber) {
        // Example: "123-456-7890" becomes "1234567890" and then "4567890". A null input, or fewer
        // than three characters left after stripping, throws before anything is returned.
        String accountnumber = accountNumber.replaceAll("-", "");
        return accountnumber.substring(3, accountnumber.length());
    }

    /**
     * This method Save the SharePreferences in key and value pair
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveStringPreferences(Context context, String key,
                                             String value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveBooleanPreferences(Context context, String key,
                                              Boolean value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void saveIntegerPreferences(Context context, String key,
                                              int value) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveStringArrayPreferences(Context context, String key,
                                                  Set<String> value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // The set is stored as a set, so duplicates collapse and any order is lost.
        // getStringArrayListPreferences returns the strings in whatever order the stored set
        // yields them.
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static ArrayList<String> getStringArrayListPreferences(Context context, String key, Set<String> defaultStringArray) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<String> secondaryUsersList = new ArrayList<String>();
        // The set is copied into a new list rather than handed back. If the key is missing and the
        // default is null, addAll receives null and throws.
        Set<String> getSecondaryUsers = pref.getStringSet(key,
                defaultStringArray);
        secondaryUsersList.addAll(getSecondaryUsers);

        return secondaryUsersList;

    }

    public static File getLogcatToFile() {
        File sdCard = android.os.Environment.getExternalStorageDirectory();
        // The folder sits at the root of external storage. mkdirs is a no-op when it already
        // exists, and its result is not checked.
        File dir = new File(sdCard.getAbsolutePath() + "/myLogcat");
        dir.mkdirs();
        String fileName = "logcat_" + System.currentTimeMillis() + ".txt";
        File logfile = new File(dir, fileName);
        try {
            // "logcat -d" dumps the current buffer and exits, and -f writes it to the file. exec
            // returns without waiting for the process, so the returned file may still be empty or
            // incomplete when the caller opens it.
            Runtime.getRuntime().exec(
                    "logcat -d -f " + logfile.getAbsolutePath());
        } catch (IOException e) {
            Logger.i(CLASS_TAG,
                    "Problem while copying log to file: " + e.toString());
        }
        return logfile;

    }

    public static void hideDeviceKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardOnDialog(Activity activity, View view) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Uses the caller's view (such as a dialog's) instead of the activity focus, which may
        // belong to a different window.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static int getSharedPrefIntValue(Context context, String prefKey,
                                            int defaultValue) {
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getInt(prefKey, defaultValue);
    }

    public static String getSharedPrefStringValue(Context context,
                                                  String prefKey, String defaultValue) {
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getString(prefKey, defaultValue);
    }

    public static boolean getSharedPrefBooleanValue(Context context,
                                                    String prefKey, boolean defaultValue) {
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getBoolean(prefKey, defaultValue);
    }

    public static void clearSharedPreference(Context context) {
        final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEdtr = pref.edit();
        // Removes every key in the default file, including the login keys and the upgrade-lockout
        // flag, not only the ones this class writes.
        prefEdtr.clear();
        prefEdtr.apply();
    }

    /**
     * Places a hyphen after the 3rd character and another after the 7th, with none later. Trace
     * for "1234567890": the counter reaches 3 and appends "-", count becomes 1 and the counter
     * restarts. It next reaches 4 at '7' and appends "-", and it is then parked at 5 so it never
     * equals 4 again. The result is "123-4567-890". An input of exactly 3 or 7 characters ends
     * with a trailing hyphen.
     */
    public static String formatNumbersAsCode(String s) {
        int groupDigits = 0;
        String tmp = "";
        int count = 0;
        for (int i = 0; i < s.length(); ++i) {
            tmp += s.charAt(i);
            ++groupDigits;
            if (count == 0) {
                if (groupDigits == 3) {
                    tmp += "-";
                    groupDigits = 0;
                    ++count;
                }
            }
            if (groupDigits == 4) {
                tmp += "-";
                // Setting 5 instead of 0 moves the counter past 4 for good, so the second hyphen
                // is also the last.
                groupDigits = 5;
            }
        }
        return tmp;
    }

    /**
     * Appends a hyphen after every third character: "1234567890" becomes "123-456-789-0". A length
     * that is a multiple of three, such as "123456", gives a trailing hyphen ("123-456-").
     */
    public static String formatPhoneNumbersAsCode(CharSequence s) {
        int groupDigits = 0;
        String tmp = "";
        for (int i = 0; i < s.length(); ++i) {
            tmp += s.charAt(i);
            ++groupDigits;
            if (groupDigits == 3) {
                tmp += "-";
                groupDigits = 0;
            }
        }
        return tmp;
    }

    public static boolean isTablet(Context context) {
        // Returns false for every context, and the argument is not read.
        return false;
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Returns the diagonal screen size in inches.
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static double getSize(Context context) {
        double size = 0;
        try {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give physical inches per axis. The int-by-float
            // division is done in float.
            final float screenWidth = dm.widthPixels / dm.xdpi;
            final float screenHeight = dm.heightPixels / dm.ydpi;
            // Pythagoras on the two sides: 1080 px at 420 dpi is about 2.571 in, and 1920 px at
            // 420 dpi is about 4.571 in. The square root of 6.61 + 20.90 gives about 5.245 inches.
            // If any step throws, the method returns 0.
            size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        } catch (final Throwable t) {
            Logger.i(CLASS_TAG,
                    "Unable to get device screen size: " + t.toString());
        }
        return size;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getApplicationContext()
                .getResources().getDisplayMetrics();
        // Example: 16 dp at density 2.625 is exactly 42 px, and 10 dp gives 26.25, which rounds to
        // 26.
        int px = Math
                .round(dp * displayMetrics.density);
        return px;
    }

    public static void saveUserPreferences(Context context,
                                           LoginResponse loginResponse) {

        // Nothing is written, nor is the application or database updated, unless the response
        // carries a non-empty username.
        if (!TextUtils.isEmpty(loginResponse.getUsername())) {
            CommonUtils.saveStringPreferences(context, "username",
                    loginResponse.getUsername());
            CommonUtils.saveBooleanPreferences(context, "logged_in", true);
            CommonUtils.saveStringPreferences(context, "accountnumber",
                    loginResponse.getAccountnumber());
            CommonUtils.saveBooleanPreferences(context, "is_primary",
                    loginResponse.isPrimary());
            CommonUtils.saveStringPreferences(context, "site_id",
                    String.valueOf(loginResponse.getSiteid()));
            Set<String> secondaryUsers = new HashSet<String>();
            // Copying the list into a HashSet drops duplicate secondary users and their order
            // before the set is stored.
            secondaryUsers.addAll(loginResponse.getSecondaryUserList());

            DortadorApplication.getInstance().setLoginUserResponse(loginResponse);

            CommonUtils.saveStringArrayPreferences(context, "secondary_users",
                    secondaryUsers);

            // / insert user details to DB
            DbManager dbmanager = DbManager.getInstance(context);
            // The database is opened, written and closed in that order.
            // insertOrUpdateUserDetailsToDB runs only between open and close.
            Logger.doLog("LoginResponse", loginResponse.toString());
            dbmanager.open();
            dbmanager.insertOrUpdateUserDetailsToDB(loginResponse);
            dbmanager.close();

        }
    }

    public static String getAccountNumber9(Context context) {

        String accountNumber = getSharedPrefStringValue(context, "accountnumber", "");
        // Only a 13-character stored value is shortened, to its last 9 characters. Any other
        // length, including the empty default when nothing was saved, is returned unchanged.
        if (accountNumber.length() > 9 && accountNumber.length() == 13) {// drop the first 4 digits of a 13-digit account number
            accountNumber = accountNumber.substring(4);
        }
        return accountNumber;
    }

    public static String getSiteID(Context context) {
        return getSharedPrefStringValue(context, "site_id", "");
    }

    public static void hideKeyBoardOnTouch(final Activity context, View layout) {
        // Set up touch listener for non-text box views to hide keyboard.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                hideDeviceKeyboard(context);
                // Returning false leaves the touch unconsumed, so the touched view still gets its
                // normal handling after the keyboard is hidden.
                return false;
            }
        });

    }

    /************************************* ORDER TYPE DEFINITION **************************************/

    public static OrderStatus orderStatusTypeDefFromStringValue(String stringRepresentation) {

        // Matching ignores case, and a null argument throws. Only five of the nine constants are
        // recognised. Any other string, including "CHANNELS_FOUND" and the other three
        // found/not-found names, falls through to SERVICE_EXCEPTION.
        if (stringRepresentation.equalsIgnoreCase("ORDER_SUBMITTED")) {
            return OrderStatus.ORDER_SUBMITTED;
        } else if (stringRepresentation.equalsIgnoreCase("ORDER_FAILED")) {
            return OrderStatus.ORDER_FAILED;
        } else if (stringRepresentation.equalsIgnoreCase("SENT_MESSAGE_TO_ATG")) {
            return OrderStatus.SENT_MESSAGE_TO_ATG;
        } else if (stringRepresentation.equalsIgnoreCase("FAILED_TO_SEND_MESSAGE_TO_ATG")) {
            return OrderStatus.FAILED_TO_SEND_MESSAGE_TO_ATG;
        } else if (stringRepresentation.equalsIgnoreCase("SERVICE_EXCEPTION")) {
            return OrderStatus.SERVICE_EXCEPTION;

        }

        return OrderStatus.SERVICE_EXCEPTION;
    }

    /************************************* ORDER TYPE DEFINITION **************************************/

    /******* upgrade lockout timer ********/

    public static void incrementUpgradesLockoutCounter() {
        upgradeLockoutCounter += 1;
        // The fourth call locks and starts the timer. Further calls while locked skip both
        // branches, so the timer is not restarted and the flag stays true until onFinish resets
        // everything.
        if (upgradeLockoutCounter > 3 && !isUserLockedOutFromUpgrades) {
            isUserLockedOutFromUpgrades = true;
            startUpgradeTimer();
        } else if (upgradeLockoutCounter <= 3)
            isUserLockedOutFromUpgrades = false;
        // The flag is written to preferences on every call, so the stored value tracks the
        // in-memory one.
        saveBooleanPreferences(DortadorApplication.getInstance(), Constants.UPGRADES_LOCKOUT, isUserLockedOutFromUpgrades);
    }

    public static void startUpgradeTimer() {
        // Runs for 30000 ms with 1000 ms ticks. The ticks do nothing, and only the finish matters.
        lockoutTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                lockoutTimer.cancel();
                // Resets the counter, the flag and the stored preference together, so a new round
                // needs four more increments.
                upgradeLockoutCounter = 0;
                isUserLockedOutFromUpgrades = false;
                saveBooleanPreferences(DortadorApplication.getInstance(), Constants.UPGRADES_LOCKOUT, false);
            }

        }.start();
    }

    /******* upgrade lockout timer ********/

    /*********************************Play Services Check *********************************************/

    public static boolean checkGooglePlayServices(Context context) {
        boolean isGooglePlayServicesValid = true;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS gives false, including states the library reports as
        // recoverable.
        if (status != ConnectionResult.SUCCESS) {
            isGooglePlayServicesValid = false;
        }

        return isGooglePlayServicesValid;
    }

    public static String getNewTransactionId() {
        // Example: session id "abc" gives "M_abc-" plus the first eight characters of a random
        // UUID. Those characters are the UUID's first hex group, upper-cased here.
        String transactionId = "M_" + DortadorApplication.getInstance().getSessionId()
                + "-" + UUID.randomUUID().toString().substring(0,8).toUpperCase();
        Logger.i("request transaction: ", transactionId);
        return transactionId;
    }

    /*************
     * serverAuthUsername- Request Authorization for secure-mobile
     ********/
    public static String serverAuthUsername(String domain, Context mContext) {

        // "SRVCRD" and "CHATSRVCRD", in any case, select fixed tokens from the application. Any
        // other domain reads the "UserID" entry from ApplicationSecurity. A null result means
        // decryptToken failed, and a null domain throws.
        return (domain.equalsIgnoreCase("SRVCRD") ?
                decryptToken(DortadorApplication.getInstance().getUrl("secure-mobile-webservice-username")) :
                (domain.equalsIgnoreCase("CHATSRVCRD") ?
                        decryptToken(DortadorApplication.getInstance().getUrl("secure-mobile-livechat-username")) :
                        decryptToken(new ApplicationSecurity(mContext.getApplicationContext()).getEntry("UserID"))));

    }

    /**
     * serverAuthPassword- Request Authorization for secure-mobile
     *
     * @return
     */
    public static String serverAuthPassword(String domain, Context mContext) {

        // Same domain selection as serverAuthUsername, using the password keys and the
        // "User_password" entry.
        return (domain.equalsIgnoreCase("SRVCRD") ?
                decryptToken(DortadorApplication.getInstance().getUrl("secure-mobile-webservice-password")) :
                (domain.equalsIgnoreCase("CHATSRVCRD") ?
                        decryptToken(DortadorApplication.getInstance().getUrl("secure-mobile-livechat-password")) :
                        decryptToken(new ApplicationSecurity(mContext.getApplicationContext()).getEntry("User_password"))));
    }

    private static String decryptToken(String token) {
        byte[] dencBytes = null;
        SecretKeySpec key = null;
        IvParameterSpec iv = null;
        int numHashRounds = 1000;

        try {
            byte[] base64Bytes = token.getBytes("UTF8");
            byte[] TempBuffer = null;
            byte[] Salt = new byte[8];
            TempBuffer = Base64.decode(base64Bytes, Base64.NO_WRAP);
            // The decoded bytes are an 8-byte salt followed by the ciphertext. If fewer than 8
            // bytes decode, arraycopy throws, the exception is caught below, and the method
            // returns null.
            System.arraycopy(TempBuffer, 0, Salt, 0, 8);

            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            MD5.update("DECRYPTION_KEY_PLACEHOLDER".getBytes("UTF8"));
            MD5.update(Salt);
            // The first digest hashes the passphrase bytes followed by the salt. digest() also
            // resets the MessageDigest for the loop that follows.
            byte[] DerivedKeyValue = MD5.digest();

            // The loop starts at 1 because the digest above counts as the first round, giving 1000
            // MD5 digests in all. Each one hashes only the previous 16-byte result.
            for (int idx = 1; idx < numHashRounds; idx++) {
                DerivedKeyValue = MD5.digest(DerivedKeyValue);
            }

            // The 16-byte digest is split in two: bytes 0 to 7 form the DES key and bytes 8 to 15
            // the CBC IV.
            key = new SecretKeySpec(DerivedKeyValue, 0, 8, "DES");
            iv = new IvParameterSpec(DerivedKeyValue, 8, 8);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // Decrypts everything after the salt. A wrong key or corrupt data fails here,
            // typically as BadPaddingException.
            dencBytes = cipher.doFinal(TempBuffer, 8, TempBuffer.length - 8);

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException |
                InvalidKeyException | NoSuchPaddingException |
                InvalidAlgorithmParameterException | IllegalBlockSizeException |
                BadPaddingException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // Every listed failure is only logged, and control falls through with dencBytes still
            // null.
            Logger.e("", "", e);
        }

        // The plaintext bytes are decoded with the platform default charset.
        return dencBytes != null ? new String(dencBytes) : null;
    }

    /***************************
     * fetch DATE AND TIME
     ************************************/
    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months are zero-based, so January gives 0. Both date helpers use the default
        // time zone and locale.
        return cal.get(Calendar.MONTH);
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static boolean isLaboxUser(Context context) {
        return getSharedPrefBooleanValue(context, "labox_customer", false);
    }

    public static String getDeviceDetails() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidOSVersion = Build.VERSION.RELEASE;
        int androidAPIVersion = Build.VERSION.SDK_INT;
        // The check is case-sensitive. With manufacturer "maker" and model "maker A1" the result
        // is "Maker A1 OS: 11 API: 30". Otherwise the manufacturer and the model are both shown.
        if (model.startsWith(manufacturer)) {
            return capitalize(model) + " OS: " + androidOSVersion + " API: " + androidAPIVersion;
        } else {
            return capitalize(manufacturer) + " model: " + model + " OS: " + androidOSVersion + " API: " + androidAPIVersion;
        }
    }

    private static String capitalize(String s) {
        // Null and empty input both yield "". Only the first character is changed, and the rest
        // keeps its case.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getTimeStamp() {
        // Locale.US keeps English month abbreviations whatever the device language. The pattern
        // gives a three-letter month, a two-digit day, a four-digit year and 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    /***************************
     * fetch DATE AND TIME
     ************************************/
    private static String getExceptionMessage(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        // The full printed stack trace, including any causes, becomes the string used in exception
        // hits.
        return sw.getBuffer().toString();
    }

    /**
     * Google Analytics DashboardTracker
     *
     * @return
     */
    public static Tracker getAppTracker() {

        return DortadorApplication.getInstance().getTracker();
    }

    public static void trackEventWithCategory(Context context, String category,
                                              String action, String label) {
        String message = getTimeStamp() + " Device :" + getDeviceDetails() + " , Category:" + category;
        // The timestamp and device prefix go into the category field. Action and label are sent
        // unchanged.
        getAppTracker().send(new HitBuilders.EventBuilder().setCategory(message)
                .setAction(action).setLabel(label).build());
        // dispatchLocalHits asks the library to send queued hits now instead of waiting for its
        // periodic dispatch.
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    public static void trackExceptionWithDescription(Context context, Exception exception, boolean fatal) {
        String message = getTimeStamp() + " Device :" + getDeviceDetails()
                + " , Exception Reason : " + exception.getClass().getSimpleName() +
                "\nOccurred  at : " + getExceptionMessage(exception);
        getAppTracker().send(new HitBuilders.ExceptionBuilder().setDescription(message).setFatal(fatal).build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    public static void trackScreenName(Context context, String screenName) {
        String message = getTimeStamp() + " Device :" + getDeviceDetails() + " , Screen Name: " + screenName;
        // The screen name is set on the shared tracker before the AppView hit is sent, so the hit
        // carries it. It also stays on the tracker for later hits.
        getAppTracker().setScreenName(message);
        getAppTracker().send(new HitBuilders.AppViewBuilder().build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    public static String getIdForVendor() {
        return DortadorApplication.getInstance().getVendorId();
    }

    public static String getShortIdForVendor() {
        // Returns the first eight characters of the vendor id. An id shorter than eight characters
        // throws.
        return getIdForVendor().substring(0, 8);
    }

    public static String getAppVersion() {
        PackageManager packageManager = DortadorApplication.getInstance().getPackageManager();
        String packageName = DortadorApplication.getInstance().getPackageName();
        String versionName;
        try {
            // Looking up this app's own package. If the lookup fails, the method returns "not
            // available" instead of throwing.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            versionName = "not available";
            Log.getStackTraceString(ex);
        }
        return versionName;
    }

}
