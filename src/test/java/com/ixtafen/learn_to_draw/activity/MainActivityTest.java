/*
 * Tests the start screen: that its three entries show their labels, and that tapping entries
 * starts the right screens. The coloring entry starts the groups screen in colour mode. The works
 * entry starts the works screen with the tapped view's screen rectangle as extras. Each test
 * builds a fresh activity and drains the main looper.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixtafen.learn_to_draw.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // svgSource is static and outlives the activity, so it is cleared after every test to keep
        // the tests independent.
        MainActivity.svgSource = null;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs tasks posted during setup, so texts and layout are settled before any check.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheThreeEntries() {
        MainActivity activity = start();
        assertEquals("Learn to draw", text(activity, R.id.main_learn));
        assertEquals("Coloring", text(activity, R.id.main_coloring));
        assertEquals("My works", text(activity, R.id.main_my_work));
    }

    @Test
    public void entriesStartTheirScreensWithTheTappedRect() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_coloring).performClick();
        Intent groups = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupsActivity.class.getName(), groups.getComponent().getClassName());
        assertTrue(groups.getBooleanExtra("colorMode", false));

        // getNextStartedActivity pops the queue, so this call returns only the intent from the
        // second click.
        activity.findViewById(R.id.main_my_work).performClick();
        Intent works = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), works.getComponent().getClassName());
        int[] location = new int[2];
        activity.findViewById(R.id.main_my_work).getLocationOnScreen(location);
        // top must equal the view's on-screen y. left is only checked as positive. right must be
        // left plus width: for example, left 40 with a width of 240 gives right 280.
        assertEquals(location[1], works.getIntExtra("top", -1));
        assertTrue(works.getIntExtra("left", -1) > 0);
        assertEquals(works.getIntExtra("left", -1) + activity.findViewById(R.id.main_my_work).getWidth(),
                works.getIntExtra("right", -1));
    }
}
