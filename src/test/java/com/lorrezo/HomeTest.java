/*
 * Drives the home screen under Robolectric from the launcher onward. Each test starts the
 * launcher, follows the intent it fires into the home activity, then taps views and checks the
 * intents, popups and stored state that result. The shared helpers move the main looper forward on
 * a virtual clock, send a down and up touch pair, and lay out a RecyclerView so its holders exist
 * before one is clicked. `pickFirst` plays the picker round trip that most home actions go
 * through. A PNG written to the public Pictures folder before every test is the photo in the
 * picker's first cell, so editors are expected to receive its path. Launch history seeded into the
 * Hawk-backed intro cache picks the start-up branch under test.
 */
package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.activity.HomeAppActivity;
import com.lorrezo.activity.LoadingActivity;
import com.lorrezo.activity.home.ui.HomeUiPhotoListener;
import com.lorrezo.activity.homeuiphoto.utisl.HawkUtils;
import com.lorrezo.magic.activity.DirectGalleryActivity;
import com.lorrezo.magic.activity.DirectPickImageActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.frameart.view.all.AllMagicActivity;
import java.io.File;
import nv.module.libbaseutils.permission.PermissionApp;
import java.io.FileOutputStream;
import java.time.Duration;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home screen from the app's start, its intro, frames, buttons and public handlers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    /**
     * Absolute path written by placePhoto before each test; editor intents are checked against it
     * through their PATH_BEAUTY extra.
     */
    private String photo;

    @Before
    public void placePhoto() throws Exception {
        // The Pictures folder is where the picker looks, so tapping its first cell later yields
        // this path.
        photo = savePhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
    }

    static String savePhoto(File folder, String name) throws Exception {
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is a transparent 8x8 ARGB image written as PNG, a lossless format that
            // ignores the quality of 100; an existing file of the same name is overwritten.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is returned after try-with-resources has closed the stream, so the file is
        // fully written by the time a caller uses it.
        return file.getAbsolutePath();
    }

    /** Starts the launcher (so the ad hooks exist) and the home screen it opens. */
    static HomeAppActivity startHome() {
        // setup() runs create, start and resume. Idling for zero time then runs only the tasks
        // already due, so whatever the launcher posted for now has run before its started intent
        // is read.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(Duration.ZERO);
        Intent next = shadowOf(loading).getNextStartedActivity();
        // The launcher's own intent is used to build home, so home receives whatever extras the
        // launcher put on it.
        HomeAppActivity home = Robolectric.buildActivity(HomeAppActivity.class, next).setup().get();
        // Home's start-up tasks due within four virtual seconds run before the caller looks at
        // views. laterLaunchWaitsForTheOpenAdAtMostTenSeconds idles seven more, which makes eleven
        // in all.
        idle(Duration.ofSeconds(4));
        return home;
    }

    static void idle(Duration time) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Unlike performClick, this path goes through the view's touch handling, so touch
        // listeners and pressed state run. The down and up at (1,1) are 50 ms apart in event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click on ACTION_UP rather than running it inline, so the one-second
        // idle is what fires the listener and lets any started activity be recorded.
        idle(Duration.ofSeconds(1));
    }

    static void click(RecyclerView list, int position) {
        // The list may not have laid out its children yet. Measuring it at 720x1280 px (the
        // 360x640 dp screen at xhdpi's factor of 2) binds holders for the positions that fit. Any
        // other position gives a null holder, and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // performClick calls the item's click listener directly; the one-second idle afterwards
        // lets the posted work settle.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(Duration.ofSeconds(1));
    }

    /** The picker that home started: its first photo tapped, its answer handed back; returns what home starts then. */
    static Intent pickFirst(Activity home) {
        // Removes and returns the latest startActivityForResult entry, which keeps the request
        // code home used; home must have started the picker this way.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DirectPickImageActivity.class.getName(), request.intent.getComponent().getClassName());
        // A real picker is built from home's intent, so it scans storage; tapping cell 0 picks the
        // photo placed before the test and sets the picker's result.
        DirectPickImageActivity picker = Robolectric.buildActivity(DirectPickImageActivity.class, request.intent).setup().get();
        click(picker.findViewById(R.id.rcViewPickImage), 0);
        // receiveResult finds the request code recorded for this intent and calls home's
        // onActivityResult with the picker's result code and data, as the framework would when the
        // picker returns.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(Duration.ofSeconds(1));
        // Removes the next plain start, which is what home launched after handling the result; it
        // is null if home started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void firstLaunchWalksTheIntroThenAsksPermission() {
        // No launches are seeded here, so the intro shows. Each tap on Continue moves the title to
        // the next of intro pages two to four.
        HomeAppActivity home = startHome();
        View root = home.findViewById(R.id.llViewRootIntro);
        TextView title = home.findViewById(R.id.llViewTitle);
        View next = home.findViewById(R.id.llViewContinue);
        int[] titles = {R.string.title_intro2, R.string.title_intro3, R.string.title_intro4};
        for (int id : titles) {
            touch(next);
            assertEquals(home.getString(id), title.getText().toString());
        }
        // While the intro still has pages, nothing has asked for a permission.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // This fourth tap ends the intro.
        touch(next);
        // The interstitial hook answers with no fill, so its callback closes the intro.
        assertEquals(View.GONE, root.getVisibility());
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        // Finishing the intro leaves one entry in the CacheIntro list. This is the state
        // seedLaunches(1) rebuilds for the later-launch tests.
        assertEquals(1, new HawkUtils<Integer>("CacheIntro").getListAllDataCache().size());

        // An answer is a success only when no permission of it was denied, whichever comes last.
        int[] successes = {0};
        // The counter is a one-cell array so the lambda can change it. The callback returns
        // Unit.INSTANCE because it is a Kotlin function type returning Unit.
        PermissionApp permissions = new PermissionApp(home, () -> { successes[0]++; return Unit.INSTANCE; });
        String[] asked = {"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // The first answer is denied then granted, and the second is granted twice; only the
        // second moves the counter from 0 to 1.
        permissions.onRequestPermissionsResult(PermissionApp.PERMISSION_ALL, asked, new int[] {denied, granted}, home);
        assertEquals(0, successes[0]);
        permissions.onRequestPermissionsResult(PermissionApp.PERMISSION_ALL, asked, new int[] {granted, granted}, home);
        assertEquals(1, successes[0]);
    }

    /** Seeds the intro's launch count in Hawk, as earlier launches leave it. */
    static void seedLaunches(int count) {
        // Each entry stands for one earlier launch; the value 1 is only filler, since the tests
        // seed by count.
        java.util.ArrayList<Integer> list = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) list.add(1);
        new HawkUtils<Integer>("CacheIntro").addAllDataCache(list);
    }

    @Test
    public void secondLaunchShowsTheRatePopup() {
        // One earlier launch selects the rate-popup branch. All permissions are granted beforehand
        // so the permission step is already met.
        seedLaunches(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionApp.Companion.getPERMISSIONS());
        HomeAppActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rootViewRate).getVisibility());
        touch(home.findViewById(R.id.btnRatePopupRate));
        // Rate opens an ACTION_VIEW intent whose URI carries the app's package id.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.lorrezo"));

        // A second home, seeded again, checks that Cancel on the popup leaves the intro view
        // hidden.
        seedLaunches(1);
        HomeAppActivity second = startHome();
        touch(second.findViewById(R.id.btnCancelPopupRate));
        assertEquals(View.GONE, second.findViewById(R.id.llViewRootIntro).getVisibility());
    }

    @Test
    public void laterLaunchWaitsForTheOpenAdAtMostTenSeconds() {
        // Two earlier launches select the open-ad wait. Four seconds in startHome plus seven here
        // make eleven, past the ten-second limit, so the intro view must be gone by then.
        seedLaunches(2);
        HomeAppActivity home = startHome();
        idle(Duration.ofSeconds(7));
        assertEquals(View.GONE, home.findViewById(R.id.llViewRootIntro).getVisibility());
    }

    @Test
    public void frameOnSecondPageOpensTheEditorOnThatFrame() {
        HomeAppActivity home = startHome();
        ((androidx.viewpager2.widget.ViewPager2) home.findViewById(R.id.viewPagerHome)).setCurrentItem(1, false);
        idle(Duration.ofSeconds(1));
        // getItem(1) is the second page's fragment; its view exists once the pager has shown that
        // page.
        View page = home.getPagerAdapter().getItem(1).getView();
        // Position 1 in this list reaches the editor as DATA_FRAME_INDEX 2 in category birthday,
        // so the index is one-based.
        click(page.findViewById(R.id.rcViewDataFrame), 1);
        Intent editor = pickFirst(home);
        assertEquals(BeautyEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("TYPE_BEAUTY_LIST_MAGIC", editor.getStringExtra("BEAUTY_CATE"));
        assertEquals("birthday", editor.getStringExtra("DATA_FRAME_CATE"));
        assertEquals(2, editor.getIntExtra("DATA_FRAME_INDEX", 0));
        assertEquals(photo, editor.getStringExtra("PATH_BEAUTY"));
    }

    @Test
    public void homeButtonsReachTheirScreens() {
        HomeAppActivity home = startHome();
        // A plain edit passes the photo but sets no BEAUTY_CATE.
        touch(home.findViewById(R.id.imgEdit));
        Intent edit = pickFirst(home);
        assertEquals(photo, edit.getStringExtra("PATH_BEAUTY"));
        assertFalse(edit.hasExtra("BEAUTY_CATE"));

        touch(home.findViewById(R.id.imgSky));
        assertEquals("TYPE_BEAUTY_SKY", pickFirst(home).getStringExtra("BEAUTY_CATE"));
        // imgFrameView leads to the remove-object editor.
        touch(home.findViewById(R.id.imgFrameView));
        assertEquals("TYPE_BEAUTY_REMOVE_OBJECT", pickFirst(home).getStringExtra("BEAUTY_CATE"));

        // The gallery starts straight away, without the picker, on the app's save folder with
        // position -1.
        touch(home.findViewById(R.id.imgGalleryHome));
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(DirectGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(AppConst.INSTANCE.getPATH_FILE_SAVE_PHOTO(), gallery.getStringExtra("INTENT_KEY_PATH_FOLDER"));
        assertEquals(-1, gallery.getIntExtra("INTENT_POSITION_GALLERY", 0));

        touch(home.findViewById(R.id.imgMagic));
        Intent magic = shadowOf(home).getNextStartedActivity();
        assertEquals(AllMagicActivity.class.getName(), magic.getComponent().getClassName());
        // The list screen is built from home's intent so its frames can be tapped.
        AllMagicActivity all = Robolectric.buildActivity(AllMagicActivity.class, magic).setup().get();
        idle(Duration.ofSeconds(1));
        // Every category's frames in one list: Love's three, then Birthday's first.
        click(all.findViewById(R.id.rcViewDataFrame), 3);
        // Choosing a frame finishes the list screen and home runs the picker. Position 3 minus
        // Love's three frames is Birthday's first, so the index is 1, which matches the one-based
        // index seen on the home page.
        assertTrue(all.isFinishing());
        Intent editor = pickFirst(home);
        assertEquals("birthday", editor.getStringExtra("DATA_FRAME_CATE"));
        assertEquals(1, editor.getIntExtra("DATA_FRAME_INDEX", 0));
    }

    @Test
    public void publicHandlersReachTheirResults() {
        HomeAppActivity home = startHome();
        // The listener's handlers are called directly here, without tapping any view.
        HomeUiPhotoListener ui = home.getHomeUiPhotoListener();
        // Each row pairs a handler with the BEAUTY_CATE the editor should get, and null means no
        // such extra. Both background handlers map to TYPE_BEAUTY_CHANGE_BG.
        Object[][] picks = {
            {(Runnable) ui::onHomeHairColor, "TYPE_BEAUTY_HAIR"},
            {(Runnable) ui::onHomeMagic, "TYPE_BEAUTY_MAGIC"},
            {(Runnable) ui::onHomeBackgroundChanger, "TYPE_BEAUTY_CHANGE_BG"},
            {(Runnable) ui::onHomeRemoveBackgroundChanger, "TYPE_BEAUTY_CHANGE_BG"},
            {(Runnable) ui::onFilter, "TYPE_BEAUTY_FILTER"},
            {(Runnable) () -> ui.onListSky(2, "sky"), "TYPE_BEAUTY_SKY"},
            {(Runnable) () -> ui.onListBackGroundChanger(3, "bg"), "TYPE_BEAUTY_LIST_BACKGROUND"},
            {(Runnable) ui::onCamera, null},
            {(Runnable) ui::onToolApp, null},
        };
        // Every handler in the table goes through the picker. pickFirst removes its request and
        // the editor start, so each row begins with empty queues.
        for (Object[] pick : picks) {
            ((Runnable) pick[0]).run();
            Intent editor = pickFirst(home);
            assertEquals(BeautyEditorActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(pick[1], editor.getStringExtra("BEAUTY_CATE"));
            assertEquals(photo, editor.getStringExtra("PATH_BEAUTY"));
        }
        ui.onPrivacy();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        // Feedback opens a mail app through an ACTION_SENDTO intent on a mailto URI.
        ui.onFeedback();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The collage start is read only after a one-second idle, unlike the privacy and feedback
        // starts, which are read at once.
        ui.onCollageCanvas();
        idle(Duration.ofSeconds(1));
        assertEquals(DirectGalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // VIP opens a popup on home rather than an activity.
        ui.onVip();
        assertTrue(home.getMPopupVip().isShowing());

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the handler takes its offline branch: it shows the no-network
        // toast and requests no picker.
        shadowOf(net).setActiveNetworkInfo(null);
        shadowOf(home).clearNextStartedActivities();
        ui.onHomeHairColor();
        assertEquals(home.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
