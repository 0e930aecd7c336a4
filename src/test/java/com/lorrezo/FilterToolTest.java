package com.lorrezo;

import static com.lorrezo.TestUi.draw;
import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.tap;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.utils.ConstantMagic;
import g3.module.dialogmagic.unlock.DiaLogUnlockAds;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J10: the editor's filter tool over the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterToolTest {
    private static final int GREY = Color.rgb(128, 128, 128);

    @Rule public ContentRule content = new ContentRule();

    /** Opens the editor on a grey photo with the filter tool, as the home screen's filter button does. */
    private BeautyEditorActivity openFilter() throws Exception {
        ConstantMagic.INSTANCE.setFolder(AppConst.FOLDER_API); // as HomeAppActivity does at start
        File photo = TestUi.photo(120, 80, GREY, null, 0);
        TestUi.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", "TYPE_BEAUTY_FILTER")
                .putExtra("PATH_BEAUTY", photo.getPath());
        return Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
    }

    private static int centre(View view) {
        Bitmap shot = draw(view);
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    @Test
    public void filterListsAppliesAndSavesIntoTheHistory() throws Exception {
        BeautyEditorActivity editor = openFilter();
        View tool = editor.findViewById(R.id.filterBeautyView); // its own views: other tools reuse some ids
        RecyclerView titles = tool.findViewById(R.id.rcViewNameFolder);
        RecyclerView thumbs = tool.findViewById(R.id.rcViewThumbFilter);
        until("the catalogue", () -> thumbs.getAdapter().getItemCount() == 12 && titles.getChildCount() == 4);
        assertEquals(View.VISIBLE, tool.getVisibility());
        String[] names = {"Warm", "Cool", "Film", "Gold"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) titles.getChildAt(i)).getText().toString());
        }
        // The first thumbnail is Warm's first filter file, fetched from the stand-in.
        ImageView thumb = thumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgItemFilter);
        until("the thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);
        assertTrue(near(((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5), 255, 140, 0));

        // Warm 1 is orange in "screen" mode at the folder's opacity 50: the grey photo turns lighter and warmer.
        View photo = tool.findViewById(R.id.g3FilterPhotoView);
        until("the photo", () -> photo.getWidth() > 0 && near(centre(photo), 128, 128, 128));
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        until("the filter", () -> near(centre(photo), 191, 163, 128));
        SeekBar opacity = tool.findViewById(R.id.seekBarFilterView);
        assertEquals(50, opacity.getProgress());
        opacity.setProgress(100);
        assertTrue(near(centre(photo), 255, 198, 128));
        TestUi.save(draw(editor.getWindow().getDecorView()), "filter");

        // Film is an "ads" folder: its files are locked and a tap asks for the unlock.
        thumbs.scrollToPosition(6);
        until("Film's first file", () -> thumbs.findViewHolderForAdapterPosition(6) != null);
        View film = thumbs.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(View.VISIBLE, film.findViewById(R.id.imgLockFilter).getVisibility());
        film.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof DiaLogUnlockAds && unlock.isShowing());
        unlock.cancel();
        assertTrue(near(centre(photo), 255, 198, 128));
        // Gold is a "vip" folder, locked while the store answers unpaid.
        thumbs.scrollToPosition(9);
        until("Gold's first file", () -> thumbs.findViewHolderForAdapterPosition(9) != null);
        assertEquals(View.VISIBLE, thumbs.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.imgLockFilter).getVisibility());

        // Save hands the filtered photo to the editor as a new history step; undo goes back to the photo.
        tap(tool.findViewById(R.id.txtSaveFilter));
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        ImageView image = editor.findViewById(R.id.imgThumbBeauty);
        Bitmap saved = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(near(saved.getPixel(60, 40), 255, 198, 128));
        tap(editor.findViewById(R.id.imgUndoBeauty));
        assertTrue(near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(60, 40), 128, 128, 128));
    }

    @Test
    public void failedFetchLeavesTheListEmpty() throws Exception {
        content.stop();
        BeautyEditorActivity editor = openFilter();
        View tool = editor.findViewById(R.id.filterBeautyView);
        until("the tool", () -> tool.getVisibility() == View.VISIBLE);
        TestUi.idleFor(1500);
        assertEquals(0, ((RecyclerView) tool.findViewById(R.id.rcViewNameFolder)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) tool.findViewById(R.id.rcViewThumbFilter)).getAdapter().getItemCount());
        assertFalse(editor.isFinishing());
    }
}
