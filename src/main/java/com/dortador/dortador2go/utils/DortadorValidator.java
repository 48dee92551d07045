/*
 * Static checks for text fields that turn a field's text into a pass/fail result and show the
 * first failing message on the field itself. Most public checks go through isValid, which runs
 * hasText and then isOfPattern on the field, and skip work when the field already shows an error.
 * Because of that, the field's error state is shared between calls, and clearing it before
 * re-checking lets a later check run again.
 */
package com.dortador.dortador2go.utils;

import android.text.TextUtils;

import com.dortador.dortador2go.custom.DortadorEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DortadorValidator {
    public static boolean isRoutingNumber(DortadorEditText editText) {
        return isValidCard(editText, "^([a-zA-Z0-9]){9}$", "Field must be 9 characters long");
    }

    /**
     * Only the exact, case-sensitive string "AMERICAN EXPRESS" selects the 15-digit rule; any
     * other card type needs 16 digits.
     */
    public static boolean isCardNumber(DortadorEditText editText, String cardType) {
        if (cardType.equals("AMERICAN EXPRESS"))
            return isValidCard(editText, "^([0-9]){15}$", "CardNumber 15 digits");
        else
            return isValidCard(editText, "^([0-9]){16}$", "CardNumber 16 digits");
    }
    /**
     * Unlike isValid this skips hasText, so an empty field gets errMsg instead of "Required".
     */
    private static boolean isValidCard(DortadorEditText editText, String regex, String errMsg) {
        return !editText.isShowingErrorMessage && isOfPattern(editText, regex, errMsg);
    }

    public static boolean isUserName(DortadorEditText editText) {
        // Needs at least two characters, with one optional dot that can't come first or last:
        // "a.b" passes, "a" and "a..b" fail.
        return isValid(editText, "^([a-z0-9]+[\\.]?[a-z0-9]+)$", "Invalid username");
    }

    public static boolean isValidPassword(DortadorEditText editText) {
        boolean isPasswordValid = false;

        // Clears the old error so a corrected password is checked again; the rules below stop at
        // the first failure.
        editText.setError(null);
        String pw = editText.getText().toString().trim();
        if (pw.length() < 8 || pw.length() > 20) {
            editText.showErrorWithMessage("Must be 8-20 characters");
        } else if (!Pattern.matches(".*[A-Z].*", pw)) {
            editText.showErrorWithMessage("Must have an upper case letter");
        } else if (!Pattern.matches(".*[a-z].*", pw)) {
            editText.showErrorWithMessage("Must have a lower case letter");
        } else if (!Pattern.matches(".*[\\d].*", pw)) {
            editText.showErrorWithMessage("Must have at least one number");
        } else if (Pattern.matches(".*[<>\\s/].*", pw)) {
            editText.showErrorWithMessage("Must not include <, > or / ");
        } else {
            isPasswordValid = true;
        }

        return isPasswordValid;
    }

    public static boolean isFirstname(DortadorEditText editText) {
        return isValid(editText, "[A-Z0-9a-z ]+", "Invalid firstname");
    }

    public static boolean isLastname(DortadorEditText editText) {
        return isValid(editText, "[A-Z0-9a-z ]+", "Invalid lastname");
    }

    public static boolean isEmailAddress(DortadorEditText editText) {
        return isValid(editText, "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$", "Invalid email address");
    }

    public static boolean isDortadorEmailAddress(DortadorEditText editText) {
        return isValid(editText, "^([_a-z0-9-]+[\\.]?[_a-z0-9-]+)$", "Invalid email address");
    }

    public static boolean isAccountNumer(DortadorEditText editText) {
        return isValid(editText, "^\\d{3}[-]\\d{4}[-]\\d{9}$", "Invalid account number");
    }

    public static boolean isAccountPIN(DortadorEditText editText) {
        return isValid(editText, "^\\d{4}$", "Invalid PIN");
    }

    public static boolean isZipCode(DortadorEditText editText) {
        return isValid(editText, "^[0-9]{5}(-[0-9]{4})?$", "Invalid");
    }

    public static boolean isRepeatingDigits(DortadorEditText editText) {
        return isRepeatingPattern(editText, "(.)\\1{2,}");
    }

    /**
     * Returns false without re-checking while an error is showing; otherwise a blank field stops
     * at "Required" before the pattern runs.
     */
    public static boolean isValid(DortadorEditText editText, String regex, String errMsg) {
        return !editText.isShowingErrorMessage && hasText(editText)
                ? isOfPattern(editText, regex, errMsg)
                : false;
    }

    public static boolean hasText(DortadorEditText editText) {
        boolean isValid = true;

        String text = editText.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            // Keeps an error that is already shown instead of overwriting it with "Required".
            if (!editText.isShowingErrorMessage)
                editText.showErrorWithMessage("Required");
            isValid = false;
        }
        return isValid;
    }

    public static boolean isOfPattern(DortadorEditText editText, String regex, String errMsg) {
        boolean isValid = true;

        // Untrimmed, unlike hasText, so surrounding spaces make most patterns fail;
        // Pattern.matches must match the whole text.
        String text = editText.getText().toString();

        if (!Pattern.matches(regex, text)) {
            editText.showErrorWithMessage(errMsg);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Uses find, so a match anywhere counts: with "(.)\\1{2,}", "51114" is true because of "111".
     * It sets no error message.
     */
    public static boolean isRepeatingPattern(DortadorEditText editText, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(editText.getText().toString());
        return m.find();
    }
}
