/*
 * Opens each friends-area screen over one small database and checks the number that
 * Listeners.count() reports. That number must stay the same while every row is bound again and
 * across a stop and restart, and it must fall to zero after destroy. The data gives each screen
 * something to list: requests in both directions, likes, two comments, a blocked user and a chat
 * message.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Listeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {

    /** Tells every list under view that all its rows changed, so each row is bound again. */
    private static void bindAgain(View view) {
        // A RecyclerView with an adapter is refreshed and not searched further, because its
        // children are the rows that the refresh binds again; any other ViewGroup is searched
        // child by child.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindAgain(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void check(Class<? extends Activity> screen, String... extras) {
        String name = screen.getSimpleName();
        ActivityController<? extends Activity> controller = Screens.started(screen, extras);
        Activity activity = controller.get();
        // The count right after start is the baseline for every later check; it must be positive,
        // which shows the screen listens at all.
        int listening = Listeners.count();
        assertTrue(name, listening > 0);

        // Binding every row again must not add listeners; settle runs the posted work before the
        // count is read.
        bindAgain(activity.getWindow().getDecorView());
        Screens.settle(activity);
        assertEquals(name + " with its rows bound again", listening, Listeners.count());

        // After a full stop and restart the count must equal the baseline, neither doubled nor
        // lost.
        controller.pause().stop().restart().resume();
        Screens.settle(activity);
        assertEquals(name + " started again", listening, Listeners.count());

        // A destroyed screen must leave no listener counted.
        controller.pause().stop().destroy();
        assertEquals(name + " closed", 0, Listeners.count());
    }

    @Test
    public void eachScreenListensOncePerRowWhileOpenAndNotAtAllOnceClosed() throws Exception {
        long now = System.currentTimeMillis();
        Screens.data("{'group_chat_feature': 'on', 'Users': {"
                + "'u1': {'uid': 'u1', 'name': 'Asha', 'blocked': {'u2': {'uid': 'u2', 'time': " + now + "}}},"
                + "'u2': {'uid': 'u2', 'name': 'Ben', 'gender': 'Male', 'lastOnline': " + now + "},"
                + "'u3': {'uid': 'u3', 'name': 'Chloe', 'gender': 'Female', 'lastOnline': " + now + "}},"
                + "'Received_Requests': {'u1': {'u2': {'uid': 'u2', 'time': " + now + "}}},"
                + "'Sent_Requests': {'u1': {'u3': {'uid': 'u3', 'time': " + now + "}}},"
                + "'Likes': {'u1': {'u2': {'uid': 'u2'}, 'u3': {'uid': 'u3'}}},"
                + "'Quote_likes': {'q1': {'u2': {'uid': 'u2'}}}, 'Story_likes': {'s1': {'u3': {'uid': 'u3'}}},"
                + "'Comments': {'s1': {'-A1': {'userID': 'u2', 'comment': 'Nice', 'addedOn': " + now + "},"
                + "'-A2': {'userID': 'u3', 'comment': 'Yes', 'addedOn': " + now + "}}},"
                + "'group_chat': {'-A1': {'from_uid': 'u2', 'to_uid': 'u2', 'type': 'Sent', 'message': 'Hi', 'time': " + now + "}}}",
                "u1");

        check(FriendsMainActivity.class);
        check(ReceivedRequestsActivity.class);
        check(SentRequestsActivity.class);
        check(BlockedActivity.class);
        check(RecentProfilesActivity.class);
        // Screens for a single item take its key as an extra: USERID for the profile and profile
        // likes, DBREF for the quote, story and comment screens.
        check(ViewProfileActivity.class, "USERID", "u2");
        check(ViewLikesActivity.class, "USERID", "u1");
        check(ViewQuoteLikesActivity.class, "DBREF", "q1");
        check(ViewStoryLikesActivity.class, "DBREF", "s1");
        check(CommentsActivity.class, "DBREF", "s1");
        check(SettingsActivity.class);
    }
}
