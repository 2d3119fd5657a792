/* Stand-in for the Amazon In-App Purchasing client (not available here): the store's user. */
package com.amazon.device.iap.model;

public final class UserData {
    /**
     * Holds no marketplace, unlike the real UserData.
     */
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
