/*
 * Tests the category picture lists inside the groups screen. It covers cell binding from the
 * painting and SVG tables and what tapping unlocked, painted and locked cells starts. It also
 * covers paid and unpaid shop purchases, video unlocks that succeed or fail, promo cells from
 * online parameters and rebinding after a save broadcast. Static flags on AppConfig, SDKAgent and
 * StoreBilling drive these cases, and tearDown restores each one the tests touch. Cells are found
 * by the category id in fragment arguments and by adapter position.
 */
package com.ixtafen.learn_to_draw.frgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.appstore.billing.StoreBilling;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The picture lists of GroupsActivity: category 1 holds SVGs 1, 2 (unlocked) and 3 (locked). */
@RunWith(RobolectricTestRunner.class)
public class SvgListFragmentTest {
    /**
     * Set by start and read by every helper; each test starts it anew.
     */
    private GroupsActivity activity;

    @Before
    public void setUp() {
        // The lock cases below rely on unlockAll being 0; tearDown puts back -1.
        AppConfig.unlockAll = 0;
    }

    @After
    public void tearDown() {
        AppConfig.unlockAll = -1;
        AppConfig.isVip = false;
        AppConfig.noAd = false;
        AppConfig.switchVideoAd = false;
        AppConfig.listAdEnabled = false;
        SDKAgent.setVideoReady(false);
        SDKAgent.setVideoFails(false);
        SDKAgent.setOnlineParam("list_ad_images", null);
        SDKAgent.setOnlineParam("list_ad_links", null);
        StoreBilling.setPaid("vip", false);
        MainActivity.svgSource = null;
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(GroupsActivity.class, intent).setup().get();
        idle();
    }

    private void startList(boolean colorMode) {
        start(new Intent(RuntimeEnvironment.getApplication(), GroupsActivity.class).putExtra("colorMode", colorMode));
    }

