/*
 * Robolectric tests of CommentsActivity opened with DBREF u1, the story of user u1. Each test
 * seeds the same two comments through story and acts either as the owner u1 or as the visitor u2,
 * then checks rows, database values and toasts. Together they cover posting with its text clean-up
 * and notification, deleting one's own comment, refusing an empty or blocked post, the owner's
 * last comment staying, and a non-BLOCK status still posting.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /**
     * Seeds u1's story with -A1 by u1, two days old, and -A2 by u2, five hours old. myStatus is
     * spliced into Ben's record, and me names the acting user.
     */
    private static void story(String myStatus, String me) throws Exception {
        long now = System.currentTimeMillis();
        Screens.data("{'Users': {'u1': {'name': 'Asha'}, 'u2': {'name': 'Ben'" + myStatus + "}},"
                + "'Comments': {'u1': {"
                + "'-A1': {'userID': 'u1', 'comment': 'My story', 'addedOn': " + (now - 2 * 86400000L) + "},"
                + "'-A2': {'userID': 'u2', 'comment': 'Nice', 'addedOn': " + (now - 5 * 3600000L) + "}}}}", me);
    }

    /**
     * The comments list; rows are read by position, in the order the seeded keys give.
     */
    private static RecyclerView list(CommentsActivity activity) {
        return activity.findViewById(R.id.comments_recycler_list);
    }

    /**
     * Types the text and taps the add button, so every post goes through the same input path a
     * user would.
     */
    private static void post(CommentsActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input_comment)).setText(text);
        Screens.click(activity, activity.findViewById(R.id.add_comment_button));
    }

    @Test
    public void listsTheCommentsAndPostsOneWithItsNotification() throws Exception {
        story("", "u2");
        CommentsActivity activity = Screens.start(CommentsActivity.class, "DBREF", "u1");

        assertEquals(List.of("Asha", "My story", "Added 2 days ago"), Screens.texts(list(activity).getChildAt(0)));
        // The first row is u1's comment, which u2 may not delete, so its button is INVISIBLE,
        // keeping its space, while u2's own row shows it.
        assertEquals(View.INVISIBLE, list(activity).getChildAt(0).findViewById(R.id.delete_button).getVisibility());
        assertEquals(View.VISIBLE, list(activity).getChildAt(1).findViewById(R.id.delete_button).getVisibility());

        // The input is trimmed and its line break becomes one space: two leading spaces, Great, a
        // newline, story and two trailing spaces end up shown as Great story.
        post(activity, "  Great\nstory  ");

        assertEquals("You added comment successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.input_comment)).getText().toString());
        Map<?, ?> comments = (Map<?, ?>) Screens.value("Comments/u1");
        assertEquals(3, comments.size());
        // The new comment is the third row, after the two seeded ones, and a fresh comment reads
        // Added now.
        assertEquals(List.of("Ben", "Great story", "Added now"), Screens.texts(list(activity).getChildAt(2)));
        Map<?, ?> notifications = (Map<?, ?>) Screens.value("Notifs/Story_comments");
        // A visitor's comment writes one entry under Notifs/Story_comments naming the commenter
        // u2, Ben's message, and the topic notif_ followed by the story owner's id.
        assertEquals(Map.of("user_id", "u2", "message", "Ben commented on your Story.", "send_to_topic", "notif_u1"),
                notifications.values().iterator().next());

        // Row 1 is u2's own -A2; deleting it removes that key and leaves two rows.
        Screens.click(activity, list(activity).getChildAt(1).findViewById(R.id.delete_button));
        assertNull(Screens.value("Comments/u1/-A2"));
        assertEquals(2, list(activity).getChildCount());
    }

    @Test
    public void theOwnerCommentsWithoutNotificationAndCannotDeleteTheLastComment() throws Exception {
        story("", "u1");
        // Leaves the owner u1 with only their own -A1 before the screen opens.
        FirebaseDatabase.getInstance().getReference().child("Comments/u1/-A2").removeValue();
        CommentsActivity activity = Screens.start(CommentsActivity.class, "DBREF", "u1");

        post(activity, "Thanks");
        // The owner's post writes no Notifs node at all.
        assertNull(Screens.value("Notifs"));
        assertEquals(2, list(activity).getChildCount());

        Screens.click(activity, list(activity).getChildAt(1).findViewById(R.id.delete_button));
        // With only one comment left, the tapped delete does nothing, so -A1 survives and
        // Comments/u1 holds one entry.
        Screens.click(activity, list(activity).getChildAt(0).findViewById(R.id.delete_button));
        assertEquals("My story", Screens.value("Comments/u1/-A1/comment"));
        assertEquals(1, ((Map<?, ?>) Screens.value("Comments/u1")).size());
    }

    @Test
    public void refusesAnEmptyCommentAndABlockedUser() throws Exception {
        story("", "u2");
        CommentsActivity activity = Screens.start(CommentsActivity.class, "DBREF", "u1");
        // An empty input gives a toast and writes nothing.
        post(activity, "");
        assertEquals("Write Comment first...", ShadowToast.getTextOfLatestToast());

        // Reseeding with status BLOCK for u2 and opening a fresh screen: the post is refused, and
        // Comments/u1 still holds only the two seeded comments.
        story(", 'status': 'BLOCK'", "u2");
        post(Screens.start(CommentsActivity.class, "DBREF", "u1"), "Hello");
        assertEquals("You're not allowed.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((Map<?, ?>) Screens.value("Comments/u1")).size());
    }

    @Test
    public void deleteRemovesTheRowsOwnCommentAfterAnEarlierOneIsGone() throws Exception {
        story("", "u2");
        DatabaseReference comments = FirebaseDatabase.getInstance().getReference().child("Comments/u1");
        // -A3 by u2 is added before the screen opens, then -A1 is removed while it is open.
        comments.child("-A3").setValue(new Comment("u2", "Thanks"));
        CommentsActivity activity = Screens.start(CommentsActivity.class, "DBREF", "u1");
        comments.child("-A1").removeValue();
        Screens.settle(activity);

        // After -A1 goes, row 0 holds -A2. The delete has to act on the row's current comment,
        // removing -A2 and leaving -A3 untouched.
        Screens.click(activity, list(activity).getChildAt(0).findViewById(R.id.delete_button));
        assertNull(Screens.value("Comments/u1/-A2"));
        assertEquals("Thanks", Screens.value("Comments/u1/-A3/comment"));
    }

    @Test
    public void aStatusOtherThanBlockStillPosts() throws Exception {
        // A status that is not BLOCK, here ACTIVE, does not stop posting.
        story(", 'status': 'ACTIVE'", "u2");
        post(Screens.start(CommentsActivity.class, "DBREF", "u1"), "Hello");
        assertEquals("You added comment successfully...", ShadowToast.getTextOfLatestToast());
    }
}
