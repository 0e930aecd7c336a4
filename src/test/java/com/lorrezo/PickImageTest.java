/*
 * Tests the photo picker and the folder gallery on files written into the emulated storage. Picker
 * activities are built after the photos are written, so their scan finds them. The picker checks
 * cover newest-first order, a single pick against a multi-pick confirmed by Done, a cancel on
 * back, and the empty message. The gallery test opens a folder of two saves, enlarges one, backs
 * out twice and checks the empty view for a missing folder. The maximum pick count is a static
 * setting, reset after each test.
 */
package com.lorrezo;

import static com.lorrezo.HomeTest.click;
import static com.lorrezo.HomeTest.savePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.magic.activity.DirectGalleryActivity;
import com.lorrezo.magic.activity.DirectPickImageActivity;
import g3.module.pickimage.activity.PickImageActivity;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The photo picker over the device's pictures, and the gallery of a folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickImageTest {
    @After
    public void resetMax() {
        // The limit is static and outlives the test, so it goes back to 1, the single-pick mode
        // HomeTest's pickFirst relies on.
        PickImageActivity.Companion.setMaxNumber(1);
    }

    @Test
    public void pickerReturnsTheTappedPhotos() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String older = savePhoto(pictures, "older.png");
        // Backdated one minute so the newer photo lists first: newer at 0, older at 1.
        new File(older).setLastModified(System.currentTimeMillis() - 60_000);
        // The newer photo sits in a subfolder, and the grid still counts it.
        String newer = savePhoto(new File(pictures, "Trip"), "newer.jpg");

        DirectPickImageActivity one = Robolectric.buildActivity(DirectPickImageActivity.class).setup().get();
        RecyclerView grid = one.findViewById(R.id.rcViewPickImage);
        assertEquals(2, grid.getAdapter().getItemCount());
        // With a limit of 1, one tap returns that photo with RESULT_OK and finishes the picker.
        click(grid, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
        assertEquals(Arrays.asList(older), shadowOf(one).getResultIntent().getStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE));
        assertTrue(one.isFinishing());

        // With a limit of 2, taps only select. Done returns the picks in the order tapped, which
        // here is also grid order: newer, then older.
        PickImageActivity.Companion.setMaxNumber(2);
        DirectPickImageActivity two = Robolectric.buildActivity(DirectPickImageActivity.class).setup().get();
        grid = two.findViewById(R.id.rcViewPickImage);
        click(grid, 0);
        click(grid, 1);
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.isSelected());
        two.findViewById(R.id.btnDonePickImage).performClick();
        assertEquals(Arrays.asList(newer, older), shadowOf(two).getResultIntent().getStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE));

        DirectPickImageActivity back = Robolectric.buildActivity(DirectPickImageActivity.class).setup().get();
        back.onBackPressed();
        // Backing out of the picker yields RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void pickerWithNoPhotosSaysSo() {
        DirectPickImageActivity picker = Robolectric.buildActivity(DirectPickImageActivity.class).setup().get();
        // No photo is written in this test, and the empty label shows.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvEmptyPickImage).getVisibility());
    }

    @Test
    public void galleryShowsTheSavedPhotos() throws Exception {
        // The app's save folder, the same path home passes to the gallery.
        File folder = new File(AppConst.INSTANCE.getPATH_FILE_SAVE_PHOTO());
        savePhoto(folder, "1.png");
        savePhoto(folder, "2.png");
        Intent intent = new Intent().putExtra("INTENT_KEY_PATH_FOLDER", folder.getPath()).putExtra("INTENT_POSITION_GALLERY", -1);
        ActivityController<DirectGalleryActivity> controller = Robolectric.buildActivity(DirectGalleryActivity.class, intent).setup();
        DirectGalleryActivity gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.rcViewGallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.tvEmptyGallery).getVisibility());
        // Tapping a thumbnail opens the large view. The first back only closes it; the second
        // finishes the gallery.
        click(grid, 0);
        View large = gallery.findViewById(R.id.imgLargeGallery);
        assertEquals(View.VISIBLE, large.getVisibility());
        gallery.onBackPressed();
        assertEquals(View.GONE, large.getVisibility());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        // A folder that does not exist gives no items, so the empty label shows; the position
        // extra is left out here.
        Intent empty = new Intent().putExtra("INTENT_KEY_PATH_FOLDER", new File(folder, "none").getPath());
        DirectGalleryActivity none = Robolectric.buildActivity(DirectGalleryActivity.class, empty).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvEmptyGallery).getVisibility());
    }
}
