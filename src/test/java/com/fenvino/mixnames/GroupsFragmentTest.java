/*
 * Robolectric tests of the group chat in FriendsMainActivity, seeded by chat with three messages
 * from Ben, Chloe and Asha, whose id u1 is passed to Screens.data with the data. They check how
 * rows read and fit at a phone's size, sending with its notification, the reply and delete
 * buttons, the profile link on a picture, and each refusal: the feature off or missing, a blocked
 * sender, and an empty message.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentTest {
    /**
     * One day in milliseconds, used to date the seeded messages.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * feature goes in before Users, so it is either empty or a group_chat_feature entry with its
     * trailing comma; myStatus goes into Asha's record. The messages are two days old, three hours
     * old, and one a minute in the future, which still reads as now.
     */
    private static void chat(String feature, String myStatus) throws Exception {
        long now = System.currentTimeMillis();
        Screens.data("{" + feature + "'Users': {"
                + "'u1': {'name': 'Asha', 'gender': 'Female'" + myStatus + "},"
                + "'u2': {'name': 'Ben', 'image': 'android.resource://com.fenvino.mixnames/drawable/ph_user'},"
                + "'u3': {'name': 'Chloe'}},"
                + "'group_chat': {"
                + "'-A1': {'from_uid': 'u2', 'to_uid': 'u2', 'type': 'Sent', 'message': 'Hi all', 'time': " + (now - 2 * DAY) + "},"
                + "'-A2': {'from_uid': 'u3', 'to_uid': 'u3', 'type': 'Sent', 'message': 'Hello Ben', 'time': " + (now - 3 * 3600 * 1000L) + "},"
                + "'-A3': {'from_uid': 'u1', 'to_uid': 'u1', 'type': 'Sent', 'message': 'Mine', 'time': " + (now + 60000) + "}}}", "u1");
    }

    /**
     * Collects the laid-out rows in display order.
     */
    private static List<View> rows(FriendsMainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.messages_recycler_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * The view's rectangle in screen pixels, from its on-screen top-left corner and its size, for
     * the containment and overlap checks.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Types the text and taps send, the same path a user takes.
     */
    private static void send(FriendsMainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input_message)).setText(text);
        Screens.click(activity, activity.findViewById(R.id.send_message_button));
    }

    @Test
    public void showsTheChatAndSendsAMessageWithItsNotification() throws Exception {
        chat("'group_chat_feature': 'on',", "");
        FriendsMainActivity activity = Screens.start(FriendsMainActivity.class);

        List<View> rows = rows(activity);
        // Rows run oldest first: Ben two days ago, Chloe three hours ago, then Asha's future-dated
        // message as now.
        assertEquals(List.of("Ben", "Hi all", "2 days ago"), Screens.texts(rows.get(0)));
        assertEquals(List.of("Chloe", "Hello Ben", "3 hours ago"), Screens.texts(rows.get(1)));
        assertEquals(List.of("Asha", "Mine", "now"), Screens.texts(rows.get(2)));

        // The text is trimmed and its line break becomes a space, giving hello there.
        send(activity, " hello\nthere ");

        assertEquals("Message Sent..", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.input_message)).getText().toString());
        Map<?, ?> chat = (Map<?, ?>) Screens.value("group_chat");
        // The sent message is stored as a fourth entry under group_chat and shows as Asha's fourth
        // row.
        assertEquals(4, chat.size());
        assertEquals(List.of("Asha", "hello there", "now"), Screens.texts(rows(activity).get(3)));
        Map<?, ?> notifications = (Map<?, ?>) Screens.value("Notifications");
        Map<?, ?> notification = (Map<?, ?>) notifications.values().iterator().next();
        // Sending writes one entry under Notifications naming u1, Asha in Group Chat as sender,
        // the cleaned message and the story_notifications topic.
        assertEquals(Map.of("user_key", "u1", "from_user_name", "Asha in Group Chat", "message", "hello there",
                "send_to_topic", "story_notifications"), notification);
    }

    /**
     * A 400 by 700 dp screen at xhdpi stands for a phone-sized display.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void atAPhonesSizeTheMessagesAreOnScreenAndTheirIconsCoverNoText() throws Exception {
        chat("'group_chat_feature': 'on',", "");
        FriendsMainActivity activity = Screens.start(FriendsMainActivity.class);
        // A fresh layout pass, then idling the main looper, so positions and sizes are settled
        // before they are measured.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        Rect list = onScreen(activity.findViewById(R.id.messages_recycler_list));
        List<View> rows = rows(activity);
        assertEquals(3, rows.size());
        for (View row : rows) {
            // Each row lies wholly inside the list's rectangle, and no visible reply or delete
            // icon overlaps the name, message or time text; a hidden icon may overlap.
            assertTrue(list.contains(onScreen(row)));
            for (int icon : new int[] {R.id.reply_button, R.id.delete_button}) {
                for (int text : new int[] {R.id.user_name, R.id.user_message, R.id.message_added_on}) {
                    assertFalse(row.findViewById(icon).getVisibility() == View.VISIBLE
                            && Rect.intersects(onScreen(row.findViewById(icon)), onScreen(row.findViewById(text))));
                }
            }
        }
    }

    @Test
    public void othersMessagesOfferReplyMineOfferDeleteAndThePictureOpensTheProfile() throws Exception {
        chat("'group_chat_feature': 'on',", "");
        FriendsMainActivity activity = Screens.start(FriendsMainActivity.class);
        View ben = rows(activity).get(0), mine = rows(activity).get(2);
        // Ben's row offers reply and no delete; Asha's own row hides reply.
        assertEquals(View.VISIBLE, ben.findViewById(R.id.reply_button).getVisibility());
        assertEquals(View.GONE, ben.findViewById(R.id.delete_button).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.reply_button).getVisibility());

        Screens.click(activity, ben.findViewById(R.id.reply_button));
        // Reply fills the input with @, the name, a colon and a space.
        assertEquals("@Ben: ", ((EditText) activity.findViewById(R.id.input_message)).getText().toString());
        send(activity, "@Ben:");
        // Sending only @Ben: counts as empty, so the chat keeps its three messages.
        assertEquals("Write something...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Map<?, ?>) Screens.value("group_chat")).size());

        // Deleting one's own message removes its key -A3 and its row.
        Screens.click(activity, mine.findViewById(R.id.delete_button));
        assertNull(Screens.value("group_chat/-A3"));
        assertEquals(2, rows(activity).size());

        // Tapping Ben's picture starts ViewProfileActivity with USERID u2.
        Screens.click(activity, ben.findViewById(R.id.user_image));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("USERID"));
    }

    @Test
    public void refusesWhenTheFeatureIsOffOrMissingWhenIAmBlockedAndWhenEmpty() throws Exception {
        // The feature set to off and the feature node missing give the same refusal.
        chat("'group_chat_feature': 'off',", "");
        send(Screens.start(FriendsMainActivity.class), "hello");
        assertEquals("Can't send messages. Try Later.", ShadowToast.getTextOfLatestToast());

        chat("", "");
        send(Screens.start(FriendsMainActivity.class), "hello");
        assertEquals("Can't send messages. Try Later.", ShadowToast.getTextOfLatestToast());

        // With status BLOCK the send is refused and the input is cleared.
        chat("'group_chat_feature': 'on',", ", 'status': 'BLOCK'");
        FriendsMainActivity blocked = Screens.start(FriendsMainActivity.class);
        send(blocked, "hello");
        assertEquals("You're not allowed to Chat. Try later.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) blocked.findViewById(R.id.input_message)).getText().toString());

        chat("'group_chat_feature': 'on',", "");
        // Whitespace alone counts as empty: neither a message nor a Notifications node is written.
        send(Screens.start(FriendsMainActivity.class), "  ");
        assertEquals("Write something...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Map<?, ?>) Screens.value("group_chat")).size());
        assertTrue(Screens.value("Notifications") == null);
    }

    @Test
    public void aStatusOtherThanBlockStillSends() throws Exception {
        // An ACTIVE status does not stop sending, and a fourth message is stored.
        chat("'group_chat_feature': 'on',", ", 'status': 'ACTIVE'");
        send(Screens.start(FriendsMainActivity.class), "hello");
        assertEquals("Message Sent..", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((Map<?, ?>) Screens.value("group_chat")).size());
    }
}
