/*
 * Checks the save screen: it shows the saved path and preview, and each share button sends the PNG
 * through the FileProvider to one named app. A missing app gives a toast, and the edit, more-tools
 * and back buttons start the expected screen and finish. The @Before step starts the launcher,
 * writes a magenta 30 x 20 PNG into the app's save folder and clears started activities, so the
 * intent queue holds only what the save screen starts. open builds a fresh screen each time
 * because each of the last three buttons finishes the screen it was tapped on.
 */
package com.lorrezo;

import static com.lorrezo.EditorTest.screenshot;
import static com.lorrezo.EditorTest.tap;
import static com.lorrezo.EditorTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.lorrezo.activity.HomeAppActivity;
import com.lorrezo.activity.LoadingActivity;
import com.lorrezo.magic.activity.SaveDataActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The save screen as the editor opens it, with the path of the PNG it saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveTest {
    /**
     * Absolute path of the PNG; it is passed to the screen and expected back in its path text and
     * in the edit intent.
     */
    private String path;

    @Before
    public void savePhoto() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // AppConst gives the folder the app saves into; mkdirs makes sure it exists before the
        // file is written.
        File file = new File(AppConst.INSTANCE.getPATH_FILE_SAVE_PHOTO(), "saved.png");
        file.getParentFile().mkdirs();
        // As on a device, Pictures lies inside the external storage that the FileProvider shares.
        ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().getParentFile().toPath());
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getAbsolutePath();
        // Drops the launcher's own start of the next screen, so getNextStartedActivity later
        // returns only intents from the save screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private SaveDataActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveDataActivity.class)
            .putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path);
        return Robolectric.buildActivity(SaveDataActivity.class, intent).setup().get();
    }

    /**
     * Taps the view and returns the next intent the screen started, or null if it started none.
     */
    private Intent tapAndNext(Activity screen, int id) {
        tap(screen.findViewById(id));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void showsSharesAndGoesOn() throws Exception {
        SaveDataActivity save = open();
        assertEquals(path, ((TextView) save.findViewById(R.id.mgTvSavePath)).getText().toString());
        waitUntil(() -> ((ImageView) save.findViewById(R.id.mgImgLoadSave)).getDrawable() != null);
        screenshot(save, "save");

        // Buttons and package names are in the same order: index i pairs a button with the app it
        // must target.
        int[] buttons = {R.id.share_faceBook, R.id.share_instagram, R.id.share_twitter, R.id.share_messenger,
            R.id.share_pinterest};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android",
            "com.facebook.orca", "com.pinterest"};
        for (int i = 0; i < buttons.length; i++) {
            Intent share = tapAndNext(save, buttons[i]);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(apps[i], share.getPackage());
            Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream must be a content URI under the app's FileProvider authority that ends in
            // the saved file's name.
            assertEquals("com.lorrezo.fileprovider", image.getAuthority());
            assertTrue(image.getPath().endsWith("/saved.png"));
        }
        // More tools opens a chooser that wraps an ACTION_SEND intent.
        Intent chooser = tapAndNext(save, R.id.share_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());

        // No app to take the share: the screen says so.
        shadowOf(save.getApplication()).checkActivities(true);
        tap(save.findViewById(R.id.share_instagram));
        assertEquals(save.getString(R.string.save_app_not_installed), ShadowToast.getTextOfLatestToast());
        shadowOf(save.getApplication()).checkActivities(false);

        // Edit must reopen the editor on the same path and finish the save screen.
        Intent edit = tapAndNext(save, R.id.mgLayoutEditSave);
        assertEquals(BeautyEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("PATH_BEAUTY"));
        assertTrue(save.isFinishing());

        SaveDataActivity again = open();
        Intent home = tapAndNext(again, R.id.mgLayoutMoreToolsSave);
        assertEquals(HomeAppActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(again.isFinishing());

        SaveDataActivity back = open();
        tap(back.findViewById(R.id.ic_back_beauty));
        assertTrue(back.isFinishing());
    }
}
