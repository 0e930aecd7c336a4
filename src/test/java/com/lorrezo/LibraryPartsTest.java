/*
 * Checks home list adapters outside any app screen. Each test hosts an adapter in a bare
 * activity's RecyclerView, taps its rows and logs every callback to a shared list whose final
 * order is asserted. The magic home adapter gets one model for each of four view types, and its
 * hair banner's bitmap rotation is stepped on the virtual clock. The collage, sky and frame
 * adapters are checked for the cell sizes they derive from the list width and for their tap
 * callbacks. The frame data comes from the asset-backed factory, and one cover image is waited for
 * in real time.
 */
package com.lorrezo;

import static com.lorrezo.HomeTest.idle;
import static com.lorrezo.HomeTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lorrezo.activity.home.ui.HomeFrame.adapter.CollageHomeAdapter;
import com.lorrezo.activity.home.ui.HomeFrame.adapter.FrameHomeAdapter;
import com.lorrezo.activity.home.ui.HomeFrame.adapter.SkyHomeAdapter;
import com.lorrezo.activity.home.ui.HomeFrame.data.DataCollageHome;
import com.lorrezo.activity.home.ui.HomeFrame.data.DataSkyHome;
import com.lorrezo.magic.collage.factory.FrameDataArtFactory;
import com.lorrezo.magic.frameart.data.entities.FrameArt;
import com.makeramen.roundedimageview.RoundedDrawable;
import g3.pictureinpicture.module.homescreen.adapter.MagicHomeRvAdapter;
import g3.pictureinpicture.module.homescreen.apputils.MagicHomeAppUtils;
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel;
import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataSlideTop;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The magic home list and the home sections, hosted by a caller of their own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryPartsTest {
    /**
     * Callback log of strings such as "item 2 1". JUnit builds a new instance for each test, so
     * each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    private RecyclerView host(RecyclerView.Adapter<?> adapter) {
        // The content view makes the list attached to a window, as it is in real use.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
        // At 720x4000 px (360 dp at xhdpi, and very tall) every row of these short lists is bound
        // at once, so each position has a holder before it is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static View item(RecyclerView list, int position) {
        // Throws NullPointerException if the position has no holder; host's tall layout avoids
        // that.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap bitmap(int color) {
        // The bitmap is filled with one opaque colour, and banner frames are later told apart by
        // identity.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void magicHomeListBindsEachHolderAndCallsBack() {
        // One model per view type: the banner holds three coloured bitmaps, and the list holds two
        // asset covers under the title Hair.
        MagicHomeDataModel slide = new MagicHomeDataModel(MagicHomeAppUtils.TYPE_SLIDE_TOP, 0, "", new ArrayList<>(), new ArrayList<>());
        MagicHomeDataModel banner = new MagicHomeDataModel(MagicHomeAppUtils.TYPE_BANNER, MagicHomeAppUtils.BANNER_HAIR, "",
                new ArrayList<>(), new ArrayList<>(Arrays.asList(bitmap(0xffff0000), bitmap(0xff00ff00), bitmap(0xff0000ff))));
        MagicHomeDataModel items = new MagicHomeDataModel(MagicHomeAppUtils.TYPE_LIST, 0, "Hair",
                new ArrayList<>(Arrays.asList("file:///android_asset/frame_data/love/cover/1.png", "file:///android_asset/frame_data/nature/cover/1.png")), new ArrayList<>());
        MagicHomeDataModel vip = new MagicHomeDataModel(MagicHomeAppUtils.TYPE_VIP, 0, "", new ArrayList<>(), new ArrayList<>());
        ArrayList<MagicHomeDataSlideTop> slides = new ArrayList<>(Arrays.asList(
                new MagicHomeDataSlideTop("file:///android_asset/frame_data/love/cover/1.png"),
                new MagicHomeDataSlideTop("file:///android_asset/frame_data/birthday/cover/1.png")));
        // The activity is built but not set up, since it only serves as a Context. Each of the six
        // lambdas logs through record under the name it is given.
        MagicHomeRvAdapter adapter = new MagicHomeRvAdapter(Robolectric.buildActivity(Activity.class).get(),
                new ArrayList<>(Arrays.asList(slide, banner, items, vip)), slides,
                model -> record("banner", model, -1),
                (model, i) -> record("item", model, i),
                model -> record("all", model, -1),
                () -> record("setting", null, -1),
                (model, i) -> record("slide", model, i),
                () -> record("vip", null, -1));
        RecyclerView list = host(adapter);

        ViewPager pager = item(list, 0).findViewById(R.id.homeItemSlideTopPager);
        // Expected log "slide 0 0": the slide-top model is type index 0, and the clicked page is
        // reported as position 0.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        touch(item(list, 0).findViewById(R.id.homeItemSlideTopSetting));
        touch(item(list, 1));
        ViewGroup row = item(list, 2).findViewById(R.id.homeItemListContainer);
        assertEquals("Hair", ((TextView) item(list, 2).findViewById(R.id.homeItemListTitle)).getText().toString());
        assertEquals(2, row.getChildCount());
        // Clicking the second cover logs "item 2 1": list type index 2, image position 1.
        row.getChildAt(1).performClick();
        touch(item(list, 2).findViewById(R.id.homeItemListViewAll));
        touch(item(list, 3).findViewById(R.id.homeItemVip));
        // The log order must match the order of the taps above, one entry per tap.
        assertEquals(Arrays.asList("slide 0 0", "setting", "banner 1", "item 2 1", "all 2", "vip"), calls);

        // The hair banner's task shows its next bitmap every 1.5 s, wrapping to the first.
        ImageView hair = item(list, 1).findViewById(R.id.homeItemBannerHairImgRoot);
        // Finds which of the three bitmaps shows now. Each 1.5 s step must move one on, modulo 3,
        // so a start at 2 gives 0, 1, then 2.
        int shown = banner.getListBitmap().indexOf(((RoundedDrawable) hair.getDrawable()).getSourceBitmap());
        for (int step = 1; step <= 3; step++) {
            idle(Duration.ofMillis(1500));
            assertSame(banner.getListBitmap().get((shown + step) % 3), ((RoundedDrawable) hair.getDrawable()).getSourceBitmap());
        }
    }

    private Unit record(String what, MagicHomeDataModel model, int position) {
        // Models map to their place among slide, banner and list; the vip type, or no model, gives
        // -1.
        int index = model == null ? -1 : Arrays.asList(MagicHomeAppUtils.TYPE_SLIDE_TOP, MagicHomeAppUtils.TYPE_BANNER,
                MagicHomeAppUtils.TYPE_LIST).indexOf(model.getTypeView());
        // The model part is left out for null and the position part for negatives, so ("banner",
        // banner, -1) logs "banner 1" and ("vip", null, -1) logs "vip".
        calls.add(what + (model == null ? "" : " " + index) + (position < 0 ? "" : " " + position));
        // Unit.INSTANCE is returned because the callbacks are Kotlin function types returning
        // Unit.
        return Unit.INSTANCE;
    }

    @Test
    public void homeSectionsSizeTheirItemsAndCallBack() throws Exception {
        // A quarter of the 720 px list width, 180 px, is the width each of these adapters gives
        // its cell image.
        int width = 720 / 4;
        ArrayList<DataCollageHome.DataCollage> collages = new ArrayList<>(Arrays.asList(
                new DataCollageHome.DataCollage("file:///android_asset/frame_data/love/cover/1.png", "Two")));
        RecyclerView collage = host(new CollageHomeAdapter(collages, () -> record("collage", null, -1)));
        View image = item(collage, 0).findViewById(R.id.imgIconFrame);
        assertEquals(width, image.getLayoutParams().width);
        // Collage cells are 9:16, so the height is 180 / 0.5625 = 320 px.
        assertEquals((int) (width / 0.5625f), image.getLayoutParams().height);
        assertEquals("Two", ((TextView) item(collage, 0).findViewById(R.id.desFrame)).getText().toString());
        touch(item(collage, 0));

        ArrayList<DataSkyHome.DataSky> skies = new ArrayList<>(Arrays.asList(new DataSkyHome.DataSky("a"), new DataSkyHome.DataSky("b")));
        RecyclerView sky = host(new SkyHomeAdapter(skies, () -> record("sky", null, -1)));
        // Sky cells are 3:4, so the height is 180 / 0.75 = 240 px.
        assertEquals((int) (width / 0.75f), item(sky, 1).findViewById(R.id.imgIconFrame).getLayoutParams().height);
        touch(item(sky, 1));

        ArrayList<FrameArt> frames = new ArrayList<>();
        // The frames list is used right after checkFrame, relying on its callback having run by
        // then.
        new FrameDataArtFactory(Robolectric.buildActivity(Activity.class).get(), data -> {
            frames.addAll(data);
            return Unit.INSTANCE;
        }).checkFrame();
        RecyclerView frame = host(new FrameHomeAdapter(frames, () -> record("frame", null, -1)));
        // Three frames are loaded, and the one at position 1 is labelled Birthday.
        assertEquals(3, frame.getAdapter().getItemCount());
        assertEquals("Birthday", ((TextView) item(frame, 1).findViewById(R.id.desFrame)).getText().toString());
        ImageView cover = item(frame, 1).findViewById(R.id.imgIconFrame);
        // The cover arrives asynchronously in real time. The loop sleeps up to 50 x 100 ms = 5 s
        // and idles the looper between sleeps so the result can be posted to the view.
        for (int i = 0; i < 50 && cover.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(Duration.ofMillis(10));
        }
        assertNotNull(cover.getDrawable());
        touch(item(frame, 2));
        assertEquals(Arrays.asList("collage", "sky", "frame"), calls);
    }
}
