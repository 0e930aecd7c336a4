// Stand-in for Google Play Billing: nothing is ever paid for. It answers with no purchases (ownedPurchases
// stays empty; only a test may fill it), its product details come from a small catalogue of its own, and a
// purchase flow never completes.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase

class SkuDetails(
    val sku: String,
    val type: String,
    val price: String,
    val subscriptionPeriod: String,
    val freeTrialPeriod: String
)

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skusList: List<String> = emptyList()
        private var skuType = BillingClient.SkuType.SUBS

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }
        fun setType(type: String) = apply { skuType = type }
        fun build() = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor() {
    class Builder {
        fun setSkuDetails(skuDetails: SkuDetails) = this
        fun build() = BillingFlowParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class BillingClient private constructor() {
    object BillingResponseCode {
        const val OK = 0
    }

    object SkuType {
        const val SUBS = "subs"
    }

    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), ownedPurchases.toList())
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val list = CATALOGUE.filter { it.type == params.skuType && it.sku in params.skusList }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), list)
    }

    /** The flow "opens", but the user never pays: the purchases listener is not called. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = BillingResult(BillingResponseCode.OK)

    class Builder(private val context: Context) {
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun enablePendingPurchases() = this
        fun build() = BillingClient()
    }

    companion object {
        /** What the store reports as owned: nothing, since nothing is ever paid here. */
        @JvmStatic
        val ownedPurchases = mutableListOf<Purchase>()

        private val CATALOGUE = listOf(
            SkuDetails("subscription", SkuType.SUBS, "$19.99", "P1Y", "P7D"),
            SkuDetails("subscription_month", SkuType.SUBS, "$2.99", "P1M", "P3D")
        )

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
