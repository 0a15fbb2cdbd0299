/*
 * Checks the reveal start of the groups screen. The activity is launched with the bounds of a
 * tapped rectangle as left, top, right and bottom extras. The main content and the first
 * fragment's list must stay invisible until the window gains focus. Once the UI thread has also
 * run its delayed tasks, the animator view must be gone and both content and list visible.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ixtafen.learn_to_draw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    @Test
    public void revealFromTheTappedRectThenShowsTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsActivity.class)
                .putExtra("left", 40).putExtra("top", 200).putExtra("right", 280).putExtra("bottom", 260);
        ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class, intent).setup();
        GroupsActivity activity = controller.get();
        View content = activity.findViewById(R.id.main_content);
        // getFragments().get(0) takes the first attached fragment as the one whose root view is
        // the list.
        View list = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());

        // The reveal only completes after focus. Running delayed tasks afterwards lets the posted
        // end steps finish, so the checks below see the final state.
        controller.windowFocusChanged(true);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(View.GONE, activity.findViewById(R.id.animator_view).getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
