package com.lorrezo;

import static com.lorrezo.TestUi.drag;
import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.tap;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

/** The editor's spiral tool over the content server stand-in and the CutBodySDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpiralToolTest {
    private static final int[] PERSON = {70, 20, 130, 280};

    @Rule public ContentRule content = new ContentRule();

    private static Bitmap shown(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean yellow(Bitmap bitmap, int x, int y) {
        return bitmap != null && near(bitmap.getPixel(x, y), 255, 235, 59);
    }

    /** Taps Spiral in the editor's tool list; the person is cut out and the spirals listed. */
    private static View openSpiral(BeautyEditorActivity editor) throws InterruptedException {
        RecyclerView tools = editor.findViewById(R.id.rcViewItem);
        until("the tool list", () -> tools.findViewHolderForAdapterPosition(3) != null);
        View item = tools.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(editor.getString(R.string.beauty_spiral), ((TextView) item.findViewById(R.id.txtNameBeauty)).getText().toString());
        item.performClick();
        View tool = editor.findViewById(R.id.mSpiralCustomView);
        RecyclerView items = tool.findViewById(R.id.rcSpiralItem);
        RecyclerView titles = tool.findViewById(R.id.rcSpiralTitle);
        until("the spirals", () -> tool.getVisibility() == View.VISIBLE && items.getAdapter().getItemCount() == 6
                && titles.getChildCount() == 3);
        return tool;
    }

    @Test
    public void spiralGoesBehindThePersonAndIntoTheHistory() throws Exception {
        ConstantMagic.INSTANCE.setFolder(AppConst.FOLDER_API); // as HomeAppActivity does at start
        // A grey photo with a red "person" standing in the middle.
        String path = TestUi.photo(200, 300, Color.rgb(128, 128, 128), PERSON, Color.rgb(200, 30, 30)).getPath();
        TestUi.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", "")
                .putExtra("PATH_BEAUTY", path);
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        View screen = editor.getWindow().getDecorView();
        until("the photo", () -> shown(screen, R.id.imgThumbBeauty) != null);
        Bitmap photo = shown(screen, R.id.imgThumbBeauty);

        // Apply with no spiral chosen leaves the photo as it was.
        View tool = openSpiral(editor);
        RecyclerView titles = tool.findViewById(R.id.rcSpiralTitle);
        String[] names = {"Classic", "Neon", "Gold"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], ((TextView) titles.getChildAt(i)).getText().toString());
        tool.findViewById(R.id.txtSpiralApply).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        assertSame(photo, shown(screen, R.id.imgThumbBeauty));

        // Classic's first spiral, a yellow ring, is drawn around the person and behind them.
        openSpiral(editor);
        RecyclerView items = tool.findViewById(R.id.rcSpiralItem);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        until("the ring", () -> yellow(shown(tool, R.id.imgSpiralPhoto), 19, 150));
        Bitmap composed = shown(tool, R.id.imgSpiralPhoto);
        assertTrue(yellow(composed, 181, 150));
        assertTrue(near(composed.getPixel(100, 10), 128, 128, 128));
        for (int y = PERSON[1]; y < PERSON[3]; y += 2) for (int x = PERSON[0]; x < PERSON[2]; x += 2) {
            assertTrue(x + "," + y, near(composed.getPixel(x, y), 200, 30, 30));
        }

        // Focus: a band across the person's chest is erased, and Apply returns with that cut-out: the ring shows there.
        tool.findViewById(R.id.txtSpiralFocus).performClick();
        View focus = editor.findViewById(R.id.mFocusSpiralCustomView);
        View cutOut = focus.findViewById(R.id.customViewCutOut);
        until("the focus view", () -> focus.getVisibility() == View.VISIBLE && cutOut.getWidth() > 0);
        float s = cutOut.getWidth() / 200f;
        focus.findViewById(R.id.txtFocusErase).performClick();
        drag(cutOut, 0, 69 * s, 200 * s, 69 * s);
        focus.findViewById(R.id.imgFocusApply).performClick();
        assertEquals(View.GONE, focus.getVisibility());
        assertEquals(View.VISIBLE, tool.getVisibility());
        composed = shown(tool, R.id.imgSpiralPhoto);
        assertTrue(yellow(composed, 100, 69));
        assertTrue(near(composed.getPixel(100, 231), 200, 30, 30));
        TestUi.save(TestUi.draw(tool), "spiral");

        // Neon is an "ads" folder: its spirals are locked and a tap asks for the unlock; the rewarded video opens them.
        View neon = items.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, neon.findViewById(R.id.imgLockFilter).getVisibility());
        neon.performClick();
        Dialog unlock = LockedItemsTest.unlockDialog(editor, R.string.text_tool_spiral);
        unlock.findViewById(R.id.dialogUnlockWatch).performClick();
        until("the unlock", () -> !unlock.isShowing()
                && items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLockFilter).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, items.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.imgLockFilter).getVisibility()); // vip

        // Apply hands the composed photo to the editor as a new history step; undo goes back to the photo.
        tool.findViewById(R.id.txtSpiralApply).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        until("the new step", () -> yellow(shown(screen, R.id.imgThumbBeauty), 19, 150));
        tap(editor.findViewById(R.id.imgUndoBeauty));
        assertSame(photo, shown(screen, R.id.imgThumbBeauty));
    }
}
