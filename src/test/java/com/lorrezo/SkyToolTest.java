/*
 * Drives the editor's sky tool on a two-colour photo: picking skies, overlays and elements redraws
 * the preview, and a locked item needs the rewarded-video unlock. Back hides only the list panel,
 * Apply adds an undoable step, and Close discards the choice. Checks read pixels of the bitmap the
 * preview ImageView shows, using TestUi.near for colours drawn from content and exact equality
 * where the photo must come through untouched. item scrolls a list so the holder exists before it
 * is clicked, and until waits, with a label, for the work that loads asynchronously.
 */
package com.lorrezo;

import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.tap;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.utils.ConstantMagic;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor's sky tool over the content server stand-in and the sky-region stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkyToolTest {
    /**
     * A pixel that is still exactly this colour has had no sky drawn over it.
     */
    private static final int SKY = Color.rgb(135, 206, 235);
    private static final int GRASS = Color.rgb(60, 140, 40);

    /**
     * The rule is applied around each test, so the lists load from the content it provides.
     */
    @Rule public ContentRule content = new ContentRule();

    /**
     * Joins the visible title children's texts with single spaces, giving for example "Clouds
     * Sunset Night"; only children already laid out count.
     */
    private static String titles(RecyclerView titles) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < titles.getChildCount(); i++) names.append(((TextView) titles.getChildAt(i)).getText()).append(' ');
        return names.toString().trim();
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The list's item at that position, scrolled into view. */
    private static View item(RecyclerView items, int position) throws InterruptedException {
        // A holder exists only once its position is laid out, so the list is scrolled first and
        // the test waits for it.
        items.scrollToPosition(position);
        until("item " + position, () -> items.findViewHolderForAdapterPosition(position) != null);
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void skiesOverlaysElementsLockedItemsApplyAndClose() throws Exception {
        // A 120x80 photo: sky-blue top half, grass-green bottom half; the editor preselects Clouds 2.
        ConstantMagic.INSTANCE.setFolder(AppConst.FOLDER_API);
        String path = TestUi.photo(120, 80, SKY, new int[] {0, 40, 120, 80}, GRASS).getPath();
        TestUi.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", "TYPE_BEAUTY_SKY")
                .putExtra("DATA_FRAME_CATE", "clouds")
                .putExtra("DATA_FRAME_INDEX", 2)
                .putExtra("PATH_BEAUTY", path);
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        View tool = editor.findViewById(R.id.mSkyCustomView);
        RecyclerView titles = tool.findViewById(R.id.rcSkyTitle);
        RecyclerView items = tool.findViewById(R.id.rcSkyItem);
        ImageView result = tool.findViewById(R.id.imgSkyPhoto);
        // Waiting on both counts makes sure the item adapter and the title row are both filled
        // before any click.
        until("the skies", () -> items.getAdapter().getItemCount() == 6 && titles.getChildCount() == 3);
        assertEquals("Clouds Sunset Night", titles(titles));
        // The preselected sky fills the sky-blue half; the grass stays.
        until("Clouds 2", () -> near(shown(result).getPixel(60, 10), 200, 210, 225));
        assertEquals(GRASS, shown(result).getPixel(60, 60));
        item(items, 0).performClick();
        until("Clouds 1", () -> near(shown(result).getPixel(60, 10), 230, 230, 240));
        assertEquals(GRASS, shown(result).getPixel(60, 60));

        // An overlay changes every pixel of the photo.
        tool.findViewById(R.id.txtTabOverlay).performClick();
        until("the overlays", () -> titles(titles).equals("Light Dust Prism"));
        // The wait needs a different bitmap instance and a changed corner pixel, so a redraw of
        // the same picture does not count.
        Bitmap before = shown(result);
        item(items, 0).performClick();
        until("the overlay", () -> shown(result) != before && shown(result).getPixel(0, 0) != before.getPixel(0, 0));
        Bitmap overlaid = shown(result);
        // All 9600 pixels must differ from the picture before the overlay.
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) assertNotEquals(before.getPixel(x, y), overlaid.getPixel(x, y));

        // An element covers a small area in the middle.
        tool.findViewById(R.id.txtTabElement).performClick();
        until("the elements", () -> titles(titles).equals("Hearts Stars Flowers"));
        item(items, 0).performClick();
        until("the heart", () -> near(shown(result).getPixel(60, 40), 230, 30, 60));
        int changed = 0;
        // Counts pixels the element changed against the overlaid picture; there must be at least
        // one and fewer than a tenth of the photo, 960 of 9600.
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) if (shown(result).getPixel(x, y) != overlaid.getPixel(x, y)) changed++;
        assertTrue(changed > 0 && changed < 120 * 80 / 10);

        // Stars is an "ads" folder: a tap asks for the unlock, and the rewarded video unlocks it.
        View star = item(items, 2);
        // The lock icon shows on the Stars item before any unlock.
        assertEquals(View.VISIBLE, star.findViewById(R.id.imgLockFilter).getVisibility());
        star.performClick();
        Dialog unlock = LockedItemsTest.unlockDialog(editor, R.string.text_tool_sky);
        // While the unlock dialog is up, the preview still shows the heart: tapping a locked item
        // applies nothing.
        assertTrue(near(shown(result).getPixel(60, 40), 230, 30, 60));
        unlock.findViewById(R.id.dialogUnlockWatch).performClick();
        // The unlock counts only once the dialog has closed and the lock icon on position 2 is
        // gone.
        until("the unlock", () -> !unlock.isShowing() && items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLockFilter).getVisibility() == View.GONE);
        item(items, 2).performClick();
        until("the star", () -> near(shown(result).getPixel(60, 40), 255, 215, 0));
        TestUi.save(TestUi.draw(tool), "sky");

        // Back closes the list panel first, not the tool.
        editor.onBackPressed();
        // After Back the tool stays open and only its list panel is hidden.
        assertEquals(View.VISIBLE, tool.getVisibility());
        assertEquals(View.GONE, tool.findViewById(R.id.llSkyPanel).getVisibility());

        // Apply hands the composed photo to the editor as a new history step; undo goes back.
        Bitmap composed = shown(result);
        tool.findViewById(R.id.txtSkyApply).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        ImageView image = editor.findViewById(R.id.imgThumbBeauty);
        // Top-left sky, bottom-left grass and the centre where the star was drawn must match the
        // tool's preview pixel for pixel.
        for (int[] p : new int[][] {{5, 5}, {5, 75}, {60, 40}}) {
            assertEquals(composed.getPixel(p[0], p[1]), shown(image).getPixel(p[0], p[1]));
        }
        tap(editor.findViewById(R.id.imgUndoBeauty));
        // Undo brings back the original photo, whose top-left pixel is exactly SKY.
        assertEquals(SKY, shown(image).getPixel(5, 5));

        // Opened again from the editor's tools, a sky chosen and Close: the photo stays as it was.
        RecyclerView tools = editor.findViewById(R.id.rcViewItem);
        // Position 1 of the editor's tool list reopens the sky tool; the wait needs the preview to
        // show the undone photo, plain SKY at the top.
        item(tools, 1).performClick();
        until("the tool", () -> tool.getVisibility() == View.VISIBLE && shown(result).getPixel(5, 5) == SKY);
        item(items, 0).performClick();
        until("Clouds 1", () -> near(shown(result).getPixel(5, 5), 230, 230, 240));
        // Close hides the tool without handing its preview to the editor, so both halves must
        // still hold their original colours.
        tool.findViewById(R.id.imgSkyClose).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        assertEquals(SKY, shown(image).getPixel(5, 5));
        assertEquals(GRASS, shown(image).getPixel(5, 75));
    }
}
