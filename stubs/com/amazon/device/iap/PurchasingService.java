/*
 * Stand-in for the Amazon In-App Purchasing client and its store (a billing service that is not
 * here). It is a local sandbox store that answers unpaid: the user is a local one, every asked
 * SKU is unavailable, every purchase fails and there are no receipts. Each request gets a new
 * RequestId, and its answer reaches the registered listener on the main thread.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";

    /** The local store sells nothing for real. */
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener listener;
    private static UserData user;

    private PurchasingService() {}

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
        user = new UserData("local:" + context.getPackageName());
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(
                        new UserDataResponse(requestId, RequestStatus.SUCCESSFUL, user));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Set<String> unavailable = new HashSet<String>(skus);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(
                        new ProductDataResponse(requestId, RequestStatus.SUCCESSFUL, unavailable));
            }
        });
        return requestId;
    }

    /**
     * The reset flag is ignored here, while the real service uses it to return receipts from the
     * beginning.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(
                        new PurchaseUpdatesResponse(requestId, RequestStatus.SUCCESSFUL, user));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(
                        new PurchaseResponse(requestId, RequestStatus.FAILED, user));
            }
        });
        return requestId;
    }

    /**
     * Only logs the pair, while the real service reports the fulfillment to the store.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.d(TAG, "notifyFulfillment " + receiptId + " " + result);
    }

    private static void answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
