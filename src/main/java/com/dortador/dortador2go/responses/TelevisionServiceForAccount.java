/*
 * Turns one television-service JSON object from a server response into a bean holding service
 * flags, the current package name, premium upgrade offers and a few marketing lines. All parsing
 * happens in the constructor. It reads the flags first, then picks the marketing lines from those
 * flags, then builds UpgradeInfo objects from availablePremiums, which may arrive either as an
 * array or as a single object. The getters and setters only expose the resulting fields and do no
 * parsing of their own.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelevisionServiceForAccount {

    private static final String CLASS_TAG = "My Services :" + TelevisionServiceForAccount.class.getName();

    /**
     * Set to 1 by the constructor for television; after that only the setter changes it.
     */
    private int serviceType;
    /**
     * Read from the JSON key "active", not "hasVideo"; it decides which of the two marketing
     * branches runs.
     */
    private boolean hasVideo;
    /**
     * Read from the JSON key "available".
     */
    private boolean isVideoAvailable;
    private boolean hasDigital;
    private boolean isDigitalAvailable;
    private boolean hasVOD;
    private boolean isVODAvailable;
    private boolean hasDvr;
    private boolean hasExpanded;
    private boolean hasHD;
    private boolean hasTivo;
    private boolean hasTivoStream;
    private String currentChannelPackage;
    /**
     * Stays null if the availablePremiums key exists but holds neither an array nor an object, or
     * if parsing threw before the list was assigned.
     */
    private ArrayList<UpgradeInfo> availablePremiums;
    /**
     * Null only when the constructor threw before creating the list, for example when the JSON
     * object passed in is null.
     */
    private ArrayList<String> marketingDescriptions;

    public TelevisionServiceForAccount(JSONObject aJsonObject) {
        // Filled locally and assigned to availablePremiums only after the chosen branch finishes,
        // so a failure part-way leaves the field null rather than partly filled.
        ArrayList<UpgradeInfo> premiumsList = new ArrayList<>();
        try {
            //Service Type: Television - 1
            serviceType = 1;
            // optBoolean yields false for a missing or non-boolean key, so absent flags read as
            // false instead of throwing.
            hasVideo = aJsonObject.optBoolean("active");
            isVideoAvailable = aJsonObject.optBoolean("available");
            hasDigital = aJsonObject.optBoolean("hasDigital");
            isDigitalAvailable = aJsonObject.optBoolean("digitalAvailable");
            // The has() guards leave these fields at their default false when the key is absent,
            // which is the same value optBoolean would give.
            if (aJsonObject.has("VODAvailable"))
                isVODAvailable = aJsonObject.optBoolean("VODAvailable");
            if (aJsonObject.has("hasVOD"))
                hasVOD = aJsonObject.optBoolean("hasVOD");
            hasDvr = aJsonObject.optBoolean("hasDVR");
            hasExpanded = aJsonObject.optBoolean("hasExpanded");
            hasHD = aJsonObject.optBoolean("hasHD");
            hasTivo = aJsonObject.optBoolean("hasTivo");
            hasTivoStream = aJsonObject.optBoolean("hasTivoStream");
            // optString gives an empty string when the key is missing; the Advanced TV branch
            // below may overwrite this value.
            currentChannelPackage = aJsonObject.optString("currentChannelPackage");

            marketingDescriptions = new ArrayList<>();

            // Subscribers get lines chosen from what they already have; non-subscribers get lines
            // chosen from what is available to them.
            if (hasVideo) {
                // Order matters: the first two branches catch every case without digital, so the
                // hasVOD branch and the final else run only when hasDigital is true. Example:
                // hasExpanded=false, hasDigital=true, hasVOD=false reaches the final else and
                // yields the three lines ending with FREE Music Channels.
                if (!hasExpanded && !hasDigital) {
                    // This is the only branch that replaces the package name read from the server.
                    currentChannelPackage = "Advanced TV";
                    marketingDescriptions.add("All your favorite channels");
                    marketingDescriptions.add("Watch TV in any room");
                    marketingDescriptions.add("24/7 technical support");
                } else if (hasExpanded && !hasDigital) {
                    marketingDescriptions.add("All your favorite channels");
                    marketingDescriptions.add("Dortador2GO to take TV on the go");
                } else if (hasVOD) {
                    marketingDescriptions.add("Up to 200 channels");
                    marketingDescriptions.add("FREE On Demand");
                    marketingDescriptions.add("FREE High Definition");
                } else {
                    marketingDescriptions.add("All your favorite channels");
                    marketingDescriptions.add("FREE High Definition");
                    marketingDescriptions.add("FREE Music Channels");
                }
            } else {
                // Example: isDigitalAvailable=true with isVODAvailable=false gives the second
                // list, while isDigitalAvailable=false gives the on-the-go list whatever the VOD
                // flag is.
                if (isDigitalAvailable && isVODAvailable) {
                    marketingDescriptions.add("Up to 200 channels");
                    marketingDescriptions.add("FREE On Demand");
                    marketingDescriptions.add("FREE High Definition");
                } else if (isDigitalAvailable && !isVODAvailable) {
                    marketingDescriptions.add("All your favorite channels");
                    marketingDescriptions.add("FREE High Definition");
                    marketingDescriptions.add("FREE Music Channels");
                } else {
                    marketingDescriptions.add("All your favorite channels");
                    marketingDescriptions.add("Dortador2GO to take TV on the go");
                }
            }

            // The key may hold an array of premiums or a single premium object. The array check
            // comes first because optJSONObject returns null for an array.
            if (aJsonObject.has("availablePremiums")) {
                if (aJsonObject.optJSONArray("availablePremiums") != null) {
                    JSONArray premiumsJsonArray = aJsonObject.optJSONArray("availablePremiums");
                    // An element that is not an object makes optJSONObject return null, so the
                    // next lines throw, the catch below logs it and availablePremiums stays null.
                    // A missing price reads as NaN and missing strings read as empty.
                    for (int i = 0; i < premiumsJsonArray.length(); i++) {
                        JSONObject premiumJsonObject = premiumsJsonArray.optJSONObject(i);
                        UpgradeInfo eaUpgradeInfo = new UpgradeInfo();
                        eaUpgradeInfo.setPrice(premiumJsonObject.optDouble("price"));
                        eaUpgradeInfo.setServiceCode(premiumJsonObject.optString("serviceCode"));
                        eaUpgradeInfo.setServiceDescription(premiumJsonObject.optString("serviceDescription"));
                        premiumsList.add(eaUpgradeInfo);
                    }
                    availablePremiums = premiumsList;
                } else if (aJsonObject.optJSONObject("availablePremiums") != null) {
                    //Parse this to a premium jsonobject
                    JSONObject premiumJsonObject = aJsonObject.optJSONObject("availablePremiums");
                    UpgradeInfo eaUpgradeInfo = new UpgradeInfo();
                    eaUpgradeInfo.setPrice(premiumJsonObject.optDouble("price"));
                    eaUpgradeInfo.setServiceCode(premiumJsonObject.optString("serviceCode"));
                    eaUpgradeInfo.setServiceDescription(premiumJsonObject.optString("serviceDescription"));
                    premiumsList.add(eaUpgradeInfo);
                    availablePremiums = premiumsList;
                }
            } else {
                // With no key the field becomes an empty list, not null.
                availablePremiums = premiumsList;
            }

        } catch (Exception e) {
            // Any exception ends parsing early. Fields not yet set keep their defaults (false, 0,
            // null), and the object is still constructed.
            Logger.i(CLASS_TAG, "Exception while parsing Television Service For Account " + e.toString());
        }
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean getIsVideoAvailable() {
        return isVideoAvailable;
    }

    public void setIsVideoAvailable(boolean isVideoAvailable) {
        this.isVideoAvailable = isVideoAvailable;
    }

    public boolean getHasDigital() {
        return hasDigital;
    }

    public void setHasDigital(boolean hasDigital) {
        this.hasDigital = hasDigital;
    }

    public boolean getIsDigitalAvailable() {
        return isDigitalAvailable;
    }

    public void setIsDigitalAvailable(boolean isDigitalAvailable) {
        this.isDigitalAvailable = isDigitalAvailable;
    }

    public boolean getHasVOD() {
        return hasVOD;
    }

    public void setHasVOD(boolean hasVOD) {
        this.hasVOD = hasVOD;
    }

    public boolean getIsVODAvailable() {
        return isVODAvailable;
    }

    public void setIsVODAvailable(boolean isVODAvailable) {
        this.isVODAvailable = isVODAvailable;
    }

    public boolean getHasDvr() {
        return hasDvr;
    }

    public void setHasDvr(boolean hasDvr) {
        this.hasDvr = hasDvr;
    }

    public boolean getHasExpanded() {
        return hasExpanded;
    }

    public void setHasExpanded(boolean hasExpanded) {
        this.hasExpanded = hasExpanded;
    }

    public boolean getHasHD() {
        return hasHD;
    }

    public void setHasHD(boolean hasHD) {
        this.hasHD = hasHD;
    }

    public boolean getHasTivo() {
        return hasTivo;
    }

    public void setHasTivo(boolean hasTivo) {
        this.hasTivo = hasTivo;
    }

    public boolean getHasTivoStream() {
        return hasTivoStream;
    }

    public void setHasTivoStream(boolean hasTivoStream) {
        this.hasTivoStream = hasTivoStream;
    }

    public String getCurrentChannelPackage() {
        return currentChannelPackage;
    }

    public void setCurrentChannelPackage(String currentChannelPackage) {
        this.currentChannelPackage = currentChannelPackage;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up in this object.
     */
    public ArrayList<UpgradeInfo> getAvailablePremiums() {
        return availablePremiums;
    }

    public void setAvailablePremiums(ArrayList<UpgradeInfo> availablePremiums) {
        this.availablePremiums = availablePremiums;
    }

    public ArrayList<String> getMarketingDescriptions() {
        return marketingDescriptions;
    }

    public void setMarketingDescriptions(ArrayList<String> marketingDescriptions) {
        this.marketingDescriptions = marketingDescriptions;
    }
}
