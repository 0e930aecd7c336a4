/*
 * Tests the VIP popup and the ad fallbacks against the billing and ad stubs. The first test shows
 * the popup's prices, presses the trial without becoming VIP and opens the privacy link. It then
 * adds an owned purchase and checks that the editor hides its ad bar and shows no unlock-ads
 * dialog on a hair colour. The second test checks that each interstitial and app-open entry still
 * runs its callback in order when nothing fills. It also checks that native ad slots stay empty
 * and hidden on both the Facebook and Google paths. The @After method resets the static VIP state
 * these tests change.
 */
package com.lorrezo;

import static com.lorrezo.EditorTest.idle;
import static com.lorrezo.EditorTest.openEditor;
import static com.lorrezo.EditorTest.tapTool;
import static com.lorrezo.EditorTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenlania.InstanceConnectLibWithAds;
import com.lorrezo.activity.HomeAppActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.utils.AdsUtils;
import com.lorrezo.magic.vip.InApp;
import com.lorrezo.magic.vip.PopupVip;
import com.privaro.AdsManager;
import g3.module.dialogmagic.unlock.DialogUnlockAds;
import g3.module.g3libfilter.utils.UtilsCateFilterNew;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The VIP popup over the unpaid billing stand-in, and the ads plumbing with no fill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipAdsTest {
    /**
     * Names of the callbacks that ran, in the order they ran.
     */
    private final List<String> calls = new ArrayList<>();

    /** Back to unpaid, as a new process would start: the store's answer and the premium flag the editor handed on. */
    @After
    public void unpaid() {
        // Emptying the purchases list comes before InApp is set up again.
        BillingClient.getOwnedPurchases().clear();
        UtilsCateFilterNew.INSTANCE.setPremium(false);
        new InApp().init(Robolectric.buildActivity(Activity.class).setup().get(), () -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE);
    }

    /**
     * Returns Unit so that it fits the Kotlin () -> Unit lambdas called from Java.
     */
    private Unit call(String what) {
        calls.add(what);
        return Unit.INSTANCE;
    }

    @Test
    public void vipPopupSellsButNothingIsPaid() throws Exception {
        HomeAppActivity home = HomeTest.startHome();
        home.getHomeUiPhotoListener().onVip();
        PopupVip popup = home.getMPopupVip();
        assertTrue(popup.isShowing());
        // Both texts come from the catalogue's yearly entry: a $19.99 price with a P7D trial.
        assertEquals("Try 7 days for free", ((TextView) popup.findViewById(R.id.txtDayFree)).getText().toString());
        assertEquals("Only $19.99 / year after the trial", ((TextView) popup.findViewById(R.id.txtPrice)).getText().toString());
        idle();
        TestUi.save(TestUi.draw(popup.getWindow().getDecorView()), "vip");
        // The trial starts a billing flow that never reports a purchase, so VIP stays off.
        HomeTest.touch(popup.findViewById(R.id.btnTrialFree7Day));
        assertFalse(InApp.isVip());
        popup.findViewById(R.id.txtPrivacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.link_policy), privacy.getDataString());

        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(HairTest.SKIN);
        String path = writePhoto(photo, "vip.png");
        BeautyEditorActivity free = openEditor(path, null);
        // A free user sees the editor's ad bar.
        assertEquals(View.VISIBLE, free.findViewById(R.id.llAdsBeauty).getVisibility());

        // The store answers paid (the one exception, set by the test alone): VIP opens the editor's VIP branches.
        BillingClient.getOwnedPurchases().add(new Purchase());
        // A fresh popup queries purchases again and finds the one just added.
        new PopupVip(home, home).show();
        assertTrue(InApp.isVip());
        BeautyEditorActivity vip = openEditor(path, null);
        assertEquals(View.GONE, vip.findViewById(R.id.llAdsBeauty).getVisibility());
        tapTool(vip, 1, 1);
        ((ViewGroup) vip.findViewById(R.id.llColorHair)).getChildAt(6).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may give null, which fails instanceof, so a VIP passes when there is no
        // dialog at all.
        assertFalse(dialog instanceof DialogUnlockAds && dialog.isShowing());
    }

    @Test
    public void adsWithNoFillGoOnToTheirCallbacks() {
        HomeAppActivity home = HomeTest.startHome();
        // With no fill, each show goes straight to its callback, so all four names arrive in call
        // order.
        InstanceConnectLibWithAds.showInterstitial(() -> call("interstitial"));
        InstanceConnectLibWithAds.showInterstitialWithTime(() -> call("timed"), InstanceConnectLibWithAds.time30s);
        AdsUtils.INSTANCE.showInterstitialIntentActivity(() -> call("intent"));
        AppOpenManager.Companion.getInstance().showAdIfAvailable(() -> call("open"));
        assertEquals(List.of("interstitial", "timed", "intent", "open"), calls);

        // Flipping the flag runs the native load through both the Facebook and the Google path.
        for (boolean facebook : new boolean[] {true, false}) {
            AdsManager.getInstance1().getAdsControl().setNativeFacebook(facebook);
            LinearLayout slot = new LinearLayout(home);
            InstanceConnectLibWithAds.loadAdsNative(slot, InstanceConnectLibWithAds.nativeSmall, 0, true, R.layout.loading_ad_180_for_admob_facebook);
            idle();
            // With no fill, the slot gets no child and is hidden.
            assertEquals(0, slot.getChildCount());
            assertEquals(View.GONE, slot.getVisibility());
        }
    }
}