    private void idle() {
        // Runs posted and delayed UI tasks so that lists bind and dialogs appear.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private RecyclerView list(long categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each list fragment keeps its category in the long argument "id", and its root view
            // is the RecyclerView. The method returns null when no fragment has that category.
            if (f.getArguments().getLong("id") == categoryId) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    private View cell(long categoryId, int position) {
        // findViewHolderForAdapterPosition finds only laid-out holders, so the position must be
        // bound.
        return list(categoryId).findViewHolderForAdapterPosition(position).itemView;
    }

    private int visibility(long categoryId, int position, int id) {
        return cell(categoryId, position).findViewById(id).getVisibility();
    }

    private void tap(long categoryId, int position) {
        cell(categoryId, position).findViewById(R.id.mask).performClick();
        idle();
    }

    private static void paint(long svgId) {
        // Inserts a painting row for the SVG, with the id doubling as the time field, so the cell
        // counts as painted.
        new PaintingDao().insert(new ImageEntity(null, svgId, "/none/" + svgId + ".png", "f", "b", null, svgId));
    }

    @Test
    public void cellsBindFromTheDatabase() {
        paint(1);
        paint(6);
        startList(false);
        // Painted SVG 1 at position 0 shows its preview. SVG 2 at position 1 shows neither preview
        // nor lock. SVG 3 at position 2 is locked.
        assertEquals(View.VISIBLE, visibility(1, 0, R.id.preview));
        assertEquals(View.INVISIBLE, visibility(1, 1, R.id.preview));
        assertEquals(View.INVISIBLE, visibility(1, 1, R.id.lock));
        assertEquals(View.VISIBLE, visibility(1, 2, R.id.lock));
        // SVG 6 is locked but painted
        assertEquals(View.INVISIBLE, visibility(2, 2, R.id.lock));
        assertEquals(View.VISIBLE, visibility(2, 2, R.id.preview));
    }

    @Test
    public void unlockedCellStartsPainting() {
        startList(true);
        tap(1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 of category 1 is SVG 2, and the list's colorMode is passed on.
        assertEquals(2L, intent.getLongExtra("sId", -1));
        assertTrue(intent.getBooleanExtra("colorMode", false));
    }

    @Test
    public void paintedCellOpensContinueOrNew() {
        // SVG 3 is locked, but a painted cell shows no lock and opens
        paint(3);
        startList(false);
        // Once painted, the locked SVG 3 opens the continue-or-new dialog instead of starting
        // anything.
        tap(1, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_new));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedCellOpensShopAndUnpaidBuyUnlocksNothing() {
        startList(false);
        tap(1, 2);
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        // With vip unpaid, buy-all shows the purchase_unpaid toast and leaves VIP off, the row
        // locked and the lock visible.
        shop.findViewById(R.id.purchase_all_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.isVip);
        assertEquals(0, new SvgDao().getById(3).getUnlocked());
        assertEquals(View.VISIBLE, visibility(1, 2, R.id.lock));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidBuyUnlocksAllAndRemovesAds() {
        StoreBilling.setPaid("vip", true);
        startList(false);
        tap(1, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_all_button).performClick();
        idle();
        // A paid vip purchase sets both VIP and no-ad flags, stores noAD in prefs and rebinds cell
        // 2 without its lock.
        assertTrue(AppConfig.isVip && AppConfig.noAd);
        assertTrue(PrefsUtils.getBoolean(activity, "noAD", false));
        assertEquals(View.INVISIBLE, visibility(1, 2, R.id.lock));
    }

    /** The dialog's picture once the loader has set it, and how many of its pixels are dark. */
    private static int darkPixels(Dialog dialog) throws InterruptedException {
        ImageView image = dialog.findViewById(R.id.purchase_img);
        // Polls up to 200 times at 20 ms each, about 4 s, for the loader's bitmap, idling the main
        // looper in between.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel is dark when alpha exceeds 128 and red plus green plus blue is under
                // 200. Opaque (60, 60, 60) sums to 180 and counts; white sums to 765 and does not.
                dark += Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 200 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closedVideoUnlocksAndStoresTheSvg() throws InterruptedException {
        // A video unlock needs switchVideoAd on and a ready video.
        AppConfig.switchVideoAd = true;
        SDKAgent.setVideoReady(true);
        startList(false);
        tap(1, 2);
        // the shop shows the owl in white lines, the success dialog in black ones
        assertEquals(0, darkPixels(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_img_button).performClick();
        idle();
        // A completed video stores unlocked 1 for SVG 3 and removes its lock. The shop is then
        // followed by a success dialog that has the image button but no buy-all button.
        assertEquals(1, new SvgDao().getById(3).getUnlocked());
        assertEquals(View.INVISIBLE, visibility(1, 2, R.id.lock));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertNull(success.findViewById(R.id.purchase_all_button));
        assertNotNull(success.findViewById(R.id.purchase_img_button));
        assertTrue(darkPixels(success) > 0);
    }

    @Test
    public void failedVideoUnlocksNothingAndCellsStillOpen() {
        AppConfig.switchVideoAd = true;
        SDKAgent.setVideoReady(true);
        // With the video failing, SVG 3 stays locked, and unlocked cells still open afterwards.
        SDKAgent.setVideoFails(true);
        startList(false);
        tap(1, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_img_button).performClick();
        idle();
        assertEquals(0, new SvgDao().getById(3).getUnlocked());
        tap(1, 1);
        assertEquals(PaintingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoCellsArePlacedAfterTheFirstAndOpenTheirLinks() {
        // Two promo images and links are set as comma-separated online parameters before the main
        // screen starts the groups screen.
        SDKAgent.setOnlineParam("list_ad_images", "https://promo.invalid/a.png,https://promo.invalid/b.png");
        SDKAgent.setOnlineParam("list_ad_links", "https://promo.invalid/a,https://promo.invalid/b");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_learn).performClick();
        start(shadowOf(main).getNextStartedActivity());

        RecyclerView list = list(1);
        // Three SVGs, two promo cells and one more item give 6.
        assertEquals(3 + 2 + 1, list.getAdapter().getItemCount());
        StringBuilder opened = new StringBuilder();
        for (int p = 0; p < 5; p++) {
            View cell = cell(1, p);
            // Promo cells have no lock view, which tells them apart from SVG cells. None may sit
            // at position 0, and each tap starts a VIEW intent on the application, collected in
            // list order.
            if (cell.findViewById(R.id.lock) == null) {
                assertNotEquals(0, p);
                cell.findViewById(R.id.mask).performClick();
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                opened.append(intent.getDataString()).append(' ');
            }
        }
        // The links open in the order they were given.
        assertEquals("https://promo.invalid/a https://promo.invalid/b ", opened.toString());
    }

    @Test
    public void saveBroadcastRebindsTheSavedCell() {
        startList(false);
        assertEquals(View.INVISIBLE, visibility(1, 1, R.id.preview));
        paint(2);
        // The broadcast names category 1 and SVG 2. After idling, that cell is rebound and shows
        // its preview.
        activity.sendBroadcast(new Intent("com.learn_to_draw.save_action").putExtra("cId", 1L).putExtra("sId", 2L));
        idle();
        assertEquals(View.VISIBLE, visibility(1, 1, R.id.preview));
    }
}
