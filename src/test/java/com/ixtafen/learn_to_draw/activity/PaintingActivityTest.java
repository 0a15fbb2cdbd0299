/*
 * Exercises the painting screen with native graphics, so bitmaps hold real pixels. Tests start the
 * activity with an sId (a drawing of an SVG) or an iId (a saved painting) plus a colorMode flag,
 * then idle 1.5 s so loading finishes. Points are given in the apple's 100 x 100 view box and
 * mapped to view pixels by at(). Touches go through dispatchTouchEvent. Results are read from the
 * colour or output bitmaps and from the toolbar items' enabled state.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.db.ColorDataManager;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.utils.ImageSaver;
import com.ixtafen.learn_to_draw.utils.PrefsUtils;
import com.ixtafen.learn_to_draw.view.PaintingView;
import com.ixtafen.learn_to_draw.view.PenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The painting screen, started the way the lists start it, with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingActivityTest {
    /**
     * Asset path of the SVG every test draws on; its database row is found by this path.
     */
    private static final String APPLE = "svg/Fruits/1_apple.svg";
    private final MyApplication app = MyApplication.getInstance();

    private long appleId() {
        // Relies on exactly one SVG row with this path being present.
        return app.getDaoSession().getSvgDao().queryBuilder().where(SvgDao.Properties.Path.eq(APPLE)).unique().getId();
    }

    private PaintingActivity start(String key, long id, boolean colorMode) {
        Intent intent = new Intent(app, PaintingActivity.class).putExtra(key, id).putExtra("colorMode", colorMode);
        PaintingActivity activity = Robolectric.buildActivity(PaintingActivity.class, intent).setup().get();
        // 1.5 s of virtual time lets loading and delayed posts from startup run before the test
        // acts.
        idle(1500);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view point of a point of the apple's 100 x 100 view box. */
    private static float[] at(PaintingView view, float x, float y) {
        // The view box is fitted by its shorter side and centred. For a 1080 x 1920 view, scale is
        // 10.8, the x offset 0 and the y offset (1920 - 1080) / 2 = 420, so box point (50, 30)
        // maps to (540, 744).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 100f;
        return new float[]{(view.getWidth() - 100 * scale) / 2 + x * scale, (view.getHeight() - 100 * scale) / 2 + y * scale};
    }

    private static int pixel(Bitmap bitmap, float[] point) {
        // Truncates the float point to whole pixel coordinates.
        return bitmap.getPixel((int) point[0], (int) point[1]);
    }

    private static void touch(View view, int action, float[] point) {
        // Down time, event time and meta state are all 0. The event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void stroke(PaintingView view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        // A single move at the midpoint, so a stroke from (30, 60) to (70, 60) passes (50, 60).
        touch(view, MotionEvent.ACTION_MOVE, new float[]{(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        touch(view, MotionEvent.ACTION_UP, to);
    }

    private static void menu(PaintingActivity activity, int id) {
        // Calls onOptionsItemSelected directly with the toolbar's item instead of clicking, then
        // idles 100 ms so menu state can update.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        idle(100);
    }

    private static boolean enabled(PaintingActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isEnabled();
    }

    @Test
    public void stepsFromTheSvgToColoring() {
        PaintingActivity activity = start("sId", appleId(), false);
        ViewSwitcher tools = activity.findViewById(R.id.tools);
        assertEquals(0, tools.getDisplayedChild());
        TextView next = activity.findViewById(R.id.nextstep);
        // The step button stays visible across three taps. After them its text is the go-coloring
        // string, and a fourth tap switches the tools.
        for (int step = 0; step < 3; step++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        assertEquals(activity.getString(R.string.go_coloring), next.getText().toString());
        next.performClick();
        idle(100);
        // Child 1 of the tools switcher is the colouring set, and the outline must now be black at
        // box point (50, 30).
        assertEquals(1, tools.getDisplayedChild());
        PaintingView painting = activity.findViewById(R.id.painting_view);
        assertEquals(Color.BLACK, pixel(painting.getOutputBitmap(true), at(painting, 50, 30)));
    }

    @Test
    public void leavingBeforeTheStepButtonStopsItsBounce() throws Exception {
        ActivityController<PaintingActivity> controller = Robolectric.buildActivity(PaintingActivity.class,
                new Intent(app, PaintingActivity.class).putExtra("sId", appleId())).setup();
        idle(1500);
        // The activity is torn down soon after start and 5 s more pass. The private handler, read
        // by reflection, must then hold no pending message with code 5.
        controller.pause().stop().destroy();
        idle(5000);
        Field handler = PaintingActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(controller.get())).hasMessages(5));
    }

    @Test
    public void aStrokeColoursPixels() {
        PaintingActivity activity = start("sId", appleId(), true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        // A horizontal stroke across the apple at y 60, in colour mode.
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        int pen = ((PenView) activity.findViewById(R.id.color_pen_1)).getColor();
        // The stroke's midpoint must carry the first pen's colour in the colour layer.
        assertEquals(pen, pixel(painting.getColorBitmap(), at(painting, 50, 60)));
        idle(100);
        // After idling, save is enabled because the painting has changed.
        assertTrue(enabled(activity, R.id.menu_save));
    }

    @Test
    public void theBucketFillsAClosedRegionUpToItsLine() {
        PaintingActivity activity = start("sId", appleId(), true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        activity.findViewById(R.id.color_pen_bucket).performClick();
        // A bucket tap at (50, 60) must make (25, 50) opaque black in the colour layer. It must
        // leave (50, 95) and (5, 50) fully transparent.
        touch(painting, MotionEvent.ACTION_DOWN, at(painting, 50, 60));
        touch(painting, MotionEvent.ACTION_UP, at(painting, 50, 60));
        Bitmap color = painting.getColorBitmap();
        assertEquals(Color.BLACK, pixel(color, at(painting, 25, 50)));
        assertEquals(0, Color.alpha(pixel(color, at(painting, 50, 95))));
        assertEquals(0, Color.alpha(pixel(color, at(painting, 5, 50))));
    }

    @Test
    public void theEraserClears() {
        PaintingActivity activity = start("sId", appleId(), true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        activity.findViewById(R.id.color_pen_eraser).performClick();
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        // Erasing along the same path leaves alpha 0 at the midpoint.
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(painting, 50, 60))));
        // eraser then bucket fills; bucket then eraser erases again, filling nothing
        activity.findViewById(R.id.color_pen_bucket).performClick();
        touch(painting, MotionEvent.ACTION_DOWN, at(painting, 50, 60));
        touch(painting, MotionEvent.ACTION_UP, at(painting, 50, 60));
        // A bucket tap after the eraser must leave the point non-transparent.
        assertNotEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(painting, 50, 60))));
        activity.findViewById(R.id.color_pen_eraser).performClick();
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(painting, 50, 60))));
    }

    @Test
    public void undoAndRedoFollowTheChanges() {
        PaintingActivity activity = start("sId", appleId(), true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        stroke(painting, at(painting, 30, 50), at(painting, 70, 50));
        stroke(painting, at(painting, 30, 70), at(painting, 70, 70));
        idle(100);
        // Two strokes give two undo steps. With both done, undo is on and redo off. One undo
        // enables both. A second undo empties the history and clears the y 50 stroke, and two
        // redos restore both.
        assertTrue(enabled(activity, R.id.menu_undo));
        assertFalse(enabled(activity, R.id.menu_redo));
        menu(activity, R.id.menu_undo);
        assertTrue(enabled(activity, R.id.menu_undo));
        assertTrue(enabled(activity, R.id.menu_redo));
        menu(activity, R.id.menu_undo);
        assertFalse(enabled(activity, R.id.menu_undo));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(painting, 50, 50))));
        menu(activity, R.id.menu_redo);
        menu(activity, R.id.menu_redo);
        assertTrue(enabled(activity, R.id.menu_undo));
        assertFalse(enabled(activity, R.id.menu_redo));
        // The second stroke, at y 70, is back after both redos.
        assertNotEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(painting, 50, 70))));
    }

    @Test
    public void aPaletteEditInThePickerIsStored() {
        PaintingActivity activity = start("sId", appleId(), true);
        // Tapping adapter position 2 edits palette 0's stored entry at index 1, as the before and
        // after reads show.
        int before = new ColorDataManager().getColors(0).get(1).getColor();
        RecyclerView selector = activity.findViewById(R.id.color_selector);
        selector.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        // The first dialog offers the hand choice, which opens the picker dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.hand).performClick();
        idle(100);
        Dialog picker = ShadowDialog.getLatestDialog();
        View field = picker.findViewById(R.id.color_picker);
        // One down event a third of the way into the picker field picks a colour. On confirm, the
        // stored colour must differ from before, be fully opaque and become pen 1's colour.
        touch(field, MotionEvent.ACTION_DOWN, new float[]{field.getWidth() / 3f, field.getHeight() / 3f});
        picker.findViewById(R.id.confirm).performClick();
        int after = new ColorDataManager().getColors(0).get(1).getColor();
        assertNotEquals(before, after);
        assertEquals(0xFF, Color.alpha(after));
        assertEquals(after, ((PenView) activity.findViewById(R.id.color_pen_1)).getColor());
    }

    @Test
    public void theThirdSaveWritesTheFilesAndRowThenAsksForARating() throws Exception {
        // The counter pref starts at 2, so this save is the third, the one that asks for a rating.
        PrefsUtils.putInt(app, "counter", 2);
        long sId = appleId();
        PaintingActivity activity = start("sId", sId, true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        idle(100);
        menu(activity, R.id.menu_save);
        // the save runs on its own thread and reports back through the main looper
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            // Real sleeps give the save thread time, and idling lets its report run on the main
            // looper. The loop allows up to 100 rounds of 50 ms, about 5 s.
            Thread.sleep(50);
            idle(10);
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The save broadcasts its action with the SVG id. A row for that SVG must exist with all
        // four files non-empty.
        assertEquals("com.learn_to_draw.save_action", broadcasts.get(0).getAction());
        assertEquals(sId, broadcasts.get(0).getLongExtra("sId", -1));
        ImageEntity saved = new PaintingDao().getBySvgId(sId);
        assertNotNull(saved);
        for (String path : new String[]{saved.getImagePath(), saved.getFrontPath(), saved.getBackPath(), saved.getChartletPath()}) {
            assertTrue(path, new File(path).length() > 0);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No activity is started while the rating alert is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the share screen follows once the rating dialog is dismissed
        ShadowDialog.getLatestDialog().dismiss();
        idle(10);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved image path as imgPath.
        assertEquals(saved.getImagePath(), share.getStringExtra("imgPath"));
    }

    @Test
    public void backFromUntouchedColouringLeavesWithoutAsking() {
        PaintingActivity activity = start("sId", appleId(), true);
        activity.onBackPressed();
        // With nothing changed, back shows no custom dialog, finishes at once and reports
        // RESULT_OK.
        assertNull(activity.findViewById(R.id.custom_ad_dialog_view));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backWithUnsavedWorkAsksAndNotSaveLeaves() {
        PaintingActivity activity = start("sId", appleId(), true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        stroke(painting, at(painting, 30, 60), at(painting, 70, 60));
        activity.onBackPressed();
        // After a stroke, back keeps the activity and shows the custom dialog. Its negative button
        // leaves without saving a row.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.custom_ad_dialog_view));
        activity.findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertNull(new PaintingDao().getBySvgId(appleId()));
    }

    private static String png(File dir, String name, int size, int color) {
        // Writes a square bitmap of one colour to the named file and returns its path.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String path = new File(dir, name).getPath();
        ImageSaver.saveBitmap(bitmap, path);
        return path;
    }

    @Test
    public void aSavedPaintingReopensWithItsLayers() throws Exception {
        File dir = app.getFilesDir();
        // Layers of decreasing size (30 red front, 20 blue back, 10 green chartlet) each show in
        // one corner. (5, 5) is green, (15, 15) blue and (25, 25) red, so the chartlet is drawn
        // above back and back above front.
        ImageEntity image = new ImageEntity(null, appleId(), png(dir, "1.png", 30, Color.WHITE),
                png(dir, "1a", 30, Color.RED), png(dir, "1b", 20, Color.BLUE), png(dir, "1c", 10, Color.GREEN), 1);
        long iId = new PaintingDao().insert(image);
        PaintingActivity activity = start("iId", iId, true);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        Bitmap output = painting.getOutputBitmap(true);
        assertEquals(Color.GREEN, output.getPixel(5, 5));
        assertEquals(Color.BLUE, output.getPixel(15, 15));
        assertEquals(Color.RED, output.getPixel(25, 25));
        assertEquals(Color.BLACK, pixel(output, at(painting, 50, 30)));

        // a chartlet file that does not decode leaves that layer empty
        File broken = new File(dir, "2c");
        // Three bytes that are not an image, so (5, 5) shows the back layer's blue instead of
        // green.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        image = new ImageEntity(null, appleId(), png(dir, "2.png", 30, Color.WHITE),
                png(dir, "2a", 30, Color.RED), png(dir, "2b", 20, Color.BLUE), broken.getPath(), 2);
        painting = start("iId", new PaintingDao().insert(image), true).findViewById(R.id.painting_view);
        assertEquals(Color.BLUE, painting.getOutputBitmap(true).getPixel(5, 5));
    }
}
