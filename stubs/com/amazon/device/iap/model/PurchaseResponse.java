/* Stand-in for the Amazon In-App Purchasing client (not available here): no receipt, unpaid. */
package com.amazon.device.iap.model;

public final class PurchaseResponse extends Response {
    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        super(requestId, requestStatus, userData);
    }
}
