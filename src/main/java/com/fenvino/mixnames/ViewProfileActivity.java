/*
 * Shows one user's picture, name, a gender line and an about-me text, kept live from
 * Users/<USERID> through a LiveListener. onCreate attaches the listener once and onDestroy
 * detaches it. Each snapshot sets only the fields it contains, so a child that disappears leaves
 * the view with its earlier text, except the picture, which is loaded on every snapshot.
 */
package com.fenvino.mixnames;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

/**
 * Shows the profile of the user given by the USERID extra, kept live from Users/<USERID>.
 */
public class ViewProfileActivity extends AppCompatActivity {

    private ImageView userImage;
    private TextView userName, gender, aboutMe;
    /**
     * Created along with the activity, so listen in onCreate and clear in onDestroy act on the
     * same holder.
     */
    private final LiveListener userListener = new LiveListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.user_name);
        gender = findViewById(R.id.gender);
        aboutMe = findViewById(R.id.about_me);

        // The starting Intent must carry extras holding USERID, because getExtras is null
        // otherwise; the group chat passes the tapped sender's uid here.
        String userID = getIntent().getExtras().getString("USERID");
        userListener.listen(FirebaseDatabase.getInstance().getReference().child("Users").child(userID),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Each field is written only when its child exists, and values are shown
                        // through toString whatever their stored type.
                        if (dataSnapshot.hasChild("name")) {
                            userName.setText(dataSnapshot.child("name").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("gender")) {
                            gender.setText(dataSnapshot.child("gender").getValue().toString());
                            // The fuller line replaces the plain gender only when age and location
                            // are both present: gender Male, age 35 and location Haifa give Male,
                            // 35 Years, Haifa, while age alone leaves just Male.
                            if (dataSnapshot.hasChild("age") && dataSnapshot.hasChild("location")) {
                                gender.setText(dataSnapshot.child("gender").getValue().toString() + ", " + dataSnapshot.child("age").getValue().toString() + " Years, " + dataSnapshot.child("location").getValue().toString());
                            }
                        }
                        if (dataSnapshot.hasChild("about_me")) {
                            aboutMe.setText(dataSnapshot.child("about_me").getValue().toString());
                        }
                        // Starts as null so a record without an image still reaches Picasso, which
                        // then shows the placeholder; a removed image therefore reverts to it.
                        String image = null;
                        if (dataSnapshot.hasChild("image")) {
                            image = dataSnapshot.child("image").getValue().toString();
                        }
                        // Resized only when the source is larger than 400 by 400 pixels, as on the
                        // quotes screen.
                        Picasso.get().load(image).placeholder(R.drawable.ph_user).resize(400, 400).onlyScaleDown().into(userImage);
                    }

                    // Read failures are ignored, and the views keep whatever they last showed.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Users/<USERID> listener attached in onCreate, so no later snapshot updates
        // the destroyed views.
        userListener.clear();
    }
}
