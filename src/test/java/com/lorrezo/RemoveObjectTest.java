/*
 * Drives the remove-object tool with real touch events under Robolectric's native graphics, once
 * inside the beauty editor and once on an InpaintingActivity view hosted in a bare Activity. Each
 * run checks pixels of the result against the photo's two known colours. Both tests share the same
 * helpers: stroke and tap send MotionEvents and drain the main looper, waitFor polls a condition
 * while moving the looper clock on, and assertNear compares colours with a tolerance so model
 * output can still pass. The square sits at 140..160 by 90..110 in a 300-wide photo, so every
 * probe scales those coordinates by the shown width over 300.
 */
package com.lorrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.lorrezo.activity.LoadingActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.inpainting.InpaintingActivity;
import g3.magic.inpainting.customview.CustomViewRemoveObject;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A small square is removed from a plain photo by the shipped model, in the editor's tool and in InpaintingActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoveObjectTest {
    /**
     * The photo holds only these two opaque colours, so any probe can tell which one survived.
     */
    private static final int BACKGROUND = Color.rgb(74, 144, 217), SQUARE = Color.rgb(229, 57, 53);

    /** 300 x 200, the background with a 20 x 20 square around (150, 100). */
    private static Bitmap photo() {
        // ARGB_8888 keeps the colours exact, which lets the far-corner check in
        // assertSquareRemoved use assertEquals instead of a tolerance.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SQUARE);
        // drawRect takes left, top, right, bottom with right and bottom exclusive, so the square
        // covers x 140..159 and y 90..109, the same ranges assertSquareRemoved loops over.
        canvas.drawRect(140, 90, 160, 110, paint);
        return photo;
    }

    @Test
    public void editorToolRemovesTheSquare() throws Exception {
        // The app's start sets up the ad hooks that the editor runs when a tool hands its result back.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Drains whatever the launcher posted to the main looper before the editor is built.
        shadowOf(Looper.getMainLooper()).idle();
        // The editor reads its photo from a path, so the bitmap is first written as lossless PNG
        // into the app's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", "TYPE_BEAUTY_REMOVE_OBJECT").putExtra("PATH_BEAUTY", file.getPath());
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        View tool = editor.findViewById(R.id.inpaintingActivity);
        CustomViewRemoveObject marks = tool.findViewById(R.id.viewRemoveObject);
        SeekBar size = tool.findViewById(R.id.seekBarFilterView);
        // The tool loads its bitmap after setup, so the test waits for the marking layer; with
        // nothing marked yet, the Remove button must be hidden.
        waitFor(() -> marks.getBitmapDraw() != null);
        assertEquals(View.GONE, tool.findViewById(R.id.llRemoveObject).getVisibility());
        // Scale from photo to view pixels: in a 600-wide view s is 2, and the square's centre
        // (150, 100) is probed at (300, 200).
        float s = marks.getWidth() / 300f;

        // Marked, then all rubbed out: Remove leaves the photo as it was.
        size.setProgress(40);
        stroke(marks, 120 * s, 180 * s, 100 * s);
        // llClearBrush switches strokes to erasing; the eraser is set wider than the mark (60
        // against 40), so the same path wipes out the whole mark, not just its middle.
        tap(tool.findViewById(R.id.llClearBrush));
        size.setProgress(60);
        stroke(marks, 120 * s, 180 * s, 100 * s);
        // Remove still runs and swaps in a new bitmap, but with nothing left marked the square's
        // centre must keep its red.
        removeAndWait(tool, marks);
        assertNear(SQUARE, marks.getBitmapOrigin().getPixel((int) (150 * s), (int) (100 * s)));

        // llViewBrush goes back to drawing, and a 40-wide stroke along y 100 from x 120 to 180
        // crosses the whole square.
        tap(tool.findViewById(R.id.llViewBrush));
        size.setProgress(40);
        stroke(marks, 120 * s, 180 * s, 100 * s);
        removeAndWait(tool, marks);
        assertNear(BACKGROUND, marks.getBitmapOrigin().getPixel((int) (150 * s), (int) (100 * s)));
        // Undo and redo swap the origin bitmap; the wait also needs its width to match the view's,
        // so the probe reads a bitmap already at view scale.
        tap(tool.findViewById(R.id.imgUndo));
        waitFor(() -> marks.getBitmapDraw() != null && marks.getBitmapOrigin().getWidth() == marks.getWidth());
        assertNear(SQUARE, marks.getBitmapOrigin().getPixel((int) (150 * s), (int) (100 * s)));
        tap(tool.findViewById(R.id.imgRedo));
        waitFor(() -> marks.getBitmapDraw() != null && marks.getBitmapOrigin().getWidth() == marks.getWidth());
        assertNear(BACKGROUND, marks.getBitmapOrigin().getPixel((int) (150 * s), (int) (100 * s)));
        EditorTest.screenshot(editor, "remove_object");

        // The editor's thumbnail holds the photo at its own 300 x 200 size, so probes there use
        // scale 1; a red channel under 150 shows the new bitmap has arrived, since the square's
        // red is 229 and the background's 74.
        tap(tool.findViewById(R.id.imgSave));
        ImageView shown = editor.findViewById(R.id.imgThumbBeauty);
        waitFor(() -> tool.getVisibility() == View.GONE
                && Color.red(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(150, 100)) < 150);
        assertSquareRemoved(((BitmapDrawable) shown.getDrawable()).getBitmap(), 1);
    }

    @Test
    public void inpaintingActivityRemovesTheSquare() throws Exception {
        // A plain Activity gives the view a window and a layout pass without the editor around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InpaintingActivity view = new InpaintingActivity(host, Robolectric.buildAttributeSet().build());
        host.setContentView(view);
        view.initBitmap(photo());
        ImageView image = view.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
        // The probes read the bitmap the ImageView shows, so the scale comes from that bitmap's
        // width, not the view's.
        float s = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() / 300f;

        stroke(image, 120 * s, 180 * s, 100 * s);
        // Confirm starts the removal; the wait below ends once the square's centre has lost its
        // red.
        view.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> Color.red(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel((int) (150 * s), (int) (100 * s))) < 150);
        assertSquareRemoved(((BitmapDrawable) image.getDrawable()).getBitmap(), s);
    }

    /** Every pixel of the square now has the background's colour, and a far corner is unchanged. */
    private static void assertSquareRemoved(Bitmap result, float s) {
        // Checks all 400 pixels of the square, each scaled into the result's coordinates.
        for (int y = 90; y < 110; y++) {
            for (int x = 140; x < 160; x++) assertNear(BACKGROUND, result.getPixel((int) (x * s), (int) (y * s)));
        }
        // The corner at (20, 20) lies far from the stroke, so it must come through exactly, not
        // just near.
        assertEquals(BACKGROUND, result.getPixel((int) (20 * s), (int) (20 * s)));
    }

    private static void assertNear(int expected, int actual) {
        // Distance is the sum of absolute RGB differences, alpha ignored: expected (74, 144, 217)
        // against actual (78, 140, 220) gives 4 + 4 + 3 = 11, which passes the limit of 12.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08x is not #%08x", actual, expected), d <= 12);
    }

    private static void removeAndWait(View tool, CustomViewRemoveObject marks) throws InterruptedException {
        // Remove must already be showing, meaning the tool holds a mark when it is tapped.
        assertEquals(View.VISIBLE, tool.findViewById(R.id.llRemoveObject).getVisibility());
        // The old reference lets the wait spot a new bitmap by identity rather than by content.
        Bitmap before = marks.getBitmapOrigin();
        tap(tool.findViewById(R.id.llRemoveObject));
        // The wait ends only when a new bitmap of view width is in place and layoutRemoveObject is
        // hidden again.
        waitFor(() -> marks.getBitmapOrigin() != before && marks.getBitmapOrigin().getWidth() == marks.getWidth()
                && tool.findViewById(R.id.layoutRemoveObject).getVisibility() == View.GONE);
    }

    private static void stroke(View v, float x0, float x1, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        // Moves go every 10 view pixels from x0 up to but not including x1; the UP at x1 carries
        // the line to its end.
        for (float x = x0; x < x1; x += 10) touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x1, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // A down and an up at the view's centre, dispatched as touches, so both touch listeners
        // and click handling see the gesture.
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; the event is recycled right after dispatch,
        // so a view must not keep a reference to it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds, each moving the looper clock 50 ms and sleeping 10 ms so background
        // work can post its result: about 20 s of looper time before the final assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
