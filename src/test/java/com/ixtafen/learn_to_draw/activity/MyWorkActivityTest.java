/*
 * Drives the works list against real files and the database. Each work is written as four 8 x 8
 * PNG files under the app's images directory plus a PaintingDao row. The activity is then started
 * and the main looper drained. The tests cover the item count, opening a work for a result and
 * reloading on RESULT_OK, and the more menu's delete, gallery save and new-drawing entries. They
 * also cover the share screen's targets. Delete and save are confirmed through the layout's
 * dialog_positive button.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.utils.ImageSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My works: the list, opening, the more menu (delete, save, new), and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {
    /**
     * The application singleton supplies the files directory, permission grants and string lookups
     * used by the tests.
     */
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Writes one blank bitmap to base.png and to base plus a, b and c, in the order of the
     * ImageEntity constructor's image, front, back and chartlet paths, then inserts the row. For
     * name "1" the files are images/1.png, 1a, 1b and 1c. The returned entity supplies paths and,
     * in one test, its id.
     */
    private ImageEntity saveWork(String name, long svgId, long time) {
        File dir = new File(app.getFilesDir(), "images");
        dir.mkdirs();
        String base = new File(dir, name).getPath();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String path : new String[]{base + ".png", base + "a", base + "b", base + "c"}) {
            ImageSaver.saveBitmap(bitmap, path);
        }
        ImageEntity work = new ImageEntity(null, svgId, base + ".png", base + "a", base + "b", base + "c", time);
        new PaintingDao().insert(work);
        return work;
    }

    private MyWorkActivity start() {
        MyWorkActivity activity = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // Idling lets anything posted during setup run, so the list is populated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycle_view);
    }

    /** Opens the more menu of the first work and taps the entry. */
    private static void tapMore(Activity activity, int entry) {
        // Child 0 is the first bound row; with the newest work listed first, that is the most
        // recent work.
        list(activity).getChildAt(0).findViewById(R.id.work_more).performClick();
        // The popup is looked up on the application's shadow, so it is the latest one shown
        // anywhere in the app.
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsWorksAndOpensOneInColourMode() {
        saveWork("1", 1, 10);
        ImageEntity newest = saveWork("2", 2, 20);
        MyWorkActivity activity = start();
        // two works and the banner slot; the newest first
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_work_view).getVisibility());

        list(activity).getChildAt(0).findViewById(R.id.mask).performClick();
        // The work is opened for a result, so the ForResult queue is read; its intent is reused
        // below to deliver that result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals((long) newest.getId(), intent.getLongExtra("iId", -1));
        assertTrue(intent.getBooleanExtra("colorMode", false));

        // a painting saved there comes back with RESULT_OK and the list is reloaded
        saveWork("3", 3, 30);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // 4 is three works plus the extra slot. The third work was written after start, so it
        // appears only because the result reloaded the list.
        assertEquals(4, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksThenRemovesRowAndFiles() {
        ImageEntity work = saveWork("del", 1, 10);
        MyWorkActivity activity = start();
        tapMore(activity, R.id.more_delete);
        // After tapping delete only the confirmation is up, so the files must still exist.
        assertTrue(new File(work.getImagePath()).exists());

        activity.findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PaintingDao().queryAll().isEmpty());
        for (String path : new String[]{work.getImagePath(), work.getFrontPath(), work.getBackPath(), work.getChartletPath()}) {
            assertFalse(new File(path).exists());
        }
        // With no rows left the empty view turns VISIBLE, the reverse of the list test's
        // INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_work_view).getVisibility());
    }

    @Test
    public void saveAsksThenCopiesToGalleryWithPermission() {
        ImageEntity work = saveWork("gallery", 1, 10);
        // The storage permission is granted before start so the save goes straight to the copy
        // with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyWorkActivity activity = start();
        tapMore(activity, R.id.more_save);
        activity.findViewById(R.id.dialog_positive).performClick();

        // The copy keeps the work's file name: base "gallery" gives gallery.png in the public
        // pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gallery.png");
        assertTrue(copy.exists());
        // The gallery save copies files without adding a database row, so the count stays 1.
        assertEquals(1, new PaintingDao().queryAll().size());
        assertEquals(app.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newOpensADrawingOfTheSameSvg() {
        saveWork("new", 2, 10);
        MyWorkActivity activity = start();
        tapMore(activity, R.id.more_new);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        // sId carries the work's SVG id, 2 from saveWork, and colorMode is false, so new starts a
        // fresh drawing of that SVG rather than reopening the work.
        assertEquals(2L, intent.getLongExtra("sId", -1));
        assertFalse(intent.getBooleanExtra("colorMode", true));
    }

    @Test
    public void shareScreenTargetsSaveAndHome() {
        ImageEntity work = saveWork("share", 1, 10);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("imgPath", work.getImagePath())).setup().get();

        // The target app is absent in the test environment, so this tap only shows the
        // not-installed toast.
        activity.findViewById(R.id.share_fb).performClick();
        assertEquals(app.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. That intent's stream must be a
        // content URI whose authority is the app's authorities string.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getString(R.string.authorities), uri.getAuthority());

        activity.findViewById(R.id.save).performClick();
        // The share screen's save writes share.png, named after the imgPath file.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share.png").exists());

        // clickMenuItem returns true only when the item is handled; home must then start
        // MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
