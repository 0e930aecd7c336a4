/*
 * Opens CateBackgroundActivity through a subclass against a local content server. It checks the
 * folder list the activity builds, the loading of a folder item's image, and the link handed to
 * startActivityEdit on a tap. Another test stops the server before start and expects the progress
 * panel to close over an empty list. The last binds BgEditItemAdapter to ConfigItemBg's items on a
 * bare activity and checks the row titles and the tap callback.
 */
package com.lorrezo;

import static com.lorrezo.TestUi.near;
import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import nv.photoediting.backgroundchanger.adapter.BgEditItemAdapter;
import nv.photoediting.backgroundchanger.data.config.ConfigItemBg;
import nv.photoediting.backgroundchanger.view.activity.CateBackgroundActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The background-category library part, as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CateBackgroundTest {
    @Rule public ContentRule content = new ContentRule();

    /** A caller's screen: it receives the link of the background picked. */
    public static class PickBackgroundActivity extends CateBackgroundActivity {
        String picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the layout the base activity inflates
            // resolves against it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void startActivityEdit(String link) {
            // Keeps the link instead of starting an editor, so the test can read what was picked.
            picked = link;
        }
    }

    @Test
    public void subclassReceivesTheTappedBackground() throws Exception {
        PickBackgroundActivity activity = Robolectric.buildActivity(PickBackgroundActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcViewCateBg);
        // There are four folders, and row 1 must be bound before its views are read.
        until("the folders", () -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.llProgressSetting).getVisibility());
        View nature = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Nature", ((TextView) nature.findViewById(R.id.txtNameFolder)).getText().toString());
        RecyclerView files = nature.findViewById(R.id.rcViewCateItem);
        // Nature holds three files, the same split BackgroundToolTest relies on.
        assertEquals(3, files.getAdapter().getItemCount());
        View second = files.findViewHolderForAdapterPosition(1).itemView;
        ImageView image = second.findViewById(R.id.imgItemBg);
        // The image loads in the background, so the test waits until a bitmap replaces any
        // placeholder.
        until("the image", () -> image.getDrawable() instanceof BitmapDrawable);
        // The sampled pixel must match the colour of that file's image as the server holds it.
        assertTrue(near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5), 135, 206, 235));
        second.performClick();
        // The link is CONTENT_URL, then o/, then the object path with each slash written as %2F,
        // then alt=media. The second item is file 2.
        assertEquals(AppConst.CONTENT_URL + "o/BackgroundChanger%2Fnature%2F2.jpg?alt=media", activity.picked);
    }

    @Test
    public void withNoServerTheProgressGoes() throws Exception {
        // Stopping the server before the activity starts makes its catalogue request fail.
        content.stop();
        PickBackgroundActivity activity = Robolectric.buildActivity(PickBackgroundActivity.class).setup().get();
        until("the progress to go", () -> activity.findViewById(R.id.llProgressSetting).getVisibility() == View.GONE);
        // A failed load still hides the progress panel and leaves the folder list empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcViewCateBg)).getAdapter().getItemCount());
    }

    @Test
    public void bgEditItemAdapterListsTheItemsAndReportsATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taps = new ArrayList<>();
        BgEditItemAdapter adapter = new BgEditItemAdapter(new ConfigItemBg().getListItem(), (item, position) -> {
            taps.add(item.getKey() + " " + position);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected titles, in the order ConfigItemBg lists its items.
        int[] titles = {R.string.photo_background, R.string.photo_filter, R.string.photo_add_people, R.string.photo_sticker};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtTitleItem);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
        list.getChildAt(2).performClick();
        // The callback receives the item's key and its position; row 2 is the add-people item.
        assertEquals(List.of("KEY_PHOTO_ADD_PEOPLE 2"), taps);
    }
}
