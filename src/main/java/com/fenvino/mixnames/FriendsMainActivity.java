/*
 * Lays out the friends screen and places a GroupsFragment and a RequestsFragment in their two
 * containers in a single transaction.
 */
package com.fenvino.mixnames;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The friends section's home: the group chat and the received requests.
 */
public class FriendsMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_main);

        // Adds only on first creation: after a recreation the fragment manager restores both
        // fragments itself, and adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.groups_container, new GroupsFragment())
                    .add(R.id.requests_container, new RequestsFragment())
                    .commit();
        }
    }
}
