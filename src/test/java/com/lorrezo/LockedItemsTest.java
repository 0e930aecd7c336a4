/*
 * Covers the rewarded-unlock flow in the beauty editor. Each test opens the editor on a generated
 * photo for one category and taps a locked item. It then checks that the unlock dialog names the
 * tool, presses Watch and waits until the reward closes the dialog. The filter test also checks
 * that another folder stays locked and that the unlock expires through a timestamp kept in Hawk.
 * The hair test checks that a second tap on the same colour opens no unlock dialog. Waits on
 * asynchronous results go through TestUi.until.
 */
package com.lorrezo;

import static com.lorrezo.TestUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrezo.magic.beauty.BeautyEditorActivity;
import com.lorrezo.magic.utils.ConstantMagic;
import com.orhanobut.hawk.Hawk;
import g3.module.dialogmagic.unlock.DialogUnlockAds;
import g3.module.dialogmagic.unlock.TimeAdsManage;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A locked item asks for the rewarded video, naming its tool; after the reward the open panel lets it be used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockedItemsTest {
    @Rule public ContentRule content = new ContentRule();

    private static BeautyEditorActivity open(String cate) throws Exception {
        // Points the editor's content folder at the API folder before the editor starts.
        ConstantMagic.INSTANCE.setFolder(AppConst.FOLDER_API);
        // A 120x160 photo painted with HairTest's skin and hair colours gives the editor a
        // face-like picture to work on.
        File photo = TestUi.photo(120, 160, HairTest.SKIN, new int[] {0, 0, 120, 64}, HairTest.HAIR);
        TestUi.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditorActivity.class)
                .putExtra("BEAUTY_CATE", cate).putExtra("PATH_BEAUTY", photo.getPath());
        // The category and photo path travel as the same extras home passes to the editor.
        return Robolectric.buildActivity(BeautyEditorActivity.class, intent).setup().get();
    }

    /** The unlock dialog that a locked item's tap opened, naming its tool. */
    static Dialog unlockDialog(BeautyEditorActivity editor, int tool) {
        // Takes the dialog shown most recently; it must be the unlock dialog and still on screen.
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof DialogUnlockAds && unlock.isShowing());
        String title = ((TextView) unlock.findViewById(R.id.dialogUnlockTitle)).getText().toString();
        // The title is the unlock string formatted with the tool's label, so a wrong tool name
        // fails here.
        assertEquals(editor.getString(R.string.dialog_unlock_title, editor.getString(tool)), title);
        return unlock;
    }

    /** Watch plays the rewarded video; the reward dismisses the dialog. */
    private static void watch(BeautyEditorActivity editor, int tool) throws Exception {
        Dialog unlock = unlockDialog(editor, tool);
        unlock.findViewById(R.id.dialogUnlockWatch).performClick();
        // Returns once the reward callback has dismissed the dialog.
        until("the reward", () -> !unlock.isShowing());
    }

    private static boolean locked(RecyclerView list, int position) {
        // A cell counts as locked while its lock icon is visible.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgLockFilter).getVisibility() == View.VISIBLE;
    }

    @Test
    public void filterFolderUnlocksForAWhileAndVipStaysLocked() throws Exception {
        BeautyEditorActivity editor = open("TYPE_BEAUTY_FILTER");
        RecyclerView thumbs = editor.findViewById(R.id.filterBeautyView).findViewById(R.id.rcViewThumbFilter);
        // Twelve thumbnails once the catalogue has loaded; positions 6 and 9 are the first files
        // of the Film and Gold folders.
        until("the catalogue", () -> thumbs.getAdapter().getItemCount() == 12);
        // scrollToPosition only requests a layout, so the following wait lasts until the holder is
        // bound.
        thumbs.scrollToPosition(6);
        until("Film's first file", () -> thumbs.findViewHolderForAdapterPosition(6) != null);
        thumbs.findViewHolderForAdapterPosition(6).itemView.performClick();
        watch(editor, R.string.txt_Filter_photo);
        until("Film unlocked", () -> !locked(thumbs, 6));
        thumbs.scrollToPosition(9);
        until("Gold's first file", () -> thumbs.findViewHolderForAdapterPosition(9) != null);
        // After Film's reward, Gold at position 9 still shows its lock.
        assertTrue(locked(thumbs, 9));

        // TimeAdsManage keeps Film open for an hour from the video, then locks it again.
        assertFalse(TimeAdsManage.Companion.getInstance().checkShowUnlockAds("film"));
        // Moving Film's stored time back 61 minutes, one minute past the hour, makes the check ask
        // for the ad again.
        Hawk.put("TIME_ADS_film", System.currentTimeMillis() - 61 * 60 * 1000L);
        assertTrue(TimeAdsManage.Companion.getInstance().checkShowUnlockAds("film"));
    }

    @Test
    public void hairColourUnlocksAfterTheVideo() throws Exception {
        BeautyEditorActivity editor = open("TYPE_BEAUTY_HAIR");
        View tool = editor.findViewById(R.id.hairColorView);
        until("the hair tool", () -> tool.getVisibility() == View.VISIBLE);
        // The seventh swatch in the colour row is one that starts locked.
        View locked = ((ViewGroup) editor.findViewById(R.id.llColorHair)).getChildAt(6);
        locked.performClick();
        watch(editor, R.string.txt_tool_hair);
        // The reset clears the recorded dialogs, so the next check sees only what the second tap
        // opens.
        ShadowDialog.reset();
        locked.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogUnlockAds);
    }
}
