/*
 * Builds a telephone-service summary from a JSON object by copying seven availability and
 * subscription flags, fixing the service type at 3, and choosing three marketing lines based on
 * whether phone service is active. Parsing happens once in the constructor; getters return the
 * stored values and setters overwrite them unchecked. actualCost and pkgCost are not read from the
 * JSON and stay null until their setters run.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Telephone service for an account
 */
public class TelephoneServiceForAccount {
    private static final String CLASS_TAG = "My Services :" + TelephoneServiceForAccount.class.getName();

    private int serviceType;
    private boolean isPhoneAvailable;
    private boolean hasPhone;
    private boolean hasTwoLines;
    /**
     * The flags come in pairs: each is* field holds the JSON's matching ...Available key and each
     * has* field holds the matching has... key, as with unlimitedLongDistanceAvailable and
     * hasUnlimitedLongDistance.
     */
    private boolean isUnlimitedLongDist;
    private boolean hasUnlimitedLongDist;
    private boolean isVoiceMail;
    private boolean hasVoiceMail;
    private String actualCost;
    private String pkgCost;

    /**
     * Unlike the other fields this one is package-private, so classes in the same package can
     * reach the list directly as well as through the getter and setter.
     */
    ArrayList<String> marketingDescriptions;

    /**
     * Each flag comes from optBoolean, so a missing or non-boolean key reads as false instead of
     * throwing.
     */
    public TelephoneServiceForAccount(JSONObject telephoneServiceJsonObject) {
        try {
            setServiceType(3);
            setIsPhoneAvailable(telephoneServiceJsonObject.optBoolean("available"));
            setHasPhone(telephoneServiceJsonObject.optBoolean("active"));
            setIsUnlimitedLongDist(telephoneServiceJsonObject.optBoolean("unlimitedLongDistanceAvailable"));
            setHasUnlimitedLongDist(telephoneServiceJsonObject.optBoolean("hasUnlimitedLongDistance"));
            setIsVoiceMail(telephoneServiceJsonObject.optBoolean("voicemailAvailable"));
            setHasVoiceMail(telephoneServiceJsonObject.optBoolean("hasVoicemail"));
            setHasTwoLines(telephoneServiceJsonObject.optBoolean("hasTwoLines"));
            // The list is assigned directly rather than through setMarketingDescriptions. It is
            // filled only after hasPhone has been set from the active key, because that flag
            // decides the branch below.
            marketingDescriptions = new ArrayList<String>();
            // Both branches give three lines with the same first and third entries; only the
            // middle line differs between active and inactive phone service.
            if (hasPhone) {
                marketingDescriptions.add("Unlimited local & U.S. long distance calling");
                marketingDescriptions.add("Voicemail to Email");
                marketingDescriptions.add("E-911 service in case of an emergency");
            } else {
                marketingDescriptions.add("Unlimited local & U.S. long distance calling");
                marketingDescriptions.add("Keep your current phone number");
                marketingDescriptions.add("E-911 service in case of an emergency");
            }
        } catch (Exception e) {
            // Any exception is logged with its text at info level; fields assigned before it keep
            // their values, and marketingDescriptions may be left null.
            Logger.i(CLASS_TAG, "Exception while parsing Telephone Service For Account " + e.toString());
        }

    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean getIsPhoneAvailable() {
        return isPhoneAvailable;
    }

    public void setIsPhoneAvailable(boolean isPhoneAvailable) {
        this.isPhoneAvailable = isPhoneAvailable;
    }

    public boolean getIsUnlimitedLongDist() {
        return isUnlimitedLongDist;
    }

    public void setIsUnlimitedLongDist(boolean isUnlimitedLongDist) {
        this.isUnlimitedLongDist = isUnlimitedLongDist;
    }

    public boolean getIsVoiceMail() {
        return isVoiceMail;
    }

    public void setIsVoiceMail(boolean isVoiceMail) {
        this.isVoiceMail = isVoiceMail;
    }

    public boolean getHasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public boolean getHasTwoLines() {
        return hasTwoLines;
    }

    public void setHasTwoLines(boolean hasTwoLines) {
        this.hasTwoLines = hasTwoLines;
    }

    public boolean getHasUnlimitedLongDist() {
        return hasUnlimitedLongDist;
    }

    public void setHasUnlimitedLongDist(boolean hasUnlimitedLongDist) {
        this.hasUnlimitedLongDist = hasUnlimitedLongDist;
    }

    public boolean getHasVoiceMail() {
        return hasVoiceMail;
    }

    public void setHasVoiceMail(boolean hasVoiceMail) {
        this.hasVoiceMail = hasVoiceMail;
    }

    public String getActualCost() {
        return actualCost;
    }

    public void setActualCost(String actualCost) {
        this.actualCost = actualCost;
    }

    public String getPkgCost() {
        return pkgCost;
    }

    public void setPkgCost(String pkgCost) {
        this.pkgCost = pkgCost;
    }

    public ArrayList<String> getMarketingDescriptions() {
        return marketingDescriptions;
    }

    public void setMarketingDescriptions(ArrayList<String> marketingDescriptions) {
        this.marketingDescriptions = marketingDescriptions;
    }
}
