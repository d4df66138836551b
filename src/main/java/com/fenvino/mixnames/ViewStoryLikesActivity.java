/*
 * Lists the users who liked one story, from Story_likes/<id> with the id taken from the DBREF
 * extra. Each row is filled live from the liker's Users record, including age, location and an
 * online indicator. Unlike the other likes screens, the database reference is built once in
 * onCreate. onStart creates a new FirebaseUI adapter on every run, and onStop stops and detaches
 * it. Each bind attaches a profile listener through the row's LiveListener, and each recycle
 * clears it.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class ViewStoryLikesActivity extends AppCompatActivity {

    /**
     * Holds the DBREF extra, the key of the story under Story_likes.
     */
    private String UserID;

    private DatabaseReference LikesRef;
    private FirebaseAuth mAuth;

    private RecyclerView recyclerLikes;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Typed on this class's own holder, which adds the online indicator that the bind step
     * toggles.
     */
    private FirebaseRecyclerAdapter<LikedBy, LikesViewHolder> likesRecyclerAdapter;

    public ViewStoryLikesActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_story_likes);

        UserID = getIntent().getExtras().getString("DBREF");
        recyclerLikes = findViewById(R.id.recycler_likes);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerLikes.setLayoutManager(linearLayoutManager);

        // Built once here and reused by every onStart, so the listed story stays fixed for the
        // life of the activity.
        LikesRef = FirebaseDatabase.getInstance().getReference().child("Story_likes").child(UserID);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, building and starting a new adapter over the same LikesRef.
        RetrieveAllLikes();

    }

    private void RetrieveAllLikes() {

        FirebaseRecyclerOptions<LikedBy> options = new FirebaseRecyclerOptions.Builder<LikedBy>()
                .setQuery(LikesRef, LikedBy.class).build();

        likesRecyclerAdapter = new FirebaseRecyclerAdapter<LikedBy, LikesViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final LikesViewHolder likesViewHolder, int i, @NonNull LikedBy likedBy) {

                // A like without a uid leaves the row blank and unclickable.
                final String userID = likedBy.getUid();

                if (userID != null){

                    DatabaseReference UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);

                    // The listener stays attached while the row is bound and reapplies every
                    // field whenever this user's node changes.
                    likesViewHolder.userListener.listen(UserRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if (dataSnapshot.hasChild("name")){
                                String name = dataSnapshot.child("name").getValue().toString();
                                likesViewHolder.userName.setText(name);
                            }

                            if (dataSnapshot.hasChild("gender")){
                                String gender = dataSnapshot.child("gender").getValue().toString();
                                likesViewHolder.gender.setText(gender);

                                // The gender text is first set alone, then replaced when both age
                                // and location exist. For example, gender female, age 25 and
                                // location Oslo give female, 25 Years, Oslo.
                                if (dataSnapshot.hasChild("age") && dataSnapshot.hasChild("location")){
                                    String age = ", " + dataSnapshot.child("age").getValue().toString();
                                    String location = dataSnapshot.child("location").getValue().toString();
                                    likesViewHolder.gender.setText(dataSnapshot.child("gender").getValue().toString() + age + " Years, " + location);
                                }

                            }

                            if (dataSnapshot.hasChild("image")){
                                String userImage = dataSnapshot.child("image").getValue().toString();
                                // Picasso shows ph_user while loading and scales larger images
                                // down to 300x300.
                                Picasso.get().load(userImage).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(likesViewHolder.userImage);

                            }

                            if (dataSnapshot.hasChild("userState") && dataSnapshot.hasChild("userState")) {

                                String state = dataSnapshot.child("userState").getValue().toString();

                                // Only the exact values online and offline change the indicator;
                                // any other state leaves its visibility as it was.
                                if (state.equals("online")) {
                                    likesViewHolder.userOnlineStatus.setVisibility(View.VISIBLE);
                                }

                                else if (state.equals("offline")) {
                                    likesViewHolder.userOnlineStatus.setVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // Tapping the avatar opens the liker's profile, passing the uid as USERID.
                    likesViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ViewStoryLikesActivity.this, ViewProfileActivity.class);
                            intent.putExtra("USERID", userID);
                            startActivity(intent);
                        }
                    });

                }



            }

            @NonNull
            @Override
            public LikesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.liked_item, viewGroup, false);

                return new LikesViewHolder(view);
            }

            @Override
            public void onViewRecycled(@NonNull LikesViewHolder likesViewHolder) {
                // Releases the profile listener attached in onBindViewHolder when the row is
                // recycled.
                likesViewHolder.userListener.clear();
            }
        };

        // With no pooled holders for view type 0, every bound row starts from a fresh holder whose
        // indicator has the layout's default visibility.
        recyclerLikes.getRecycledViewPool().setMaxRecycledViews(0,0);

        recyclerLikes.setAdapter(likesRecyclerAdapter);
        // Begins syncing with Story_likes; the stop in onStop must follow before the next onStart
        // builds another adapter.
        likesRecyclerAdapter.startListening();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        likesRecyclerAdapter.stopListening();
        recyclerLikes.setAdapter(null);
    }

    /**
     * Holds the row's views, including the online indicator this screen toggles.
     */
    public static class LikesViewHolder extends RecyclerView.ViewHolder{

        TextView gender, userName;
        ImageView userImage, userOnlineStatus;
        /**
         * Each holder owns one LiveListener, so a row tracks a single user's profile at a time.
         */
        final LiveListener userListener = new LiveListener();

        public LikesViewHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
            userOnlineStatus = itemView.findViewById(R.id.user_online_status);
        }
    }

}
