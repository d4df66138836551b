/*
 * Checks the recent-profiles list: it shows at most fifty users by lastOnline, newest first,
 * leaves out anyone without a picture or a gender, filters by gender, and reorders when a stored
 * lastOnline changes. names reads the first text of each laid-out row, which is the user's name.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentProfilesActivityTest {

    /**
     * Rows that show no text are skipped, so the list holds only rows that show a user.
     */
    private static List<String> names(RecentProfilesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_users);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = Screens.texts(list.getChildAt(i));
            if (!texts.isEmpty()) {
                names.add(texts.get(0));
            }
        }
        return names;
    }

    @Test
    public void showsTheFiftyLatestOnlineNewestFirstAndFiltersByGender() throws Exception {
        // 55 users online one minute apart; u7 has no picture and u8 no gender
        StringBuilder users = new StringBuilder("'u0': {'uid': 'u0', 'name': 'Me'}");
        long now = System.currentTimeMillis();
        // User i went offline 60 − i minutes ago, so u55 is newest at 5 minutes and u1 oldest at
        // 59; the age is "2" then i's last digit, so u55 is 25.
        for (int i = 1; i <= 55; i++) {
            users.append(", 'u").append(i).append("': {'uid': 'u").append(i).append("', 'name': 'User ").append(i).append("'")
                    .append(i == 8 ? "" : i % 2 == 0 ? ", 'gender': 'Female'" : ", 'gender': 'Male'")
                    .append(i == 7 ? "" : ", 'image': 'android.resource://com.fenvino.mixnames/drawable/ph_user'")
                    .append(", 'age': '2").append(i % 10).append("', 'location': 'Town'")
                    .append(", 'lastOnline': ").append(now - (60 - i) * 60000L).append("}");
        }
        Screens.data("{'Users': {" + users + "}}", "u0");
        RecentProfilesActivity activity = Screens.start(RecentProfilesActivity.class);

        // u0 goes online on opening, without picture or gender; u1..u6 fall outside the fifty
        List<String> shown = names(activity);
        // The fifty newest are u0 plus u55 down to u7; taking out u0, u7 and u8 leaves u55 to u9,
        // which is 47 rows.
        assertEquals(47, shown.size());
        assertEquals(List.of("User 55", "User 54", "User 53"), shown.subList(0, 3));
        assertEquals("User 9", shown.get(shown.size() - 1));
        // Child 0 shows no text, so User 55 is child 1; odd i gives Male.
        assertEquals(List.of("User 55", "Male, 25 Years, Town"),
                Screens.texts(((RecyclerView) activity.findViewById(R.id.recycler_users)).getChildAt(1)));

        Screens.click(activity, activity.findViewById(R.id.filter_female));
        // Even i from 10 to 54 are female, 23 users; odd i from 9 to 55 are male, 24; together
        // they make the unfiltered 47.
        assertEquals(List.of("User 54", "User 52"), names(activity).subList(0, 2));
        assertEquals(23, names(activity).size());

        Screens.click(activity, activity.findViewById(R.id.filter_male));
        assertEquals(24, names(activity).size());

        Screens.click(activity, activity.findViewById(R.id.filter_all));
        assertEquals(47, names(activity).size());
    }

    @Test
    public void someoneComingOnlineMovesToTheTopOfTheList() throws Exception {
        long now = System.currentTimeMillis();
        StringBuilder users = new StringBuilder("'u0': {'uid': 'u0', 'name': 'Me'}");
        for (int i = 1; i <= 3; i++) {
            users.append(", 'u").append(i).append("': {'uid': 'u").append(i).append("', 'name': 'User ").append(i)
                    .append("', 'gender': 'Male', 'image': 'android.resource://com.fenvino.mixnames/drawable/ph_user'")
                    .append(", 'lastOnline': ").append(now - (4 - i) * 60000L).append("}");
        }
        Screens.data("{'Users': {" + users + "}}", "u0");
        RecentProfilesActivity activity = Screens.start(RecentProfilesActivity.class);
        // u3 was online one minute ago, u2 two and u1 three, so the newest-first order is 3, 2, 1.
        assertEquals(List.of("User 3", "User 2", "User 1"), names(activity));

        // Setting u1's lastOnline a minute past now must lift it to the top once the change has
        // been settled.
        FirebaseDatabase.getInstance().getReference().child("Users/u1/lastOnline").setValue(now + 60000);
        Screens.settle(activity);
        assertEquals(List.of("User 1", "User 3", "User 2"), names(activity));
    }
}
