/*
 * Robolectric tests that use the photo editor's sticker and text tools as a user would and check
 * the results by rendering views to bitmaps and reading pixels. Each test opens the editor through
 * open() on a generated grey 300x200 photo. It waits with until() for content loaded off the main
 * thread, then taps, drags and compares colours within near()'s tolerance of 8 per channel. The
 * sticker test places, moves, resizes, picks, unlocks, applies and undoes stickers. The text test
 * types, quotes, changes the font and applies text, then reads the editor's thumbnail.
 */
package com.lorrezo;

import static com.lorrezo.TestUi.drag;
import static com.lorrezo.TestUi.draw;
import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.tap;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.magic.activity.DirectPickImageActivity;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.utils.ConstantMagic;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The editor's sticker and text tools over the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerTextToolTest {
    /**
     * The catalogue sizes and names asserted below (three sticker titles, four stickers, three
     * quotes, one font) must match what this rule serves.
     */
    @Rule public ContentRule content = new ContentRule();

    /** Opens the editor on a grey 300x200 photo with the given tool, as the editor's tool list does. */
    private BeautyEditorActivity open(String tool) throws Exception {
        ConstantMagic.INSTANCE.setFolder(AppConst.FOLDER_API); // as HomeAppActivity does at start
        // The whole photo is grey 128,128,128 with no rectangle, so any pixel far from that grey
        // was drawn by a tool.
        File photo = TestUi.photo(300, 200, Color.rgb(128, 128, 128), null, 0);
        // This runs before the editor is built, because the launcher sets up the ad hooks that the
        // tools close through.
        TestUi.startApp();
        // BEAUTY_CATE carries the tool the test asks for, and PATH_BEAUTY carries the photo file
        // to edit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", tool)
                .putExtra("PATH_BEAUTY", photo.getPath());
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned, but loads may still be pending.
        return Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
    }

    /**
     * Bitmap.createBitmap throws on a width of 0, which is why each wait checks getWidth() > 0
     * before calling this.
     */
    private static int centre(View view) {
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Reads the editor's current result from its main thumbnail; the casts require that view to
     * hold a BitmapDrawable.
     */
    private static Bitmap edited(BeautyEditorActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgThumbBeauty)).getDrawable()).getBitmap();
    }

    /**
     * Counts pixels within 8 per channel of pure white; the text test uses this count as the
     * amount of drawn text.
     */
    private static int white(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) for (int x = 0; x < bitmap.getWidth(); x++) {
            if (near(bitmap.getPixel(x, y), 255, 255, 255)) count++;
        }
        return count;
    }

    @Test
    public void stickersArePlacedMovedPickedUnlockedAndApplied() throws Exception {
        BeautyEditorActivity editor = open("TYPE_BEAUTY_STICKER");
        View layout = editor.findViewById(R.id.onlyStickerMagicViewLayout);
        View tool = editor.findViewById(R.id.onlyStickerMagicViewRoot);
        RecyclerView titles = tool.findViewById(R.id.rcTitleSticker);
        RecyclerView stickers = tool.findViewById(R.id.rcSticker);
        // The catalogue arrives off the main thread, so an immediate check would find empty lists.
        until("the catalogue", () -> stickers.getChildCount() == 4 && titles.getChildCount() == 3);
        String[] names = {"Shapes", "Hearts", "Stars"};
        for (int i = 0; i < 3; i++) assertEquals(names[i], ((TextView) titles.getChildAt(i)).getText().toString());
        int[] lock = {View.GONE, View.GONE, View.VISIBLE, View.VISIBLE}; // free, free, "ads", "vip"
        // findViewHolderForAdapterPosition gives null for unbound positions; all four are bound
        // here because the wait saw four children.
        for (int i = 0; i < 4; i++) {
            assertEquals(lock[i], stickers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgLockSticker).getVisibility());
        }

        // The red circle goes in the middle of the photo; a drag takes it a quarter of the view to the right.
        View photo = tool.findViewById(R.id.stickerPhotoView);
        // Until the photo loads and is laid out, the centre is not grey.
        until("the photo", () -> photo.getWidth() > 0 && near(centre(photo), 128, 128, 128));
        // Tapping the first, free sticker adds it, and the wait repeats until its red covers the
        // view's centre.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        until("the sticker", () -> near(centre(photo), 220, 30, 30));
        // For example, a view 720 px wide gives dx = 180.
        float cx = photo.getWidth() / 2f, cy = photo.getHeight() / 2f, dx = photo.getWidth() / 4f;
        drag(photo, cx, cy, cx + dx, cy);
        Bitmap shot = draw(photo);
        // Red at the new spot and grey back at the old centre show that the sticker moved rather
        // than grew.
        assertTrue(near(shot.getPixel((int) (cx + dx), (int) cy), 220, 30, 30));
        assertTrue(near(shot.getPixel((int) cx, (int) cy), 128, 128, 128));
        // Its handle, at the lower right corner, drawn twice as far out doubles it.
        float fit = Math.min(photo.getWidth() / 300f, photo.getHeight() / 200f), half = 200 / 3f * fit / 2;
        // A point 1.2 × half below the centre lies just outside the sticker's lower edge, so it is
        // still grey.
        assertTrue(near(shot.getPixel((int) (cx + dx), (int) (cy + 1.2f * half)), 128, 128, 128));
        // The stroke starts on the corner handle, (half, half) from the sticker's centre, and ends
        // at (2·half, 2·half); with half 80 that is +80 to +160 px.
        drag(photo, cx + dx + half, cy + half, cx + dx + 2 * half, cy + 2 * half);
        // The same point now falls inside the enlarged sticker, whose half side has become 2·half.
        assertTrue(near(draw(photo).getPixel((int) (cx + dx), (int) (cy + 1.2f * half)), 220, 30, 30));

        // "Your photo" opens the picker; the photo it returns becomes a sticker in the middle.
        tool.findViewById(R.id.txtPhotoSticker).performClick();
        // Skips activities started for result earlier until it reaches the one aimed at the image
        // picker.
        ShadowActivity.IntentForResult pick;
        do pick = shadowOf(editor).getNextStartedActivityForResult();
        while (!DirectPickImageActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(TestUi.photo(60, 60, Color.rgb(30, 60, 220), null, 0).getPath());
        // Answers the picker as if one 60x60 blue image were chosen; the extra carries a list of
        // paths.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_GET_IMAGE", paths));
        // The red sticker has moved right, so the blue photo sticker alone fills the centre.
        until("the photo sticker", () -> near(centre(photo), 30, 60, 220));
        // Writes target/screenshots/sticker.png for a person to look at; nothing is asserted on
        // it.
        TestUi.save(draw(editor.getWindow().getDecorView()), "sticker");

        // A locked sticker asks for the unlock; after the rewarded video its folder is open.
        stickers.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog unlock = LockedItemsTest.unlockDialog(editor, R.string.text_tool_sticker);
        // In this test setup the rewarded video completes at once with its reward.
        unlock.findViewById(R.id.dialogUnlockWatch).performClick();
        until("the unlock", () -> !unlock.isShowing()
                && stickers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgLockSticker).getVisibility() == View.GONE);
        // Only the tapped item opens, and the last sticker keeps its lock.
        assertEquals(View.VISIBLE, stickers.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgLockSticker).getVisibility());

        // Back closes the sticker panel first; Apply hands the photo with its stickers to the editor's history.
        editor.onBackPressed();
        // The first back only hides the bottom panel, and the tool stays open.
        assertEquals(View.GONE, tool.findViewById(R.id.llStickerBottom).getVisibility());
        assertEquals(View.VISIBLE, layout.getVisibility());
        tool.findViewById(R.id.txtApplySticker).performClick();
        // The tool closes asynchronously, so the test waits for it.
        until("the tool to close", () -> layout.getVisibility() == View.GONE);
        Bitmap saved = edited(editor);
        // The result keeps the photo's own width, so view offsets map back by dividing by fit.
        assertEquals(300, saved.getWidth());
        assertTrue(near(saved.getPixel(150, 100), 30, 60, 220));
        // The red sticker sits dx / fit photo pixels right of centre; for example, 180 / 2.4 = 75
        // gives x = 225.
        assertTrue(near(saved.getPixel((int) (150 + dx / fit), 100), 220, 30, 30));
        // The corner stays grey, so the stickers were drawn over the photo rather than replacing
        // it.
        assertTrue(near(saved.getPixel(10, 10), 128, 128, 128));
        // Undo takes back the applied step, so the centre returns to grey.
        tap(editor.findViewById(R.id.imgUndoBeauty));
        assertTrue(near(edited(editor).getPixel(150, 100), 128, 128, 128));
    }

    @Test
    public void textIsTypedQuotedSetInAFontAndApplied() throws Exception {
        BeautyEditorActivity editor = open("TYPE_BEAUTY_TEXT");
        View layout = editor.findViewById(R.id.onlyTextMagicViewLayout);
        View tool = editor.findViewById(R.id.onlyTextMagicViewRoot);
        View photo = tool.findViewById(R.id.textPhotoView);
        EditText text = tool.findViewById(R.id.edtText);
        until("the photo", () -> photo.getWidth() > 0 && near(centre(photo), 128, 128, 128));
        text.setText("Hi");
        int typed = white(draw(photo));
        // "Hi" must show some white, and its count is kept as the baseline for the longer quote.
        assertTrue(typed > 50);
        text.setText("");
        assertEquals(0, white(draw(photo))); // an empty text places nothing

        // A tapped quote (English here, by the locale) fills the text.
        tool.findViewById(R.id.txtQuoteTab).performClick();
        RecyclerView quotes = tool.findViewById(R.id.rcQuote);
        // Three quotes load asynchronously, like the sticker catalogue.
        until("the quotes", () -> quotes.getChildCount() == 3);
        quotes.getChildAt(1).performClick();
        assertEquals("Good vibes only", text.getText().toString());
        Bitmap quoted = draw(photo);
        // The longer quote covers more white than "Hi".
        assertTrue(white(quoted) > typed);

        // The font comes from the zip, unpacked into the app's files, and changes how the text is drawn.
        tool.findViewById(R.id.txtFontTab).performClick();
        RecyclerView fonts = tool.findViewById(R.id.rcFont);
        until("the fonts", () -> fonts.getChildCount() == 1);
        // Opening the font tab hides the quote list.
        assertEquals(View.GONE, quotes.getVisibility());
        fonts.getChildAt(0).performClick();
        File font = new File(editor.getFilesDir(), "fonts/DejaVuSansMono-Oblique.ttf");
        // Waits both for the unpacked font file and for a render that differs from the quote drawn
        // in the default font.
        until("the font", () -> font.isFile() && !draw(photo).sameAs(quoted));
        TestUi.save(draw(editor.getWindow().getDecorView()), "text");

        // Back closes the font list first; Apply hands the photo with the text on it back.
        editor.onBackPressed();
        // The first back only closes the font list, and the tool stays open.
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(View.VISIBLE, layout.getVisibility());
        tool.findViewById(R.id.txtApplyText).performClick();
        until("the tool to close", () -> layout.getVisibility() == View.GONE);
        Bitmap saved = edited(editor);
        assertEquals(300, saved.getWidth());
        // Some white text reached the saved image, while the corner keeps the photo's grey.
        assertTrue(white(saved) > 0);
        assertTrue(near(saved.getPixel(5, 5), 128, 128, 128));
        // Apply returns to the editor rather than finishing it.
        assertFalse(editor.isFinishing());
    }
}
