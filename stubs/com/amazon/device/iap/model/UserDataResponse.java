/* Stand-in for the Amazon In-App Purchasing client (not available here). */
package com.amazon.device.iap.model;

public final class UserDataResponse extends Response {
    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        super(requestId, requestStatus, userData);
    }
}
