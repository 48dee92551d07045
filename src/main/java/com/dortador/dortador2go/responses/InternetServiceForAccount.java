/*
 * Builds an internet-service summary from a JSON object in its constructor. It copies the
 * availability and activity flags and the current speed, picks three fixed marketing lines
 * depending on whether the service is active, and turns the availableSpeeds entry into UpgradeInfo
 * objects. All parsing happens once, at construction; after that the getters return the stored
 * values and the setters overwrite them with no checks. A JSONException during parsing is logged,
 * and the fields filled before it keep their values.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internet service for an account
 */
public class InternetServiceForAccount {
    /**
     * Log tag for the constructor's catch block, built from a fixed prefix plus the class name.
     */
    private static final String CLASS_TAG = "My Services :" + InternetServiceForAccount.class.getName();

    private int serviceType;
    private boolean isInternetAvailable;
    private boolean hasInternet;
    private boolean hasWifi;
    private boolean hasMultipleSpeedCodes;
    private int speed;
    private ArrayList<UpgradeInfo> availableSpeeds;
    private ArrayList<String> marketingDescriptions;

    /**
     * Reads every field with org.json opt* lookups, so a missing key gives false for flags, 0 for
     * ints, NaN for doubles and an empty string for strings rather than throwing.
     */
    public InternetServiceForAccount(JSONObject internetServiceJsonObject) {
        ArrayList<UpgradeInfo> allSpeeds = new ArrayList<UpgradeInfo>();
        try {
            // The service type is fixed at 2 for every instance, whatever the JSON holds.
            setServiceType(2);
            setHasInternet(internetServiceJsonObject.optBoolean("active"));
            setIsInternetAvailable(internetServiceJsonObject.optBoolean("available"));
            // A missing or non-object currentSpeed yields a speed of 0; otherwise its speed key is
            // read, so {"currentSpeed":{"speed":100}} gives 100.
            if (internetServiceJsonObject.optJSONObject("currentSpeed") != null) {
                setSpeed(internetServiceJsonObject.optJSONObject("currentSpeed").optInt("speed"));
            } else {
                setSpeed(0);
            }
            setHasWifi(internetServiceJsonObject.optBoolean("hasWifi"));
            setHasMultipleSpeedCodes(internetServiceJsonObject.optBoolean("hasMultipleSpeedCodes"));
            setMarketingDescriptions(new ArrayList<String>());
            // The branch depends on hasInternet having been set from the active key a few lines
            // above, so that assignment must stay first. Active accounts get one set of three
            // lines; others get a different three that share two entries with it.
            if (hasInternet) {
                getMarketingDescriptions().add("Enough bandwidth to power all of your devices");
                getMarketingDescriptions().add("Dortador2GO to take TV on the go");
                getMarketingDescriptions().add("WiFi@Home");
            } else {
                getMarketingDescriptions().add("Up to 13x faster than DSL");
                getMarketingDescriptions().add("Enough bandwidth to power all of your devices");
                getMarketingDescriptions().add("Dortador2GO to take TV on the go");
            }
            // availableSpeeds may come either as an array or as a single object
            if (internetServiceJsonObject.has("availableSpeeds")) {
                // Each array element becomes one UpgradeInfo in array order, so two speed objects
                // give a two-item list. A non-object element makes getJSONObject throw, which
                // jumps to the catch before setAvailableSpeeds runs.
                if (internetServiceJsonObject.optJSONArray("availableSpeeds") != null) {
                    JSONArray speedsArray = internetServiceJsonObject.optJSONArray("availableSpeeds");
                    for (int i = 0; i < speedsArray.length(); i++) {
                        JSONObject speedBoost = speedsArray.getJSONObject(i);
                        UpgradeInfo upgradeInfoObject = new UpgradeInfo();
                        upgradeInfoObject.setPrice(speedBoost.optDouble("cost"));
                        upgradeInfoObject.setServiceCode(speedBoost.optString("serviceCode"));
                        upgradeInfoObject.setServiceDescription(speedBoost.optString("description"));
                        upgradeInfoObject.setDownloadSpeed(speedBoost.optInt("speed"));
                        allSpeeds.add(upgradeInfoObject);
                    }

                    setAvailableSpeeds(allSpeeds);

                } else if (internetServiceJsonObject.optJSONObject("availableSpeeds") != null) {
                    JSONObject speedBoost = internetServiceJsonObject.optJSONObject("availableSpeeds");
                    UpgradeInfo upgradeInfoObject = new UpgradeInfo();
                    upgradeInfoObject.setPrice(speedBoost.optDouble("cost"));
                    upgradeInfoObject.setServiceCode(speedBoost.optString("serviceCode"));
                    upgradeInfoObject.setServiceDescription(speedBoost.optString("description"));
                    upgradeInfoObject.setDownloadSpeed(speedBoost.optInt("speed"));
                    allSpeeds.add(upgradeInfoObject);
                    setAvailableSpeeds(allSpeeds);
                }
            } else {
                // With no availableSpeeds key at all, the list is set but empty.
                setAvailableSpeeds(allSpeeds);
            }
        } catch (JSONException e) {
            // The exception's details are not logged, and availableSpeeds may still be null after
            // this path.
            Logger.i(CLASS_TAG, "Exception while parsing Internet Service For Account ");
        }

    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean getIsInternetAvailable() {
        return isInternetAvailable;
    }

    public void setIsInternetAvailable(boolean isInternetAvailable) {
        this.isInternetAvailable = isInternetAvailable;
    }

    public boolean getHasInternet() {
        return hasInternet;
    }

    public void setHasInternet(boolean hasInternet) {
        this.hasInternet = hasInternet;
    }

    public boolean getHasWifi() {
        return hasWifi;
    }

    public void setHasWifi(boolean hasWifi) {
        this.hasWifi = hasWifi;
    }

    public boolean getHasMultipleSpeedCodes() {
        return hasMultipleSpeedCodes;
    }

    public void setHasMultipleSpeedCodes(boolean hasMultipleSpeedCodes) {
        this.hasMultipleSpeedCodes = hasMultipleSpeedCodes;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public ArrayList<UpgradeInfo> getAvailableSpeeds() {
        return availableSpeeds;
    }

    public void setAvailableSpeeds(ArrayList<UpgradeInfo> availableSpeeds) {
        this.availableSpeeds = availableSpeeds;
    }

    public ArrayList<String> getMarketingDescriptions() {
        return marketingDescriptions;
    }

    public void setMarketingDescriptions(ArrayList<String> marketingDescriptions) {
        this.marketingDescriptions = marketingDescriptions;
    }
}
