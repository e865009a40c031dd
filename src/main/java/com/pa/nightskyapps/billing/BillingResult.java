/*
 * Wraps a Play Billing result so the screens test only for success and can log a readable message.
 */
package com.pa.nightskyapps.billing;

import com.android.billingclient.api.BillingClient;

/**
 * Play Billing's answer as the legacy shop screens read it.
 */
public class BillingResult {
    private final com.android.billingclient.api.BillingResult result;

    BillingResult(com.android.billingclient.api.BillingResult result) {
        this.result = result;
    }

    public boolean isSuccess() {
        // Only response code OK counts as success. Every other code, such as an already-owned
        // item, is a failure.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return result.getDebugMessage() + " (response " + result.getResponseCode() + ")";
    }
}
