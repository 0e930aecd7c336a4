/*
 * Runs the launcher under Robolectric and checks that it hands over to the home screen both with
 * the real consent flow and with the consent platform replaced by NoConsent, where ads stay unset.
 * The first test then builds the home screen from the launcher's intent, lets 4 s of looper time
 * pass, checks the pager and intro, and saves a screenshot. NoConsent's static offline flag
 * selects the failure or the success path, so it is set before each launcher is built.
 */
package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.lorrezo.activity.HomeAppActivity;
import com.lorrezo.activity.LoadingActivity;
import com.privaro.AdsManager;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The launcher passes consent, sets the ads up and opens the home screen; the screen it reaches is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /** The start command also starts the content server stand-in and points AppConst.CONTENT_URL at it. */
    @Rule public ContentRule content = new ContentRule();

    @Test
    public void startReachesHome() throws Exception {
        // setup takes the launcher through create, start and resume; the idle drains posted work
        // so it gets as far as starting the next screen.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        // The launcher must target the home screen and finish itself.
        assertEquals(HomeAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.get().isFinishing());

        // Home is built from the launcher's own intent, so any extras it carried reach the screen.
        HomeAppActivity home = Robolectric.buildActivity(HomeAppActivity.class, next).setup().get();
        // idleFor moves looper time forward by 4 s, running tasks posted with delays up to that
        // long that idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager2 pages = home.findViewById(R.id.viewPagerHome);
        assertTrue(pages.getAdapter().getItemCount() > 0);
        // First launch: after the splash the intro's first page lies on top of the home screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlViewRootIntro).getVisibility());

        EditorTest.screenshot(home, "start");
    }

    /** No consent to be had: the update fails offline, or the form is declined. Home opens all the same, with no ads set up. */
    @Test
    @Config(shadows = NoConsent.class)
    public void startWithoutConsentReachesHome() {
        // Both paths run in one test: offline makes the update fail; otherwise the update succeeds
        // but canRequestAds answers false.
        for (boolean offline : new boolean[] {true, false}) {
            NoConsent.offline = offline;
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(loading).getNextStartedActivity();
            assertEquals(HomeAppActivity.class.getName(), next.getComponent().getClassName());
            // AdsManager is reached through a static getter, so in the second round anything set
            // up in the first would show here too.
            assertNull(AdsManager.getInstance1().getAdsControl());
        }
    }

    /**
     * Robolectric shadow that swaps UserMessagingPlatform's static getConsentInformation for the
     * anonymous ConsentInformation below.
     */
    @Implements(UserMessagingPlatform.class)
    public static class NoConsent {
        /**
         * Static, so the test can set it before each launch; the update request reads it when the
         * launcher calls in.
         */
        static boolean offline;

        @Implementation
        protected static ConsentInformation getConsentInformation(Context context) {
            return new ConsentInformation() {
                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                        OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                    // Either callback runs inside requestConsentInfoUpdate itself, so the
                    // launcher's consent branch has run before the looper idles.
                    if (offline) onFailure.onConsentInfoUpdateFailure(new FormError(2, "offline"));
                    else onSuccess.onConsentInfoUpdateSuccess();
                }

                @Override
                public boolean canRequestAds() {
                    // Even after a successful update, ads can never be requested, which covers the
                    // declined form.
                    return false;
                }
            };
        }
    }
}
