/*
 * Drives the editor's background changer from start to finish under Robolectric, against a local
 * content server. It cuts a person out of a generated photo, refines the mask, picks backgrounds,
 * and saves both a bare cut-out and a composition. A second test checks when BackgroundFactory
 * answers from its cached catalogue and when it fetches again, including after a failed fetch. A
 * third checks the box FindImage reports around a thin figure. ContentRule gives each test a fresh
 * server and restores CONTENT_URL afterwards; the catalogue test replaces that server with others
 * at new URLs.
 */
package com.lorrezo;

import static com.lorrezo.TestUi.drag;
import static com.lorrezo.TestUi.draw;
import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.tap;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.contentserver.ContentServer;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger;
import nv.photoediting.backgroundchanger.data.remote.BackgroundFactory;
import nv.photoediting.backgroundchanger.utils.FindImage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editor's background changer over the content server stand-in and the CutBodySDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundToolTest {
    /**
     * Folder titles in the order the title list shows them; index f pairs with firstFile[f]
     * further down.
     */
    private static final String[] FOLDERS = {"Transparent", "Nature", "City", "Studio"};

    @Rule public ContentRule content = new ContentRule();

    /** The folder whose title is shown selected (bold), or null. */
    private static String selectedTitle(RecyclerView titles) {
        // Only the attached children are checked, so a selected title scrolled out of view gives
        // null. Bold is accepted from either the typeface or fake bold on the paint, because
        // setTypeface with a bold style falls back to fake bold when the base typeface has no bold
        // variant.
        for (int i = 0; i < titles.getChildCount(); i++) {
            TextView title = (TextView) titles.getChildAt(i);
            Typeface face = title.getTypeface();
            if ((face != null && face.isBold()) || title.getPaint().isFakeBoldText()) return title.getText().toString();
        }
        return null;
    }

    @Test
    public void cutOutRefinedComposedAndSaved() throws Exception {
        // A grey photo with a red "person" standing in the middle.
        int[] person = {40, 10, 160, 300};
        // The photo is 200x300. The person array is read as left, top, right, bottom, which fits
        // the later checks: (100, 200) falls inside the figure and (190, 290) outside it.
        String path = TestUi.photo(200, 300, Color.rgb(128, 128, 128), person, Color.rgb(200, 30, 30)).getPath();
        TestUi.startApp();
        // With this category the editor opens straight into the background tool, which is why the
        // focus view is awaited below without tapping any tool.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", "TYPE_BEAUTY_CHANGE_BG")
                .putExtra("PATH_BEAUTY", path);
        BeautyEditorActivity editor = Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
        View tool = editor.findViewById(R.id.editBackgroundView);
        View focus = tool.findViewById(R.id.mFocusSpiralCustomView);
        View cutOut = focus.findViewById(R.id.customViewCutOut);
        // The cut-out must have a laid-out width before the drag coordinates below can be scaled
        // to it.
        until("the cut-out in the focus view", () -> focus.getVisibility() == View.VISIBLE && cutOut.getWidth() > 0);
        // The editor's own focus view is the one its lookup finds, and it stays closed.
        View own = editor.findViewById(R.id.mFocusSpiralCustomView);
        // Two views share the focus id: the tool's own and one that is a sibling of the tool. The
        // editor's lookup must reach the sibling, and that one stays gone while the tool's copy is
        // the one shown.
        assertSame(tool.getParent(), own.getParent());
        assertEquals(View.GONE, own.getVisibility());

        // Draw adds the photo's top-left corner, Erase takes a band across the person; Apply returns.
        float s = cutOut.getWidth() / 200f;
        focus.findViewById(R.id.txtFocusDraw).performClick();
        // Drawing along row 15 from x 10 to 40 covers photo pixel (20, 15), which the final checks
        // expect to be nearly opaque.
        drag(cutOut, 10 * s, 15 * s, 40 * s, 15 * s);
        focus.findViewById(R.id.txtFocusErase).performClick();
        // Erasing along row 100 across the full width clears (100, 100) inside the person; after
        // saving, that pixel must have alpha 0.
        drag(cutOut, 0, 100 * s, 200 * s, 100 * s);
        TestUi.save(draw(focus), "background-focus");
        focus.findViewById(R.id.imgFocusApply).performClick();
        // Apply closes the focus view and hands the refined mask on to the background step.
        assertEquals(View.GONE, focus.getVisibility());

        // The backgrounds and their titles, starting on "transparent".
        RecyclerView items = tool.findViewById(R.id.rcBgData);
        RecyclerView titles = tool.findViewById(R.id.rcTitleView);
        // There are ten backgrounds in four folders. The firstFile table below gives the split: 1
        // item for the first folder, then 3, 3 and 3.
        until("the backgrounds", () -> items.getAdapter().getItemCount() == 10 && titles.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(FOLDERS[i], ((TextView) titles.getChildAt(i)).getText().toString());
        }
        // The first title starts bold because TitleBgAdapter begins with row 0 selected.
        assertEquals("Transparent", selectedTitle(titles));
        // Scrolled to its end, the list's title follows to a folder now in view.
        items.scrollToPosition(9);
        // Nothing in the title list is tapped here, so the change of selected title is driven by
        // scrolling the background list alone.
        until("the title to follow", () -> !"Transparent".equals(selectedTitle(titles)));
        LinearLayoutManager layout = (LinearLayoutManager) items.getLayoutManager();
        Set<String> shown = new HashSet<>();
        // firstFile[f] is the first item index of folder f, and firstFile[f + 1] is one past its
        // last. For example, item 5 lies in 4 to 6 and counts as City.
        int[] firstFile = {0, 1, 4, 7, 10};
        for (int i = layout.findFirstVisibleItemPosition(); i <= layout.findLastVisibleItemPosition(); i++) {
            for (int f = 0; f < 4; f++) if (i >= firstFile[f] && i < firstFile[f + 1]) shown.add(FOLDERS[f]);
        }
        // The selected title does not have to be the last visible folder, only one that has an
        // item on screen.
        assertTrue(shown.contains(selectedTitle(titles)));

        // Nature's first background (green) goes behind the person.
        items.scrollToPosition(0);
        // Row 1 is Nature's first background; after scrolling back, the row must be bound before
        // it can be clicked.
        until("the first items", () -> items.findViewHolderForAdapterPosition(1) != null);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        View composed = tool.findViewById(R.id.DrawBgView);
        // Reading pixel (1, 1) needs a width above 1. A green pixel there shows the background has
        // loaded and been drawn.
        until("the green background", () -> composed.getWidth() > 1 && near(draw(composed).getPixel(1, 1), 34, 139, 34));
        Bitmap shot = draw(composed);
        int red = 0;
        // Sampling every fourth pixel in both directions keeps the loop short. More than 100 red
        // samples means the person covers a real area of the view, not a few stray pixels.
        for (int y = 0; y < shot.getHeight(); y += 4) for (int x = 0; x < shot.getWidth(); x += 4) {
            if (near(shot.getPixel(x, y), 200, 30, 30)) red++;
        }
        assertTrue(red > 100);
        TestUi.save(draw(tool), "background");

        // On "transparent" Save hands the refined cut-out alone back to the editor.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        tool.findViewById(R.id.imgHairSave).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        Bitmap saved = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgThumbBeauty)).getDrawable()).getBitmap();
        // A width of 200 shows the cut-out comes back at the photo's own size.
        assertEquals(200, saved.getWidth());
        assertTrue(near(saved.getPixel(100, 200), 200, 30, 30));
        // Full alpha at (100, 200) shows the person stays opaque below the erased band.
        assertEquals(255, Color.alpha(saved.getPixel(100, 200)));
        assertTrue(Color.alpha(saved.getPixel(20, 15)) > 200); // drawn in
        assertEquals(0, Color.alpha(saved.getPixel(100, 100))); // erased
        // This pixel lies outside the figure's box, so only the person and the drawn-in corner
        // survive the cut.
        assertEquals(0, Color.alpha(saved.getPixel(190, 290))); // background

        // Back on the photo, the tool again: on a background, Save hands the composition as a new history
        // step, with the person at its own size, so no smaller than the photo.
        ImageView image = editor.findViewById(R.id.imgThumbBeauty);
        // Undo returns to the original photo. The tool is then reopened through tab 0, position 2.
        tap(editor.findViewById(R.id.imgUndoBeauty));
        EditorTest.tapTool(editor, 0, 2);
        until("the focus view", () -> focus.getVisibility() == View.VISIBLE);
        // Apply with no strokes keeps the fresh cut-out as it is.
        focus.findViewById(R.id.imgFocusApply).performClick();
        until("the backgrounds", () -> items.findViewHolderForAdapterPosition(1) != null);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        until("the green background", () -> near(draw(composed).getPixel(1, 1), 34, 139, 34));
        tool.findViewById(R.id.imgHairSave).performClick();
        until("the tool to close", () -> tool.getVisibility() == View.GONE);
        Bitmap composite = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The composition must be at least the photo's 200x300, because the person is kept at its
        // own size and never shrunk.
        assertTrue(composite.getWidth() >= 200 && composite.getHeight() >= 300);
        assertTrue(near(composite.getPixel(0, 0), 34, 139, 34));
        // DrawBgView centres the person on the bottom edge, so 20 pixels above the middle of that
        // edge must be red.
        assertTrue(near(composite.getPixel(composite.getWidth() / 2, composite.getHeight() - 20), 200, 30, 30));
        tap(editor.findViewById(R.id.imgUndoBeauty));
        // One undo brings back the untouched grey photo, so the composition was a single history
        // step.
        Bitmap photo = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, photo.getWidth());
        assertTrue(near(photo.getPixel(0, 0), 128, 128, 128));
    }

    @Test
    public void factoryServesItsCacheAndRefreshesOnTheTenthUse() throws Exception {
        List<String> links = new ArrayList<>();
        // Records the first background's start link from each catalogue delivered, so every entry
        // shows which server that catalogue came from.
        Function1<ArrayList<DataBackgroundChanger>, Unit> collect = list -> {
            links.add(list.get(0).getStartLink());
            return Unit.INSTANCE;
        };
        // The first use fetches from the rule's server.
        new BackgroundFactory(RuntimeEnvironment.getApplication(), collect).checkCache();
        until("the catalogue", () -> links.size() == 1);
        // The server moves: the cache keeps answering with the old links until its tenth use.
        content.stop();
        ContentServer moved = new ContentServer(new File("stubs/content"));
        AppConst.CONTENT_URL = moved.getUrl();
        try {
            // Uses 1 to 9 must each add exactly one link, all taken from the cache.
            for (int use = 1; use <= 9; use++) {
                new BackgroundFactory(RuntimeEnvironment.getApplication(), collect).checkCache();
                TestUi.idleFor(150);
                assertEquals(1 + use, links.size());
            }
            // On the tenth use the cache is delivered and then a refresh follows, so two links
            // arrive and the count goes from 10 to 12.
            new BackgroundFactory(RuntimeEnvironment.getApplication(), collect).checkCache();
            until("the refresh", () -> links.size() == 12);
        } finally {
            moved.stop();
        }
        // Entries 0 to 10 carry the first server's link. Entry 11 comes from the moved server,
        // whose URL is followed by o/.
        assertEquals(Collections.nCopies(11, links.get(0)), links.subList(0, 11));
        assertEquals(moved.getUrl() + "o/", links.get(11));

        // A refresh that fails hands the cache on again, and the next use tries once more.
        for (int use = 1; use <= 10; use++) new BackgroundFactory(RuntimeEnvironment.getApplication(), collect).checkCache();
        until("the failed refresh", () -> links.size() == 23);
        assertEquals(Collections.nCopies(11, links.get(11)), links.subList(12, 23));
        ContentServer back = new ContentServer(new File("stubs/content"));
        AppConst.CONTENT_URL = back.getUrl();
        try {
            // After a failed refresh the very next use refreshes again. It delivers one cached
            // answer and one fresh one, entries 23 and 24.
            new BackgroundFactory(RuntimeEnvironment.getApplication(), collect).checkCache();
            until("the refresh", () -> links.size() == 25);
        } finally {
            back.stop();
        }
        assertEquals(back.getUrl() + "o/", links.get(24));
    }

    /** The cut-out's box holds its last column and row: a figure one pixel wide is cut out whole. */
    @Test
    public void cutOutBoxHoldsItsEdges() {
        Bitmap figure = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        for (int y = 7; y < 10; y++) figure.setPixel(5, y, Color.RED);
        // The filled column is x = 5 for y = 7 to 9, so the expected box is 5, 7, 1, 3. An edge
        // that excluded the last column or row would make the box narrower or lose the figure.
        assertEquals(List.of(new FindImage.PointBitmap(5, 7, 1, 3)), new FindImage().findPointImage(figure));
    }
}
