/*
 * Runs under Robolectric with native graphics so bitmaps hold real pixels, and drives the app's
 * shared state directly: the application instance, AppConfig's static fields, the DAOs, the colour
 * store, the SVG loader and the shared image loader. Several checks rest on values set by the
 * application's own start, such as version 1 and the seeded categories, and tearDown clears every
 * online param a test may set.
 */
package com.ixtafen.learn_to_draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.db.ColorDataManager;
import com.ixtafen.learn_to_draw.entity.CategoryEntity;
import com.ixtafen.learn_to_draw.entity.ColorEntity;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;
import com.ixtafen.learn_to_draw.svg.SvgLoader;
import com.ixtafen.learn_to_draw.utils.AppInitializer;
import com.ixtafen.learn_to_draw.utils.ImageLoader;
import com.ixtafen.learn_to_draw.utils.ImageSaver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The app's start, its seeded database, palettes and picture loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest {
    private final MyApplication app = MyApplication.getInstance();

    @After
    public void tearDown() {
        // These are the five keys the tests set through SDKAgent's static calls; setting each back
        // to null stops one test's values from reaching the next.
        for (String key : new String[]{"switch_master_ad", "switch_banner_ad", "switch_list_ad", "show_all_ad_bellow_version_code", "unlock_all"}) {
            SDKAgent.setOnlineParam(key, null);
        }
    }

    @Test
    public void startKeepsFirstVersionAcrossAnUpdate() {
        // Before any test code runs, the app's own start has set these from the package's version
        // code 1 and version name 1.0, with unlockAll already 1.
        assertEquals(1, AppConfig.firstVersion);
        assertEquals(1, AppConfig.currentVersion);
        assertEquals("1.0", AppConfig.versionName);
        assertEquals(1, AppConfig.unlockAll);

        // Raises the version code in the shadow package manager to stand for an update; init then
        // moves currentVersion to 13 while firstVersion keeps 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 13;
        AppInitializer.init(app, "google");
        assertEquals(1, AppConfig.firstVersion);
        assertEquals(13, AppConfig.currentVersion);

        // with no process list to find the main process in, the start sets nothing up
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // With version 14 and an empty process list, currentVersion stays 13, so init returned
        // before it read the version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 14;
        AppInitializer.init(app, "google");
        assertEquals(13, AppConfig.currentVersion);
    }

    @Test
    public void onlineParamsSwitchTheAds() {
        // With no params set, all three ad flags come out on.
        AppInitializer.fetchOnlineParams(app);
        assertTrue(AppConfig.allAdEnabled && AppConfig.bannerAdEnabled && AppConfig.listAdEnabled);

        // With both the master and banner switches at 1, the banner ad turns off while the list
        // ad, whose own switch is unset, stays on.
        SDKAgent.setOnlineParam("switch_master_ad", "1");
        SDKAgent.setOnlineParam("switch_banner_ad", "1");
        AppInitializer.fetchOnlineParams(app);
        assertFalse(AppConfig.bannerAdEnabled);
        assertTrue(AppConfig.listAdEnabled);

        SDKAgent.setOnlineParam("switch_master_ad", null);
        // With the master switch cleared and the version-code param set to 5, both the banner and
        // list ads end up off.
        SDKAgent.setOnlineParam("show_all_ad_bellow_version_code", "5");
        AppInitializer.fetchOnlineParams(app);
        assertFalse(AppConfig.bannerAdEnabled || AppConfig.listAdEnabled);

        // unlock_all is fetched only while nothing is stored (-1), and then kept in prefs
        AppConfig.unlockAll = -1;
        SDKAgent.setOnlineParam("unlock_all", "1");
        AppInitializer.fetchOnlineParams(app);
        assertEquals(1, AppConfig.unlockAll);
        // The value read back from the learn_to_draw preferences defaults to -1, so a missing key
        // fails the check.
        assertEquals(1, app.getSharedPreferences("learn_to_draw", 0).getInt("unlock_all", -1));
    }

    @Test
    public void seededDatabaseAndPaintings() {
        // Checks the seeded rows: two categories in load order with Animals first, and three SVGs
        // in the second category, whose next two entries are unlocked 1 and then 0.
        List<CategoryEntity> categories = app.getDaoSession().getCategoryDao().loadAll();
        assertEquals(2, categories.size());
        assertEquals("Animals", categories.get(0).getName());
        List<SvgEntity> svgs = new SvgDao().getByCategory(categories.get(1).getId());
        assertEquals(3, svgs.size());
        assertEquals("svg/Fruits/1_apple.svg", svgs.get(0).getPath());
        assertEquals(1, svgs.get(1).getUnlocked());
        assertEquals(0, svgs.get(2).getUnlocked());

        PaintingDao dao = new PaintingDao();
        long svgId = svgs.get(0).getId();
        assertNull(dao.getBySvgId(svgId));
        // The id is passed as null so insert assigns one, and that returned id must match the row
        // found by svg id.
        long id = dao.insert(new ImageEntity(null, svgId, "/a.png", "/a", "/b", "/c", 10L));
        ImageEntity painting = dao.getBySvgId(svgId);
        assertEquals(id, (long) painting.getId());
        painting.setTime(20L);
        dao.update(painting);
        // The updated time is read back by id through a new PaintingDao, not through the instance
        // that wrote it.
        assertEquals(20L, new PaintingDao().getById(id).getTime());
        assertEquals(1, dao.queryAll().size());
        dao.delete(painting);
        assertNull(dao.getBySvgId(svgId));
    }

    @Test
    public void paletteEditIsStored() {
        // Palette 0 has one stored colour for each entry of the palette_coloring array resource.
        List<ColorEntity> colors = new ColorDataManager().getColors(0);
        assertEquals(app.getResources().getIntArray(R.array.palette_coloring).length, colors.size());
        // Colour 2 of palette 0 is edited and read back through a new manager, while the first
        // colour of palette 1 stays black.
        new ColorDataManager().updateColor(0, colors.get(2).getId(), Color.CYAN);
        assertEquals(Color.CYAN, new ColorDataManager().getColors(0).get(2).getColor());
        assertEquals(Color.BLACK, new ColorDataManager().getColors(1).get(0).getColor());
    }

    @Test
    public void svgRendersFittedWithLineColour() {
        Bitmap bitmap = SvgLoader.loadBitmap(app, "svg/Fruits/1_apple.svg", 200, 100, false, Color.RED);
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // fitted and centred: the 100x100 view box lies in x 50..150, so the sides stay empty
        int lines = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels count as line pixels, so anti-aliased edges with
                // partial alpha are ignored; the x range leaves 2 pixels of slack on each side of
                // 50..150 for the stroke width.
                if (Color.alpha(pixel) == 255) {
                    lines++;
                    assertEquals(Color.RED, pixel);
                    assertTrue(x >= 48 && x <= 152);
                }
            }
        }
        // More than 100 opaque pixels shows the drawing really rendered, so an empty bitmap cannot
        // pass.
        assertTrue(lines > 100);
    }

    @Test
    public void imageLoaderFillsViewsFromPngAndSvg() throws Exception {
        // A solid blue 40x30 PNG saved in app files; its centre pixel (20, 15) must come back blue
        // after loading.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        File file = new File(app.getFilesDir(), "loader.png");
        assertTrue(ImageSaver.saveBitmap(source, file.getPath()));

        ImageView png = new ImageView(app);
        ImageView svg = new ImageView(app);
        // The thumbnail is loaded on the shared executor and set on the view later, which is why
        // the result is fetched with awaitBitmap.
        ImageLoader.getInstance().loadThumbnail(file.getPath(), png, 0, 0);
        // a line colour that no list cell uses, so no cell cached by an earlier test answers
        ImageLoader.getInstance().loadSvg("svg/Animals/2_cat.svg", svg, 64, 64, 1, Color.RED);
        Bitmap pngBitmap = awaitBitmap(png);
        assertEquals(Color.BLUE, pngBitmap.getPixel(20, 15));
        // For the SVG, only the width is checked, and it must match the requested 64.
        assertEquals(64, awaitBitmap(svg).getWidth());

        // a view rebound to a cached picture before its earlier load ends keeps the cached one
        ImageView rebound = new ImageView(app);
        source.eraseColor(Color.GREEN);
        File late = new File(app.getFilesDir(), "late.png");
        assertTrue(ImageSaver.saveBitmap(source, late.getPath()));
        // The green late.png load is queued first; the blue file, already cached by the loads
        // above, is then bound to the same view.
        ImageLoader.getInstance().loadThumbnail(late.getPath(), rebound, 0, 0);
        ImageLoader.getInstance().loadThumbnail(file.getPath(), rebound, 0, 0);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ImageLoader.EXECUTOR;
        // Waits up to 200 × 20 ms = 4 s until the shared executor has completed every task it was
        // given, so the green load has finished before the main looper runs.
        for (int i = 0; i < 200 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
            Thread.sleep(20);
        }
        // Runs the results posted back to the main thread; pixel (20, 15) still being blue shows
        // the green result did not replace the cached picture.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, ((BitmapDrawable) rebound.getDrawable()).getBitmap().getPixel(20, 15));
    }

    /**
     * Polls for up to 4 s, idling the main looper after each sleep so results posted from worker
     * threads get applied; on a timeout, assertNotNull fails the test before the cast can throw a
     * NullPointerException.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
