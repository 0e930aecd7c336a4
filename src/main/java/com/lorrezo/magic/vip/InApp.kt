/*
 * Connects to Google Play Billing and keeps one flag, shared by all instances, of whether the user
 * is VIP. init must run first: it stores the activity, builds the client with a purchase listener,
 * and on a good connection queries active subscriptions. Until then billingClient is null and the
 * query and launch calls do nothing; launchBilling also needs the stored activity.
 */
package com.lorrezo.magic.vip

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Google Play billing for the VIP subscription. isVip() can be asked from anywhere; only the
 * store's answers on each connection and purchase set it.
 */
class InApp {
    private var activity: Activity? = null
    private var billingClient: BillingClient? = null

    /**
     * onConnected runs once billing is ready, onFail when it can't be reached, onPurchased after a
     * purchase went through.
     */
    fun init(activity: Activity, onConnected: () -> Unit, onFail: () -> Unit, onPurchased: () -> Unit) {
        this.activity = activity
        billingClient = BillingClient.newBuilder(activity).setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
                // Any OK update with purchases sets vip, whatever the product.
                vip = true
                onPurchased()
            }
        }.enablePendingPurchases().build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    onFail()
                    return
                }
                // The answer comes later, so onConnected may run before vip reflects it; no
                // subscriptions clears vip.
                billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
                    vip = purchases.isNotEmpty()
                }
                onConnected()
            }

            // No reconnect is tried; a lost connection is reported like a failed setup.
            override fun onBillingServiceDisconnected() {
                onFail()
            }
        })
    }

    fun querySkuDetailsAsync(productId: String, type: String = BillingClient.SkuType.SUBS, onResult: (SkuDetails) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(type).build()
        billingClient?.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only the first match is passed on; a failed or empty answer calls nothing.
                skuDetailsList?.firstOrNull()?.let(onResult)
            }
        }
    }

    fun launchBilling(productId: String, type: String) {
        querySkuDetailsAsync(productId, type) { sku ->
            billingClient?.launchBillingFlow(activity!!, BillingFlowParams.newBuilder().setSkuDetails(sku).build())
        }
    }

    companion object {
        /**
         * false until the store reports a subscription or purchase.
         */
        private var vip = false

        @JvmStatic
        fun isVip(): Boolean = vip
    }
}
