/*
 * Checks the three likes screens over one database where u2, u3 and u9 like profile u1, quote q1
 * and story s1, but only u2 and u3 have Users entries. Each test starts a screen with its key
 * extra, reads the laid-out rows as text lists, and checks what stays stored under the likes path.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    @Before
    public void data() throws Exception {
        // u2 was last online three minutes ago, shown as "Last Seen 3 minutes ago"; u3's time lies
        // a minute ahead of now, shown as "now".
        long now = System.currentTimeMillis();
        String likers = "{'u2': {'uid': 'u2'}, 'u3': {'uid': 'u3'}, 'u9': {'uid': 'u9'}}";
        Screens.data("{'Users': {"
                + "'u2': {'name': 'Ben', 'gender': 'Male', 'age': '31', 'location': 'Leeds', 'userState': 'offline', 'lastOnline': " + (now - 3 * 60000) + "},"
                + "'u3': {'name': 'Chloe', 'gender': 'Female', 'userState': 'online', 'lastOnline': " + (now + 60000) + "}},"
                + "'Likes': {'u1': " + likers + "}, 'Quote_likes': {'q1': " + likers + "}, 'Story_likes': {'s1': " + likers + "}}", "u1");
    }

    /**
     * Gives each row's texts in child order, reading only rows the list has laid out as child
     * views.
     */
    private static List<List<String>> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_likes);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Screens.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_likes)).getChildAt(index);
    }

    @Test
    public void profileLikesAreFilledFromUsersDropTheStaleOneAndOpenTheLiker() {
        ViewLikesActivity activity = Screens.start(ViewLikesActivity.class, "USERID", "u1");

        assertEquals(List.of(List.of("Ben", "Male", "Last Seen 3 minutes ago"), List.of("Chloe", "Female", "now")), rows(activity));
        // Three likers were stored and two remain, so the profile screen deletes u9's entry as
        // well as hiding it.
        assertEquals(2, ((Map<?, ?>) Screens.value("Likes/u1")).size());

        // Row 1 is u3, so tapping its picture must open the profile with USERID u3.
        Screens.click(activity, row(activity, 1).findViewById(R.id.user_image));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u3", profile.getStringExtra("USERID"));
    }

    @Test
    public void quoteLikesListEachLikerAndKeepTheOneWithoutProfile() {
        ViewQuoteLikesActivity activity = Screens.start(ViewQuoteLikesActivity.class, "DBREF", "q1");

        // The quote screen keeps u9: it gets a row with no visible text, and all three entries
        // stay stored.
        assertEquals(List.of(List.of("Ben", "Male"), List.of("Chloe", "Female"), List.of()), rows(activity));
        assertEquals(3, ((Map<?, ?>) Screens.value("Quote_likes/q1")).size());
    }

    @Test
    public void storyLikesShowTheGenderLineAndTheOnlineDot() {
        ViewStoryLikesActivity activity = Screens.start(ViewStoryLikesActivity.class, "DBREF", "s1");

        assertEquals(List.of("Ben", "Male, 31 Years, Leeds"), rows(activity).get(0));
        // u2 is stored offline and u3 online, so only the second row shows the status dot.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.user_online_status).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.user_online_status).getVisibility());
    }
}
