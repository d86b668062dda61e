// Stand-in for Google Play Billing's BillingClient: answers unpaid (the purchase flow ends user-cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    // Null in the app: there is no store here. Only a test sets it, to take the paid path.
    public static Purchase testPurchase;

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Always reports setup OK on the main looper and never calls onBillingServiceDisconnected,
     * unlike the real client, which binds to the Play service and can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Each requested SKU gets details with only productId, title and type, with no
                // price, whereas the real client returns the store's listing.
                list.add(new SkuDetails(new org.json.JSONObject().put("productId", sku)
                        .put("title", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid = testPurchase;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(paid));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no store in this build"), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final Purchase paid = testPurchase;
        final boolean owned = paid != null && paid.getPurchaseToken().equals(params.getPurchaseToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(owned ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ERROR, "nothing to consume"), params.getPurchaseToken());
            }
        });
    }
}
