/*
 * Drives BeautyEditorActivity under Robolectric. Photos are written to the app's cache folder, the
 * launcher runs before the editor opens, and the tests then switch tabs, apply tools, undo, redo,
 * compare, go back and save, both with a blocked save folder and with a working one. Another test
 * checks that large photos are scaled so their longest side is 3840. The last checks that an empty
 * path leaves only the editor's frame visible. The static helpers are package-visible, and
 * BackgroundToolTest reuses tapTool.
 */
package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.lorrezo.activity.LoadingActivity;
import com.lorrezo.magic.activity.SaveDataActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.data.config.ConfigBeauty;
import com.lorrezo.magic.data.entities.DataBeauty;
import com.lorrezo.magic.data.entities.ItemKey;
import g3.module.dialogmagic.DialogBackApp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor opened as the home screen opens it (PATH_BEAUTY, BEAUTY_CATE where a job sets one). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * Tab keys in bottom-bar order, so TABS[i] is the tab of bar child i.
     */
    static final String[] TABS = {ItemKey.TAB_TRENDING, ItemKey.TAB_RE_TOUCH, ItemKey.TAB_ADD,
        ItemKey.TAB_CREATIVE, ItemKey.TAB_EDIT};

    /** Runs the launcher, which sets the ad hooks the editor calls, then opens the editor. */
    static BeautyEditorActivity openEditor(String path, String cate) {
        // The launcher is run first because it sets the ad hooks the editor calls.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle();
        // Empties the launcher's queue of started activities; each call removes one entry, so the
        // empty loop body is enough.
        while (shadowOf(loading).getNextStartedActivity() != null) {
            // The launcher's own way on to the home screen is not followed here.
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
            .putExtra("PATH_BEAUTY", path);
        // With a null category the extra is left out entirely.
        if (cate != null) intent.putExtra("BEAUTY_CATE", cate);
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    static String writePhoto(Bitmap photo, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the file name: .jpg gives JPEG at quality 90, anything else gives
            // PNG, which ignores the quality value.
            photo.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        return file.getAbsolutePath();
    }

    static void idle() {
        // Moves the main looper's clock on by 50 ms and runs everything that falls due, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the app's background work (image loading, Rx, mask threads) finish. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of a 20 ms sleep plus 50 ms of looper time, about 12 seconds of real
        // sleeping. The assertion after the loop fails the test if the condition still does not
        // hold.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Saves what the screen shows as target/screenshots/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero size would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap shown(BeautyEditorActivity editor) {
        Drawable drawable = ((ImageView) editor.findViewById(R.id.imgThumbBeauty)).getDrawable();
        // Returns null while no bitmap is shown, which callers poll for through waitUntil.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static void touch(View view, int action) {
        // Each event sits at (1, 1) with zero times and goes straight to the view, not through its
        // parent's hit testing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Opens a tab of the bottom bar and taps the tool at that position of its list. */
    static void tapTool(BeautyEditorActivity editor, int tab, int position) {
        ((ViewGroup) editor.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
        RecyclerView list = editor.findViewById(R.id.rcViewItem);
        // Scrolling first makes sure the item at that position has a bound holder to click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void editsUndoesComparesAndSaves() throws Exception {
        // A 60x40 blue photo with a red marker at (0, 0), so each rotation and flip can be traced
        // by where the red pixel lands.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.setPixel(0, 0, Color.RED);
        BeautyEditorActivity editor = openEditor(writePhoto(photo, "edit.png"), null);
        waitUntil(() -> shown(editor) != null);
        Bitmap first = shown(editor);
        assertEquals(View.GONE, editor.findViewById(R.id.llViewLoadingBeauty).getVisibility());
        assertEquals(Color.RED, first.getPixel(0, 0));

        // Each tab lists ConfigBeauty's tools for it.
        RecyclerView list = editor.findViewById(R.id.rcViewItem);
        for (int tab = 0; tab < TABS.length; tab++) {
            ((ViewGroup) editor.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
            idle();
            List<DataBeauty> tools = new ConfigBeauty().getListItemBeauty(TABS[tab]);
            assertEquals(tools.size(), list.getAdapter().getItemCount());
            TextView name = list.getChildAt(0).findViewById(R.id.txtNameBeauty);
            assertEquals(editor.getString(tools.get(0).getName()), name.getText().toString());
        }

        // Edit tab: rotate, flip H, flip V, each a new step of the history.
        tapTool(editor, 4, 2);
        Bitmap rotated = shown(editor);
        assertEquals(40, rotated.getWidth());
        assertEquals(Color.RED, rotated.getPixel(39, 0));
        tapTool(editor, 4, 3);
        Bitmap flippedH = shown(editor);
        // A horizontal flip of a 40-wide image moves (39, 0) to (0, 0).
        assertEquals(Color.RED, flippedH.getPixel(0, 0));
        tapTool(editor, 4, 4);
        Bitmap flippedV = shown(editor);
        // The image is now 60 tall, so a vertical flip moves (0, 0) to (0, 59).
        assertEquals(Color.RED, flippedV.getPixel(0, 59));

        View undo = editor.findViewById(R.id.imgUndoBeauty);
        View redo = editor.findViewById(R.id.imgRedoBeauty);
        // The history is first, rotated, flippedH, flippedV. One undo gives flippedH, two more
        // reach first, and a fourth stays at first. assertSame requires the very same bitmap
        // objects, not copies.
        tap(undo);
        assertSame(flippedH, shown(editor));
        tap(undo);
        tap(undo);
        assertSame(first, shown(editor));
        tap(undo);
        assertSame(first, shown(editor));
        // Redo from first gives rotated, and three more redos pass flippedV and stop there.
        tap(redo);
        assertSame(rotated, shown(editor));
        tap(redo);
        tap(redo);
        tap(redo);
        assertSame(flippedV, shown(editor));

        // Holding compare shows the first image, letting go the current one.
        View compare = editor.findViewById(R.id.imgShowViewDefault);
        // While compare is held down, the first bitmap is shown.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertSame(first, shown(editor));
        touch(compare, MotionEvent.ACTION_UP);
        assertSame(flippedV, shown(editor));

        // Back closes an open tool first, then asks before leaving.
        tapTool(editor, 1, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hairColorView).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.hairColorView).getVisibility());
        // No dialog exists yet, because the first back only closed the tool.
        assertNull(ShadowDialog.getLatestDialog());
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogBackApp && ask.isShowing());
        ask.findViewById(R.id.dialogBackAppNo).performClick();
        // Choosing No dismisses the dialog and leaves the editor running.
        assertFalse(ask.isShowing() || editor.isFinishing());

        screenshot(editor, "editor");

        // A save that cannot be written says so, and the editor stays.
        File folder = new File(AppConst.INSTANCE.getPATH_FILE_SAVE_PHOTO());
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tap(editor.findViewById(R.id.txtSaveBeauty));
        waitUntil(() -> editor.getString(R.string.error_click).equals(ShadowToast.getTextOfLatestToast()));
        // The extra 200 ms lets the loading panel hide after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, editor.findViewById(R.id.llViewLoadingBeauty).getVisibility());
        assertFalse(editor.isFinishing());
        // Removing the blocking file lets the next save succeed.
        folder.delete();

        // Save writes a PNG into the app's folder and opens the save screen with its path.
        tap(editor.findViewById(R.id.txtSaveBeauty));
        // A successful save finishes the editor.
        waitUntil(() -> editor.isFinishing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveDataActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"));
        // The path extra points into the app's save folder.
        assertEquals(new File(AppConst.INSTANCE.getPATH_FILE_SAVE_PHOTO()), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap back;
        try (FileInputStream in = new FileInputStream(saved)) {
            back = BitmapFactory.decodeStream(in);
        }
        // The saved PNG holds the current state, flippedV, with red at (0, 59).
        assertEquals(Color.RED, back.getPixel(0, 59));
    }

    @Test
    public void longestSideIsAtMost3840() throws Exception {
        // Each row is photo width, height, then expected width and height. 4000x8000 scales by
        // 0.48 to 1920x3840, and 5000x2500 by 0.768 to 3840x1920.
        int[][] sizes = {{4000, 8000, 1920, 3840}, {5000, 2500, 3840, 1920}};
        for (int[] size : sizes) {
            Bitmap photo = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GRAY);
            BeautyEditorActivity editor = openEditor(writePhoto(photo, size[0] + ".jpg"), null);
            // Recycling frees the large source bitmap before the next size is made; the editor
            // reads the written file, not this bitmap.
            photo.recycle();
            waitUntil(() -> shown(editor) != null);
            assertEquals(size[2], shown(editor).getWidth());
            assertEquals(size[3], shown(editor).getHeight());
        }
    }

    @Test
    public void emptyPathOpensNoTool() {
        // An empty path gives no photo and no loading panel.
        BeautyEditorActivity editor = openEditor("", null);
        assertEquals(View.GONE, editor.findViewById(R.id.llViewLoadingBeauty).getVisibility());
        assertNull(shown(editor));
        // The root of the editor's layout: only the top bar, the ad area, the bottom bar and the
        // image area may stay visible, and every other child must be gone.
        ViewGroup root = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() != R.id.llTopBeauty && child.getId() != R.id.llAdsBeauty
                && child.getId() != R.id.llBottomBeauty && child.getId() != R.id.rlViewBeauty) {
                assertEquals(View.GONE, child.getVisibility());
            }
        }
    }
}
