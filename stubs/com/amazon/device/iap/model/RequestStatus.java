/* Stand-in for the Amazon In-App Purchasing client (not available here): a response's outcome. */
package com.amazon.device.iap.model;

public enum RequestStatus {
    SUCCESSFUL,
    FAILED
}
