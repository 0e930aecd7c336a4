package com.lorrezo.magic.vip

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.orhanobut.hawk.Hawk

/**
 * Google Play billing for the VIP subscription. The VIP state is kept in Hawk, so isVip() can be
 * asked from anywhere; it is refreshed from the store on every connection.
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
                Hawk.put(KEY_VIP, true)
                onPurchased()
            }
        }.enablePendingPurchases().build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    onFail()
                    return
                }
                billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
                    Hawk.put(KEY_VIP, purchases.isNotEmpty())
                }
                onConnected()
            }

            override fun onBillingServiceDisconnected() {
                onFail()
            }
        })
    }

    fun querySkuDetailsAsync(productId: String, type: String = BillingClient.SkuType.SUBS, onResult: (SkuDetails) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(type).build()
        billingClient?.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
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
        private const val KEY_VIP = "KEY_VIP"

        @JvmStatic
        fun isVip(): Boolean = Hawk.get(KEY_VIP, false)
    }
}
