/*
 * Checks the received and sent request lists, and the friends home that embeds the received list.
 * All use one database where u1 is signed in, u2 sent u1 a request, u1 sent one to u3, and u9 sent
 * one with no Users entry. Times are set in whole hours from now so the relative labels come out
 * fixed.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void data() throws Exception {
        long now = System.currentTimeMillis();
        Screens.data("{'Users': {"
                + "'u1': {'name': 'Asha', 'lastOnline': " + (now - 48 * HOUR) + "},"
                + "'u2': {'name': 'Ben', 'gender': 'Male', 'age': '31', 'location': 'Leeds', 'lastOnline': " + (now - 2 * HOUR) + "},"
                + "'u3': {'name': 'Chloe', 'gender': 'Female', 'lastOnline': " + (now + HOUR) + "}},"
                + "'Received_Requests': {'u1': {'u2': {'uid': 'u2', 'time': " + (now - 5 * HOUR) + "},"
                + "  'u9': {'uid': 'u9', 'time': " + (now - HOUR) + "}}},"
                + "'Sent_Requests': {'u1': {'u3': {'uid': 'u3', 'time': " + (now - 26 * HOUR) + "}}}}", "u1");
    }

    private static View row(Activity activity, int list, int index) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(index);
    }

    @Test
    public void receivedRequestsAreFilledFromUsersDropTheStaleOneMarkMeOnlineAndOpenTheProfile() {
        ReceivedRequestsActivity activity = Screens.start(ReceivedRequestsActivity.class);

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_received_requests)).getChildCount());
        View ben = row(activity, R.id.recycler_received_requests, 0);
        // u2's row shows the profile line, last seen two hours ago, and the request time five
        // hours ago.
        assertEquals(List.of("Ben", "Male, 31 Years, Leeds", "Last Seen 2 hours ago", "Received 5 hours ago"), Screens.texts(ben));
        assertNull(Screens.value("Received_Requests/u1/u9"));
        assertEquals("online", Screens.value("Users/u1/userState"));
        assertTrue(System.currentTimeMillis() - (Long) Screens.value("Users/u1/lastOnline") < 60000);

        // Both the whole row and its picture must open u2's profile.
        Screens.click(activity, ben);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("USERID"));
        Screens.click(activity, ben.findViewById(R.id.user_image));
        assertEquals("u2", shadowOf(activity).getNextStartedActivity().getStringExtra("USERID"));
    }

    @Test
    public void sentRequestsShowWhenEachWasSent() {
        SentRequestsActivity activity = Screens.start(SentRequestsActivity.class);

        // u3's lastOnline lies an hour ahead, shown as "now"; the request sent 26 hours ago shows
        // as 1 day.
        assertEquals(List.of("Chloe", "Female", "now", "Sent 1 day ago"),
                Screens.texts(row(activity, R.id.recycler_sent_requests, 0)));
    }

    @Test
    public void theFriendsHomeShowsTheReceivedRequestsBesideTheChat() {
        FriendsMainActivity activity = Screens.start(FriendsMainActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.messages_recycler_list).getVisibility());
        // The fourth text in the embedded received row is the request age, and only u2's entry is
        // left stored.
        assertEquals("Received 5 hours ago", Screens.texts(row(activity, R.id.recycler_received_requests, 0)).get(3));
        assertEquals(1, ((Map<?, ?>) Screens.value("Received_Requests/u1")).size());
    }
}
