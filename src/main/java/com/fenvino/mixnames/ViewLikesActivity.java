/*
 * Shows a live list of the users stored under one user's Likes node, and fills each row from the
 * liking user's Users record. The user id arrives as the USERID intent extra in onCreate. onStart
 * builds the Likes reference from it, and RetrieveAllLikes wires a FirebaseUI adapter to that
 * query. Binding a row attaches a profile listener to its holder, and recycling the row clears it.
 * onStop stops and detaches the adapter, so every onStart builds a fresh one. A like whose Users
 * node is missing is deleted when its row is bound.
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

import java.util.Date;

public class ViewLikesActivity extends AppCompatActivity {

    /**
     * Holds the USERID extra, the child key under Likes whose entries are listed.
     */
    private String UserID;

    /**
     * This is the adapter's query root and the parent of the entries deleted on bind. It must be
     * assigned before RetrieveAllLikes runs, which is why onStart sets it first.
     */
    private DatabaseReference LikesRef;
    private FirebaseAuth mAuth;

    private RecyclerView recyclerLikes;
    private LinearLayoutManager linearLayoutManager;

    /**
     * A new adapter is built on each onStart and stopped in onStop, so no adapter outlives one
     * start/stop cycle.
     */
    private FirebaseRecyclerAdapter<LikedBy, LikesViewHolder> likesRecyclerAdapter;

    public ViewLikesActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_likes);

        // The id is only stored here; onStart needs it to build the Likes path.
        UserID = getIntent().getExtras().getString("USERID");
        recyclerLikes = findViewById(R.id.recycler_likes);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerLikes.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The path is Likes/<UserID>. The adapter maps each child of this node to one LikedBy row.
        LikesRef = FirebaseDatabase.getInstance().getReference().child("Likes").child(UserID);

        RetrieveAllLikes();

    }

    private void RetrieveAllLikes() {

        // While it is listening, FirebaseUI parses every child of LikesRef into a LikedBy and
        // keeps the row list in step with the database.
        FirebaseRecyclerOptions<LikedBy> options = new FirebaseRecyclerOptions.Builder<LikedBy>()
                .setQuery(LikesRef, LikedBy.class).build();

        likesRecyclerAdapter = new FirebaseRecyclerAdapter<LikedBy, LikesViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final LikesViewHolder likesViewHolder, int i, @NonNull LikedBy likedBy) {

                // When getUid() is null, the row stays as inflated: no listener, no click handler
                // and no clean-up.
                final String userID = likedBy.getUid();

                if (userID != null){

                    // Points at the liking user's profile, at Users/<uid>.
                    DatabaseReference UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);

                    if (UserRef != null) {

                        // The listener keeps firing on every later change to this user's node, so
                        // the row updates live for as long as it is bound.
                        likesViewHolder.userListener.listen(UserRef, new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // Each field below is applied only when present, so a profile
                                // without, say, gender keeps the layout's default text in that
                                // view.
                                if (dataSnapshot.exists()){

                                    if (dataSnapshot.hasChild("name")){
                                        String name = dataSnapshot.child("name").getValue().toString();
                                        likesViewHolder.userName.setText(name);
                                    }

                                    if (dataSnapshot.hasChild("gender")){
                                        String gender = dataSnapshot.child("gender").getValue().toString();
                                        likesViewHolder.gender.setText(gender);
                                    }

                                    if (dataSnapshot.hasChild("image")){
                                        String userImage = dataSnapshot.child("image").getValue().toString();
                                        // Picasso shows ph_user while loading. It shrinks larger
                                        // images to 150x150 and leaves smaller ones at their own
                                        // size.
                                        Picasso.get().load(userImage).placeholder(R.drawable.ph_user).resize(150, 150).onlyScaleDown().into(likesViewHolder.userImage);

                                    }

                                    if (dataSnapshot.hasChild("lastOnline")){
                                        // lastOnline is read as epoch milliseconds and compared
                                        // against the device clock.
                                        long previous = (long) dataSnapshot.child("lastOnline").getValue();
                                        long present = new Date().getTime();

                                        String dateStr = DateTimeDifference(previous, present);

                                        // A null result means the gap is under one second (for
                                        // example 400 ms), so the row shows now. Otherwise it
                                        // shows text such as Last Seen 3 hours ago.
                                        if (dateStr == null) {
                                            likesViewHolder.lastOnline.setText("now");
                                        }

                                        else {

                                            String lastOnline = "Last Seen " + dateStr ;
                                            likesViewHolder.lastOnline.setText(lastOnline);
                                        }
                                    }

                                } else {
                                    // The liking user no longer exists, so drop the stale like
                                    LikesRef.child(userID).removeValue();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    } else {
                        LikesRef.child(userID).removeValue();
                    }

                    // Tapping the avatar opens that user's profile, passing the uid as USERID.
                    likesViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ViewLikesActivity.this, ViewProfileActivity.class);
                            intent.putExtra("USERID", userID);
                            startActivity(intent);
                        }
                    });

                }

            }

            @NonNull
            @Override
            public LikesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // attachToRoot is false because the RecyclerView adds the row to itself.
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.liked_item, viewGroup, false);

                return new LikesViewHolder(view);
            }

            @Override
            public void onViewRecycled(@NonNull LikesViewHolder likesViewHolder) {
                // Pairs with the listen call in onBindViewHolder, releasing the holder's profile
                // listener when the row leaves the list.
                likesViewHolder.userListener.clear();
            }
        };

        // A pool size of 0 for view type 0, the only type this adapter produces, keeps no spare
        // holders. Every row bound after scrolling is therefore a freshly inflated LikesViewHolder
        // with default views.
        recyclerLikes.getRecycledViewPool().setMaxRecycledViews(0,0);

        recyclerLikes.setAdapter(likesRecyclerAdapter);
        // Starts syncing with the Likes query; rows appear as data arrives. The matching stop is
        // in onStop.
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
     * Holds a row's views from liked_item plus the LiveListener that ties the row to one user's
     * profile. ViewQuoteLikesActivity reuses this holder as well.
     */
    public static class LikesViewHolder extends RecyclerView.ViewHolder{

        TextView gender, userName, lastOnline;
        ImageView userImage, userOnlineStatus;
        final LiveListener userListener = new LiveListener();

        public LikesViewHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
            lastOnline = itemView.findViewById(R.id.last_online);
            userOnlineStatus = itemView.findViewById(R.id.user_online_status);
        }
    }

    // Returns the elapsed time as "N units ago", or null when under one second
    private String DateTimeDifference(long past, long present){

        // Splits the gap greedily into 360-day years, 30-day months, days, hours, minutes and
        // seconds, carrying each remainder on to the next unit. The L on 86400L keeps the products
        // in long arithmetic; the year span alone is 31,104,000,000 ms, beyond int range.
        long diff = present - past;

        long years  =   diff / (86400L * 360 * 1000);
        diff        =   diff % (86400L * 360 * 1000);

        long months =   diff / (86400L * 30 * 1000);
        diff        =   diff % (86400L * 30 * 1000);

        long days   =   diff / (86400L * 1000);
        diff        =   diff % (86400L * 1000);

        long hours  =   diff / (60 * 60 * 1000);
        diff        =   diff % (60 * 60 * 1000);

        long mins   =   diff / (60 * 1000);
        diff        =   diff % (60 * 1000);

        long sec    =   diff / 1000;

        // Only the largest nonzero unit is reported, truncated, with the singular form for exactly
        // 1. For example, 90,061,000 ms gives 0 years, 0 months and 1 day, so 1 day ago, and the
        // extra hour, minute and second are dropped.
        if (years >= 1){

            if (years > 1){
                return (String.valueOf(years) + " years ago");
            } else if (years == 1) {
                return (String.valueOf(years) + " year ago");
            }
        }

        else if (years < 1 && months >= 1){
            if (months > 1) {
                return (String.valueOf(months) + " months ago");
            } else if (months == 1) {
                return (String.valueOf(months) + " month ago");
            }
        }

        else if (months < 1 && days >= 1) {
            if (days > 1) {
                return (String.valueOf(days) + " days ago");
            } else if (days == 1) {
                return (String.valueOf(days) + " day ago");
            }
        }

        else if (days < 1 && hours >= 1){
            if (hours > 1) {
                return (String.valueOf(hours) + " hours ago");
            } else if (hours == 1) {
                return (String.valueOf(hours) + " hour ago");
            }
        }

        else if (hours < 1 && mins >= 1) {
            if (mins > 1) {
                return (String.valueOf(mins) + " minutes ago");
            } else if (mins == 1) {
                return (String.valueOf(mins) + " minute ago");
            }
        }

        else if (mins < 1 && sec >= 1) {
            if (sec > 1) {
                return (String.valueOf(sec) + " seconds ago");
            } else if (sec == 1) {
                return (String.valueOf(sec) + " second ago");
            }
        }

        // Reached when every unit is zero, that is, under 1000 ms. The caller shows that as now.
        return null;

    }

}
