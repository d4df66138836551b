/*
 * Robolectric test of BlockedActivity, with data given to Screens.data along with u1: u1 has
 * blocked u5. The row for u5 must show the name, a details line, the last-seen and blocked ages,
 * and an Unblock button. Tapping that button toasts, deletes u1's blocked node and empties the
 * list.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockedActivityTest {

    @Test
    public void listsTheBlockedUserWithLastSeenAndUnblocks() throws Exception {
        // Times are epoch milliseconds counted back from now, so the expected ages hold whenever
        // the test runs.
        long now = System.currentTimeMillis(), hour = 3600 * 1000L;
        Screens.data("{'Users': {"
                + "'u1': {'name': 'Asha', 'blocked': {'u5': {'uid': 'u5', 'time': " + (now - 30 * hour) + "}}},"
                + "'u5': {'name': 'Eli', 'gender': 'Male', 'age': '35', 'location': 'Haifa', 'lastOnline': " + (now - 3 * hour) + "}}}", "u1");
        BlockedActivity activity = Screens.start(BlockedActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_blocked);

        View eli = list.getChildAt(0);
        // A block made 30 hours before now reads Blocked 1 day ago, and a lastOnline 3 hours back
        // reads Last Seen 3 hours ago.
        assertEquals(List.of("Eli", "Male, 35 Years, Haifa", "Last Seen 3 hours ago", "Blocked 1 day ago", "Unblock"), Screens.texts(eli));

        Screens.click(activity, eli.findViewById(R.id.unblock_button));
        assertEquals("Unblocked", ShadowToast.getTextOfLatestToast());
        // u5 was the only entry, so unblocking leaves no blocked node at all and no row in the
        // list.
        assertNull(Screens.value("Users/u1/blocked"));
        assertEquals(0, list.getChildCount());
    }
}
