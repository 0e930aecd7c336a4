/*
 * Drives the photo editor under Robolectric with native graphics and checks frame art, crop,
 * adjust and the two collage screens by reading pixels of the bitmaps they show. Each test writes
 * a four-colour 200x160 PNG with photo and builds an intent. It opens the editor with open, then
 * clicks tabs, tools and buttons, and calls idle after each step so main-looper work and
 * animations finish before any assertion. waitFor polls for image loads that finish on other
 * threads. shown reads the bitmap of imgThumbBeauty, so assertSame on it proves that close, cancel
 * or redo left or restored that exact bitmap object.
 */
package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.activity.LoadingActivity;
import com.lorrezo.canvas.activity.CanvasCollageActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Frame art, crop, adjust and collage, opened in the editor as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorToolsTest {
    /**
     * Child indexes of bottomBar that tapTool clicks: Magic is listed under index 0, and Crop and
     * Adjust under index 4.
     */
    private static final int TAB_TRENDING = 0;
    private static final int TAB_EDIT = 4;

    @Test
    public void frameArtFromTheHomeFrameTap() throws Exception {
        // The category together with DATA_FRAME_CATE and DATA_FRAME_INDEX opens frame art with a
        // frame already applied, which the corner pixel check below depends on.
        Intent intent = editorIntent("TYPE_BEAUTY_LIST_MAGIC", photo("frame.png"));
        intent.putExtra("DATA_FRAME_CATE", "birthday");
        intent.putExtra("DATA_FRAME_INDEX", 2);
        BeautyEditorActivity editor = open(intent);
        View frameArt = editor.findViewById(R.id.frameArtView);
        ImageView preview = frameArt.findViewById(R.id.imgFrameArt);
        // The preview is filled asynchronously, so reading its bitmap before this would fail on a
        // null drawable.
        waitFor(() -> preview.getDrawable() != null);
        // Birthday's second frame (#FFD54F) borders the photo; the photo shows through its middle.
        assertEquals(0xFFFFD54F, bitmapOf(preview).getPixel(2, 2));
        // (50, 40) lies in the red top-left quarter (x < 100, y < 80), so red there is the photo
        // itself and not the frame.
        assertEquals(Color.RED, bitmapOf(preview).getPixel(50, 40));
        ViewGroup frames = frameArt.findViewById(R.id.llFrameArt);
        // Clicking another entry of llFrameArt re-renders the preview at once with a different
        // border colour.
        frames.getChildAt(0).performClick();
        assertEquals(0xFFFFE082, bitmapOf(preview).getPixel(2, 2));
        EditorTest.screenshot(editor, "frame_art");

        // Save hides the tool and makes the framed photo the editor's new image; (150, 120) falls
        // in the yellow bottom-right quarter.
        frameArt.findViewById(R.id.imgFrameArtSave).performClick();
        idle();
        assertEquals(View.GONE, frameArt.getVisibility());
        Bitmap framed = shown(editor);
        assertEquals(0xFFFFE082, framed.getPixel(2, 2));
        assertEquals(Color.YELLOW, framed.getPixel(150, 120));
        // Undo and redo are driven by dispatched touch events at (1, 1) of each view, not by
        // performClick. Undo brings back the unframed photo, whose (2, 2) is red.
        touch(editor.findViewById(R.id.imgUndoBeauty), 1, 1);
        assertEquals(Color.RED, shown(editor).getPixel(2, 2));
        touch(editor.findViewById(R.id.imgRedoBeauty), 1, 1);
        assertSame(framed, shown(editor));

        // From the tool list no category is given: the first one opens with no frame chosen.
        tapTool(editor, TAB_TRENDING, "Magic");
        assertEquals(View.VISIBLE, frameArt.getVisibility());
        assertEquals(0xFFFFE082, bitmapOf(preview).getPixel(2, 2));
        frames.getChildAt(2).performClick();
        frameArt.findViewById(R.id.imgFrameArtClose).performClick();
        idle();
        assertEquals(View.GONE, frameArt.getVisibility());
        assertSame(framed, shown(editor));
    }

    @Test
    public void cropCutsThePhotoToTheDraggedRectangle() throws Exception {
        // An empty category opens the editor on the photo with no tool showing.
        BeautyEditorActivity editor = open(editorIntent("", photo("crop.png")));
        waitFor(() -> shownOrNull(editor) != null);
        Bitmap before = shown(editor);
        tapTool(editor, TAB_EDIT, "Crop");
        ViewGroup crop = editor.findViewById(R.id.viewCropImage);
        View area = crop.findViewById(R.id.viewCropArea);
        // The 200x160 photo is fitted into the crop area; its bottom right corner is dragged to
        // (60, 50) of the photo.
        float scale = Math.min(area.getWidth() / 200f, area.getHeight() / 160f);
        float left = area.getLeft() + (area.getWidth() - 200 * scale) / 2;
        float top = area.getTop() + (area.getHeight() - 160 * scale) / 2;
        drag(crop, left + 200 * scale, top + 160 * scale, left + 60 * scale, top + 50 * scale);
        EditorTest.screenshot(editor, "crop");
        crop.findViewById(R.id.imgCropApply).performClick();
        idle();
        Bitmap cropped = shown(editor);
        // The 1-pixel tolerance absorbs rounding when screen points are mapped back to photo
        // pixels.
        assertEquals(60, cropped.getWidth(), 1);
        assertEquals(50, cropped.getHeight(), 1);
        // The cropped corner (59, 49) still lies in the red quarter, which shows the crop kept the
        // top-left of the photo.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
        assertEquals(View.GONE, crop.getVisibility());
        // Apply must produce a new bitmap rather than change the old one in place.
        assertTrue(before != cropped);

        // A second drag would narrow the crop, but Close discards it, so the identity check below
        // fails if a closed crop is applied anyway.
        tapTool(editor, TAB_EDIT, "Crop");
        drag(crop, left + 60 * scale, top + 50 * scale, left + 30 * scale, top + 50 * scale);
        crop.findViewById(R.id.imgCropClose).performClick();
        idle();
        assertEquals(View.GONE, crop.getVisibility());
        assertSame(cropped, shown(editor));
    }

    @Test
    public void adjustBrightensAndGreysThePhoto() throws Exception {
        BeautyEditorActivity editor = open(editorIntent("", photo("adjust.png")));
        waitFor(() -> shownOrNull(editor) != null);
        View adjust = editor.findViewById(R.id.mAdjustCustomView);

        tapTool(editor, TAB_EDIT, "Adjust");
        ((SeekBar) adjust.findViewById(R.id.seekBarBrightness)).setProgress(200);
        EditorTest.screenshot(editor, "adjust");
        adjust.findViewById(R.id.imgAdjustApply).performClick();
        idle();
        int brighter = shown(editor).getPixel(50, 40);
        assertEquals(255, Color.red(brighter));
        assertTrue(Color.green(brighter) > 80 && Color.blue(brighter) > 80);
        assertEquals(View.GONE, adjust.getVisibility());

        tapTool(editor, TAB_EDIT, "Adjust");
        ((SeekBar) adjust.findViewById(R.id.seekBarSaturation)).setProgress(0);
        adjust.findViewById(R.id.imgAdjustApply).performClick();
        idle();
        Bitmap grey = shown(editor);
        for (int pixel : new int[] {grey.getPixel(50, 40), grey.getPixel(150, 40), grey.getPixel(150, 120)}) {
            assertEquals(Color.red(pixel), Color.green(pixel), 1);
            assertEquals(Color.green(pixel), Color.blue(pixel), 1);
        }

        tapTool(editor, TAB_EDIT, "Adjust");
        ((SeekBar) adjust.findViewById(R.id.seekBarBrightness)).setProgress(0);
        adjust.findViewById(R.id.imgAdjustCancel).performClick();
        idle();
        assertEquals(View.GONE, adjust.getVisibility());
        assertSame(grey, shown(editor));
    }

    @Test
    public void collageLaysOutTheGivenPhotos() throws Exception {
        // For a collage, PATH_BEAUTY carries a list of paths instead of the single string that
        // editorIntent puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class);
        intent.putExtra("BEAUTY_CATE", "TYPE_BEAUTY_COLLAGE");
        intent.putStringArrayListExtra("PATH_BEAUTY", new ArrayList<>(Arrays.asList(photo("a.png"), photo("b.png"))));
        BeautyEditorActivity editor = open(intent);
        ViewGroup collage = editor.findViewById(R.id.collageTemplateEdit);
        assertEquals(View.VISIBLE, collage.getVisibility());
        // images searches recursively, so any further ImageView inside the collage view would
        // break the count of 2.
        List<ImageView> two = images(collage);
        assertEquals(2, two.size());
        waitFor(() -> two.get(0).getDrawable() != null && two.get(1).getDrawable() != null);
        // Side by side: one row, the second to the right of the first.
        assertEquals(place(two.get(0))[1], place(two.get(1))[1]);
        assertTrue(place(two.get(1))[0] >= place(two.get(0))[0] + two.get(0).getWidth());
        EditorTest.screenshot(editor, "collage_editor");

        // The canvas collage screen is opened directly, without LoadingActivity, with its paths
        // under TYPE_BEAUTY_COLLAGE_CANVAS.
        Intent canvasIntent = new Intent(RuntimeEnvironment.getApplication(), CanvasCollageActivity.class);
        canvasIntent.putStringArrayListExtra("TYPE_BEAUTY_COLLAGE_CANVAS",
                new ArrayList<>(Arrays.asList(photo("c.png"), photo("d.png"), photo("e.png"))));
        CanvasCollageActivity canvas = Robolectric.buildActivity(CanvasCollageActivity.class, canvasIntent).setup().get();
        // The whole content view is searched, so exactly three ImageViews means the screen holds
        // no other image.
        List<ImageView> three = images((ViewGroup) canvas.findViewById(android.R.id.content));
        assertEquals(3, three.size());
        waitFor(() -> three.stream().allMatch(image -> image.getDrawable() != null));
        // A grid: two above, one below.
        assertEquals(place(three.get(0))[1], place(three.get(1))[1]);
        // The third image's top at or below the bottom of the first one puts it on a second row.
        assertTrue(place(three.get(2))[1] >= place(three.get(0))[1] + three.get(0).getHeight());
        EditorTest.screenshot(canvas, "collage_canvas");

        // With no paths extra the screen must still set up without crashing and show no image.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), CanvasCollageActivity.class);
        CanvasCollageActivity none = Robolectric.buildActivity(CanvasCollageActivity.class, empty).setup().get();
        assertTrue(images((ViewGroup) none.findViewById(android.R.id.content)).isEmpty());
    }

    /** A 200x160 photo in four quarters: red and green above, blue and yellow below. */
    private static String photo(String name) throws Exception {
        // ARGB_8888, so pixels read back carry exact 8-bit channels.
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row; for example, i = 3 draws yellow at (100,
            // 80) to (200, 160).
            canvas.drawRect(i % 2 * 100, i / 2 * 80, i % 2 * 100 + 100, i / 2 * 80 + 80, paint);
        }
        // The same name overwrites the earlier file in the cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless (the quality value is ignored for it), so the exact colour
            // assertions on pixels hold after decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent editorIntent(String cate, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class);
        // The category is always put, even when it is an empty string.
        intent.putExtra("BEAUTY_CATE", cate);
        intent.putExtra("PATH_BEAUTY", path);
        return intent;
    }

    /** The launcher runs first, as in the app: it sets up the ad hooks the editor's tools go through. */
    private static BeautyEditorActivity open(Intent intent) {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        idle();
        // Built only after the launcher's tasks have run, as the editor's tools rely on what the
        // launcher sets up.
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Picks the tab, then taps the tool named name in the list. */
    private static void tapTool(Activity editor, int tab, String name) {
        ((ViewGroup) editor.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
        // The idle lets the tab fill rcViewItem before its children are searched.
        idle();
        RecyclerView list = editor.findViewById(R.id.rcViewItem);
        // Only item views the RecyclerView has laid out are searched, so a tool scrolled off
        // screen is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.txtNameBeauty)).getText())) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no tool " + name);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time and are spaced 50 ms apart; coordinates are in the
        // view's own frame and meta state is 0.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private static void touch(View view, float x, float y) {
        // A zero-length drag, giving a down, a move and an up at the same point.
        drag(view, x, y, x, y);
    }

    private static List<ImageView> images(ViewGroup group) {
        List<ImageView> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first in child order, so list indexes follow the layout order that the tests
            // use for index 0, 1 and 2.
            if (child instanceof ImageView) found.add((ImageView) child);
            else if (child instanceof ViewGroup) found.addAll(images((ViewGroup) child));
        }
        return found;
    }

    /** Left and top of the view in its window. */
    private static int[] place(View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        return place;
    }

    private static Bitmap bitmapOf(ImageView image) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Bitmap shownOrNull(Activity editor) {
        // imgThumbBeauty holds the editor's current photo; null until its load completes.
        Drawable drawable = ((ImageView) editor.findViewById(R.id.imgThumbBeauty)).getDrawable();
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    private static Bitmap shown(Activity editor) {
        Bitmap bitmap = shownOrNull(editor);
        assertNotNull(bitmap);
        return bitmap;
    }

    /** Lets the photo loads on Glide's threads finish and the views settle (at most 10 s). */
    private static void waitFor(BooleanSupplier ready) throws InterruptedException {
        // At most 200 rounds of a real 50 ms sleep, which lets the other threads run, each
        // followed by idle to deliver their results to the main thread.
        for (int i = 0; i < 200 && !ready.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition is still false once the attempts run out.
        assertTrue(ready.getAsBoolean());
        idle();
    }

    /** Runs what is due on the main thread and lets the slide-in animations end. */
    private static void idle() {
        // Advances the paused main looper by one second, running every task due by then, so
        // delayed posts and animations shorter than that finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
