/*
 * Opens ViewProfileActivity for user u2 from a seeded Users record and checks the name, the
 * combined "gender, age Years, location" line and the about text. It then writes a new about_me
 * value directly to the database and, after Screens.settle, expects the about text to show the new
 * value, so the screen must keep following the record.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewProfileActivityTest {

    @Test
    public void showsTheUsersProfileAndFollowsItsChanges() throws Exception {
        Screens.data("{'Users': {'u2': {'name': 'Ben', 'gender': 'Male', 'age': '31', 'location': 'Leeds',"
                + " 'about_me': 'Likes tea.', 'image': 'android.resource://com.fenvino.mixnames/drawable/ph_user'}}}", "u1");
        ViewProfileActivity activity = Screens.start(ViewProfileActivity.class, "USERID", "u2");

        assertEquals(List.of("Ben", "Male, 31 Years, Leeds", "Likes tea."), Screens.texts(activity.findViewById(R.id.user_name).getRootView().findViewById(android.R.id.content)));

        FirebaseDatabase.getInstance().getReference().child("Users/u2/about_me").setValue("Likes coffee.");
        Screens.settle(activity);
        assertEquals("Likes coffee.", Screens.texts(activity.findViewById(R.id.about_me)).get(0));
    }
}
