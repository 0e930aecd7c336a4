/*
 * Checks the hair colour tool on synthetic 120x160 photos: one with a dark band over the top 64
 * rows above skin, and one of skin only. Opening, tapping and waiting go through the helpers in
 * EditorTest. The first test keeps clicking a free colour until the preview changes, compares tint
 * strength at two seekbar values by colour distance, checks that a locked colour shows the unlock
 * dialog, and checks that Save adds a history step that undo and redo step across. The second
 * opens straight into the hair category and expects the not-found toast.
 */
package com.lorrezo;

import static com.lorrezo.EditorTest.idle;
import static com.lorrezo.EditorTest.openEditor;
import static com.lorrezo.EditorTest.screenshot;
import static com.lorrezo.EditorTest.shown;
import static com.lorrezo.EditorTest.tap;
import static com.lorrezo.EditorTest.tapTool;
import static com.lorrezo.EditorTest.waitUntil;
import static com.lorrezo.EditorTest.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import g3.module.dialogmagic.unlock.DialogUnlockAds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hair colour tool on a photo with dark hair at the top, and on one with none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HairTest {
    /**
     * Exact ARGB values, so a pixel that still equals HAIR after tinting was left untouched.
     */
    static final int HAIR = 0xFF2A1A10;
    static final int SKIN = 0xFFE0B090;

    private static Bitmap draw(View view) {
        // Needs a laid-out view: with a width or height of 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static int distance(int a, int b) {
        // Sum of absolute RGB differences with alpha ignored; black against white gives 255 * 3 =
        // 765.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
            + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void tintsHairAndSaves() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        // Rows 0 to 63 are hair, the top 40 percent. The preview is sampled at one fifth of its
        // height, inside the hair, and at 17/20, inside the skin.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 120; x++) photo.setPixel(x, y, HAIR);
        BeautyEditorActivity editor = openEditor(writePhoto(photo, "hair.png"), null);
        waitUntil(() -> shown(editor) != null);
        Bitmap first = shown(editor);

        tapTool(editor, 1, 1);
        View tool = editor.findViewById(R.id.hairColorView);
        assertEquals(View.VISIBLE, tool.getVisibility());
        View preview = editor.findViewById(R.id.drawHairColorView);
        View red = ((ViewGroup) editor.findViewById(R.id.llColorHair)).getChildAt(4);
        // The mask is found in the background; a free colour tints once it is there.
        waitUntil(() -> {
            // The click is repeated on every poll because a click made before the mask exists does
            // not tint.
            red.performClick();
            idle();
            Bitmap shot = draw(preview);
            return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 5) != HAIR;
        });
        Bitmap weak = draw(preview);
        int hairWeak = weak.getPixel(weak.getWidth() / 2, weak.getHeight() / 5);
        // Skin must stay exactly unchanged, so the tint is confined to the hair.
        assertEquals(SKIN, weak.getPixel(weak.getWidth() / 2, weak.getHeight() * 17 / 20));

        ((SeekBar) editor.findViewById(R.id.seekBarHair)).setProgress(100);
        // Drawn without idling, which shows the seekbar change re-tints the preview synchronously;
        // a stronger tint sits farther from HAIR.
        Bitmap strong = draw(preview);
        int hairStrong = strong.getPixel(strong.getWidth() / 2, strong.getHeight() / 5);
        assertTrue(distance(hairStrong, HAIR) > distance(hairWeak, HAIR));
        idle();
        screenshot(editor, "hair");

        // A locked colour asks to be unlocked instead of tinting.
        ((ViewGroup) editor.findViewById(R.id.llColorHair)).getChildAt(6).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof DialogUnlockAds && unlock.isShowing());
        unlock.dismiss();

        // Save hands the tinted photo back as a new step of the history.
        tool.findViewById(R.id.imgHairSave).performClick();
        // Waits for the tool to close and for a different bitmap object to be shown.
        waitUntil(() -> tool.getVisibility() == View.GONE && shown(editor) != first);
        Bitmap result = shown(editor);
        assertEquals(120, result.getWidth());
        // (60, 32) is inside the hair band and (60, 140) inside the skin.
        assertNotEquals(HAIR, result.getPixel(60, 32));
        assertEquals(SKIN, result.getPixel(60, 140));
        tap(editor.findViewById(R.id.imgUndoBeauty));
        // Undo must restore the very bitmap shown before the tool opened, not a copy.
        assertSame(first, shown(editor));
        tap(editor.findViewById(R.id.imgRedoBeauty));
        assertSame(result, shown(editor));
    }

    @Test
    public void photoWithoutHairIsReported() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        BeautyEditorActivity editor = openEditor(writePhoto(photo, "nohair.png"), "TYPE_BEAUTY_HAIR");
        String message = editor.getString(R.string.txt_hair_not_found);
        // Polls the text of the latest toast, since the search for hair finishes in the
        // background; the tool stays open afterwards.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hairColorView).getVisibility());
    }
}
