/*
 * Wraps one billing client for one activity. The constructor builds it with itself as the purchase
 * listener and starts connecting; onBillingClientSetupFinished is reported only on an OK setup.
 * Each public request goes through executeServiceRequest, which runs it at once when connected, or
 * else reconnects and runs it only if that setup answers OK. Purchase updates and consume results
 * are forwarded to the BillingUpdatesListener, and destroy ends the connection.
 */
package com.fenteria.fenteria.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenteria.fenteria.utils.MLog;

import java.util.List;

/**
 * Owns the BillingClient of one payment: connects at once, and runs each request when the
 * connection is up, reconnecting first when it is not.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Callbacks the caller supplies: setup done, one consume result with its token and code, and
     * each purchase update.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String purchaseToken, int billingResult);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    private final BillingClient mBillingClient;
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * True only after an OK setup; a disconnect or destroy sets it back to false, so the next
     * request reconnects first.
     */
    private boolean mIsServiceConnected;
    // Last setup answer; BILLING_UNAVAILABLE until one comes
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                MLog.e("onBillingSetupFinished:" + billingResult.getResponseCode());
                // Every setup answer is stored, failures included, so getBillingClientResponseCode
                // reports the latest one.
                mBillingClientResponseCode = billingResult.getResponseCode();
                if (mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    // The setup started by the constructor passes the setup-finished callback; a
                    // reconnect passes the request that was waiting.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The request that triggered a reconnect is not run on a disconnect; later
                // requests start a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void initiatePurchaseFlow(final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        // Only the token and the response code are passed on, not the whole
                        // BillingResult.
                        mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void destroy() {
        // endConnection is called only while the client is ready; the flag is cleared either way.
        if (mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mIsServiceConnected = false;
    }
}
