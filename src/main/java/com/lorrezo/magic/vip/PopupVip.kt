/*
 * A full-screen subscription offer dialog. onCreate binds its views and wires the close, subscribe
 * and privacy-link actions. It then creates an InApp and initializes it with three callbacks. On
 * success it queries the "subscription" product and fills in the trial and price texts from its
 * period codes, which the two convert helpers turn into display strings. The other two callbacks
 * dismiss the dialog, one of them after showing a failure toast.
 */
package com.lorrezo.magic.vip

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorrezo.R

import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener

import mylibsutil.util.T
import mylibsutil.util.UtilDialog
import mylibsutil.util.UtilLib

class PopupVip(context: Context, private val activity: Activity) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    lateinit var mPopupVipBgTop: RelativeLayout
    lateinit var mBtnClosePopupVip: LinearLayout
    lateinit var mBtnTrialFree7Day: LinearLayout
    lateinit var mTxtPrivacy: TextView
    lateinit var mTxtDayFree: TextView
    lateinit var mTxtPrice: TextView
    /**
     * Assigned in onCreate just before init; the safe calls below do nothing while it is null.
     */
    var inApp: InApp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackgroundTransparent(this)
        setCancelable(true)
        setContentView(R.layout.popup_vip)
        mPopupVipBgTop = findViewById(R.id.popupVipBgTop)
        mBtnClosePopupVip = findViewById(R.id.btnClosePopupVip)
        mBtnTrialFree7Day = findViewById(R.id.btnTrialFree7Day)
        mTxtPrivacy = findViewById(R.id.txtPrivacy)
        mTxtDayFree = findViewById(R.id.txtDayFree)
        mTxtPrice = findViewById(R.id.txtPrice)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mBtnClosePopupVip, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                dismiss()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(mBtnTrialFree7Day, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // Uses the same product id that the init callback queries, with "subs" as the
                // purchase type.
                inApp?.launchBilling("subscription", "subs")
            }
        })
        // Opens the policy address stored in the link_policy string resource.
        mTxtPrivacy.setOnClickListener { UtilLib.getInstance().actionView(activity, activity.resources.getString(R.string.link_policy)) }
        inApp = InApp()
        // The callbacks go in this order: ready, which queries details; failure, which shows a
        // toast and dismisses; and a third that only dismisses.
        inApp?.init(activity, {
            // Fill in the trial and price texts once the subscription details are known
            inApp?.querySkuDetailsAsync("subscription") { sku ->
                activity.runOnUiThread {
                    // Runs inside runOnUiThread because these lines change view text.
                    val freeTrialPeriod: String = sku.freeTrialPeriod
                    val freeTrialPeriodConvert = convertTextFreeTrialPeriod(freeTrialPeriod)
                    val subscriptionPeriod: String = sku.subscriptionPeriod
                    val subscriptionPeriodConvert = convertTextSubscriptionPeriod(subscriptionPeriod)
                    // An empty result means the trial code was neither "P3D" nor "P7D", for
                    // example "P14D" or an empty string, so the trial line is hidden.
                    if (freeTrialPeriodConvert.isNotEmpty()) {
                        mTxtDayFree.text = String.format(activity.getString(R.string.free_try_7_days), freeTrialPeriodConvert)
                    } else {
                        mTxtDayFree.visibility = View.GONE
                    }
                    // An unmapped period such as "P2Y" converts to "", which leaves that part of
                    // the formatted price text blank.
                    mTxtPrice.text = String.format(activity.getString(R.string.only_2_00_after_trial_for_year), sku.price, subscriptionPeriodConvert)
                }
            }
        }, {
            T.show(R.string.message_connect_inapp_fail)
            dismiss()
        },
                {
                    dismiss()
                }
        )
    }

    /**
     * Maps only two trial codes, for example "P7D" to the day7 string; any other value, including
     * "", returns "".
     */
    internal fun convertTextFreeTrialPeriod(freeTrialPeriod: String): String {
        return if (freeTrialPeriod == "P3D") {
            activity.getString(R.string.day3)
        } else if (freeTrialPeriod == "P7D") {
            activity.getString(R.string.day7)
        } else {
            ""
        }
    }

    /**
     * Maps ISO 8601 style period codes to display strings; "P3M" gives month3, and an unlisted
     * code gives "".
     */
    internal fun convertTextSubscriptionPeriod(subscriptionPeriod: String): String {
        return when (subscriptionPeriod) {
            "P1Y" -> {
                activity.getString(R.string.year1)
            }
            "P1M" -> {
                activity.getString(R.string.month1)
            }
            "P3M" -> {
                activity.getString(R.string.month3)
            }
            "P6M" -> {
                activity.getString(R.string.month6)
            }
            "P1W" -> {
                activity.getString(R.string.week1)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only delegates to Dialog.show.
     */
    override fun show() {
        super.show()
    }
}
