/*
 * Builds a security-service summary from a JSON object, recording whether the service is available
 * and active, with the service type fixed at 4. The constructor reads only those two keys;
 * actualCost is never set there and stays null until setActualCost is called.
 */
package com.dortador.dortador2go.responses;

import com.dortador.dortador2go.utils.Logger;

import org.json.JSONObject;

/**
 * Security Service for an account
 */
public class SecurityServiceForAccount {
    private static final String CLASS_TAG = "My Services :" + SecurityServiceForAccount.class.getName();

    private int serviceType;
    /**
     * These are boxed Booleans, but the constructor stores plain true or false, since optBoolean
     * returns false for a missing or non-boolean key.
     */
    private Boolean isSecurityAvailable;
    private Boolean hasSecurity;
    private String actualCost;

    public SecurityServiceForAccount(JSONObject securityServiceJsonObject) {
        try {
            setServiceType(4);
            setIsSecurityAvailable(securityServiceJsonObject.optBoolean("available"));
            setHasSecurity(securityServiceJsonObject.optBoolean("active"));
        } catch (Exception e) {
            Logger.i(CLASS_TAG, "Exception while parsing Security Service For Account " + e.toString());
        }

    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public Boolean getIsSecurityAvailable() {
        return isSecurityAvailable;
    }

    public void setIsSecurityAvailable(Boolean isSecurityAvailable) {
        this.isSecurityAvailable = isSecurityAvailable;
    }

    public Boolean getHasSecurity() {
        return hasSecurity;
    }

    public void setHasSecurity(Boolean hasSecurity) {
        this.hasSecurity = hasSecurity;
    }

    public String getActualCost() {
        return actualCost;
    }

    public void setActualCost(String actualCost) {
        this.actualCost = actualCost;
    }
}
