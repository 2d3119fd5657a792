/* Stand-in for the Amazon In-App Purchasing client (not available here). */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
