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
import com.lorrezo.contentserver.ContentServer;
import com.lorrezo.magic.utils.ConstantMagic;
import g3.module.dialogmagic.unlock.DialogUnlockAds;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The editor's filter tool over the content server stand-in. */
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
        assertTrue(unlock instanceof DialogUnlockAds && unlock.isShowing());
        unlock.cancel();
        assertTrue(near(centre(photo), 255, 198, 128));
        // Gold is a "vip" folder, locked while the store answers unpaid.
        thumbs.scrollToPosition(9);
        until("Gold's first file", () -> thumbs.findViewHolderForAdapterPosition(9) != null);
        assertEquals(View.VISIBLE, thumbs.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.imgLockFilter).getVisibility());

        // A second tap on the chosen filter opens its detail, which hides the list; Save puts it back for the next opening.
        thumbs.scrollToPosition(0);
        until("Warm's first file", () -> thumbs.findViewHolderForAdapterPosition(0) != null);
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        View list = tool.findViewById(R.id.llViewThunbFilter);
        assertEquals(View.INVISIBLE, list.getVisibility());

        // Save hands the filtered photo to the editor as a new history step; undo goes back to the photo.
        tap(tool.findViewById(R.id.txtSaveFilter));
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        ImageView image = editor.findViewById(R.id.imgThumbBeauty);
        Bitmap saved = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(near(saved.getPixel(60, 40), 255, 198, 128));
        tap(editor.findViewById(R.id.imgUndoBeauty));
        assertTrue(near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(60, 40), 128, 128, 128));
    }

    @Test
    public void modesWithoutAlphaTakeTheFolderOpacityAndMultiplyKeepsThePhotoOpaque() throws Exception {
        // A catalogue whose first mode ends in "-" and whose last is empty (a trailing comma).
        Path dir = Files.createTempDirectory("content");
        Path json = Files.createDirectories(dir.resolve("o/Api/Lorrezo")).resolve("Filter.json");
        Files.write(json, ("{\"start_link\": \"{server}/o/\", \"root_folder\": \"Filter\", \"list_folder\": [{\"name_folder\": "
                + "\"warm\", \"name_en\": \"Warm\", \"name_vi\": \"Warm\", \"total_file\": 2, \"mode\": \"multiply-,\", "
                + "\"default_alpha\": 60, \"type\": \"free\"}]}").getBytes(StandardCharsets.UTF_8));
        Path warm = Files.createDirectories(dir.resolve("o/Filter/warm"));
        Files.copy(Paths.get("stubs/content/o/Filter/warm/1.jpg"), warm.resolve("1.jpg"));
        ContentServer server = new ContentServer(dir.toFile());
        AppConst.CONTENT_URL = server.getUrl();
        try {
            BeautyEditorActivity editor = openFilter();
            View tool = editor.findViewById(R.id.filterBeautyView);
            RecyclerView thumbs = tool.findViewById(R.id.rcViewThumbFilter);
            until("the catalogue", () -> thumbs.getAdapter().getItemCount() == 2 && thumbs.getChildCount() == 2);
            SeekBar opacity = tool.findViewById(R.id.seekBarFilterView);
            opacity.setProgress(10);
            thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
            until("the filter", () -> opacity.getProgress() == 60);
            // The orange file multiplied into the grey photo at 60: darker toward orange, and opaque on screen and saved.
            View photo = tool.findViewById(R.id.g3FilterPhotoView);
            int shown = centre(photo);
            assertTrue(Integer.toHexString(shown), near(shown, 128, 93, 51) && Color.alpha(shown) == 255);
            tap(tool.findViewById(R.id.txtSaveFilter));
            until("the tool to close", () -> tool.getVisibility() == View.GONE);
            int saved = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgThumbBeauty)).getDrawable()).getBitmap().getPixel(60, 40);
            assertTrue(Integer.toHexString(saved), near(saved, 128, 93, 51) && Color.alpha(saved) == 255);
        } finally {
            server.stop();
        }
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
