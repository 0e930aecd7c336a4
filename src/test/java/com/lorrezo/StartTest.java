package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;
import com.lorrezo.activity.HomeAppActivity;
import com.lorrezo.activity.LoadingActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1: the launcher passes consent, sets the ads up and opens the home screen; the screen it reaches is saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /** The start command also starts the content server stand-in and points AppConst.CONTENT_URL at it. */
    @Rule public ContentRule content = new ContentRule();

    @Test
    public void startReachesHome() throws Exception {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        assertEquals(HomeAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.get().isFinishing());

        HomeAppActivity home = Robolectric.buildActivity(HomeAppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager2 pages = home.findViewById(R.id.viewPagerHome);
        assertTrue(pages.getAdapter().getItemCount() > 0);
        // First launch: after the splash the intro's first page lies on top of the home screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlViewRootIntro).getVisibility());

        EditorTest.screenshot(home, "start");
    }
}
