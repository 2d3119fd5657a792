/*
 * Stand-in for the Amazon In-App Purchasing client (not available here): what every response
 * holds, and its JSON form.
 */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Response {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;

    Response(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("requestId", requestId.toString());
        json.put("requestStatus", requestStatus.name());
        if (userData != null) {
            json.put("userData", new JSONObject().put("userId", userData.getUserId()));
        }
        return json;
    }
}
