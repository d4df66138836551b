/*
 * Shows the signed-in user's blocked list, read live from Users/<uid>/blocked, and lets each entry
 * be unblocked. onCreate reads the uid and sets up the list. onStart builds the reference and a
 * new FirebaseRecyclerAdapter through RetrieveAllBlocked, and onStop stops and detaches that
 * adapter, so each start gets a fresh one. Each row binds one FriendRequest entry, then loads the
 * blocked user's own Users node through the holder's LiveListener to fill in the name, details,
 * photo and last-seen text. onPause saves the scroll position into a static Bundle and onResume
 * reapplies it shortly after, while DateTimeDifference turns millisecond gaps into "N unit ago"
 * text.
 */
package com.fenvino.mixnames;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class BlockedActivity extends AppCompatActivity {
    private RecyclerView recyclerBlocked;
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onStart, not onCreate; the adapter query and both cleanup removals in the row
     * callbacks use it, so RetrieveAllBlocked must run after it is assigned.
     */
    private DatabaseReference BlockedRef;
    private LinearLayoutManager linearLayoutManager;
    private FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder> blockedRecyclerAdapter;
    private String currentUserID, UserID;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    private final String KEY_RECYCLER_STATE = "blocked_recycler_state";
    /**
     * Static, so the last saved scroll state is shared by every instance of this screen in the
     * process and survives the activity being recreated; it stays null until the first onPause.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;

    public BlockedActivity() {
        // Required empty public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        // getCurrentUser() returns null when nobody is signed in, so a signed-in user is a
        // precondition of opening this screen; the uid then stays fixed for the activity's life.
        currentUserID = currentUser.getUid();


        recyclerBlocked = findViewById(R.id.recycler_blocked);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerBlocked.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built here, right before RetrieveAllBlocked, which passes it to the adapter as its
        // query.
        BlockedRef = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID)
                .child("blocked");
        RetrieveAllBlocked();
    }

    /**
     * Creates a new adapter over BlockedRef, attaches it and starts listening; onStop stops and
     * detaches it, so each call pairs with one start/stop cycle.
     */
    private void RetrieveAllBlocked() {
        FirebaseRecyclerOptions<FriendRequest> blocked =
                new FirebaseRecyclerOptions.Builder<FriendRequest>()
                        .setQuery(BlockedRef, FriendRequest.class)
                        .build();

        blockedRecyclerAdapter = new FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder>(blocked) {
            @Override
            protected void onBindViewHolder(@NonNull final RequestsViewHolder requestsViewHolder, int i,
                                            @NonNull FriendRequest friendRequest) {

                // The entry's uid names the blocked user and its time is when the block was made;
                // a time 2 hours before now shows "Blocked 2 hours ago", while a gap under one
                // second, or a time in the future, gives null and "Blocked now".
                final String userID = friendRequest.getUid();
                final long SentTime = friendRequest.getTime();
                long currentTime = new Date().getTime();
                String lastOnTime = DateTimeDifference(SentTime, currentTime);

                if (lastOnTime == null) {
                    requestsViewHolder.sentTime.setText("Blocked now");
                } else {
                    requestsViewHolder.sentTime.setText("Blocked " + lastOnTime);
                }

                // A null uid cannot address a Users node, so the else branch collapses the row
                // instead of showing an empty card.
                if (userID != null) {
                    DatabaseReference UsersRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);
                    if (UsersRef != null) {
                        // The holder's LiveListener is given the user's node and this callback;
                        // onViewRecycled clears it when the row is recycled.
                        requestsViewHolder.userListener.listen(UsersRef, new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                // When the blocked user's node no longer exists, the else branch
                                // deletes the blocked entry keyed by that uid, and the adapter
                                // then drops the row from the list.
                                if (dataSnapshot.exists()) {
                                    if (dataSnapshot.hasChild("name")) {
                                        String requestUserName = dataSnapshot.child("name").getValue().toString();
                                        requestsViewHolder.userName.setText(requestUserName);
                                    }

                                    // Gender is shown alone first and is replaced by a combined
                                    // line only when both age and location exist, e.g. "Female, 25
                                    // Years, Rome".
                                    if (dataSnapshot.hasChild("gender")) {
                                        String gender = dataSnapshot.child("gender").getValue().toString();
                                        requestsViewHolder.gender.setText(gender);
                                        if (dataSnapshot.hasChild("age") && dataSnapshot.hasChild("location")) {
                                            String age = dataSnapshot.child("age").getValue().toString();
                                            String location = dataSnapshot.child("location").getValue().toString();
                                            String genderText = gender + ", " + age + " Years, " + location;
                                            requestsViewHolder.gender.setText(genderText);
                                        }
                                    }

                                    if (dataSnapshot.hasChild("image")) {
                                        String imageUrl = dataSnapshot.child("image").getValue().toString();
                                        // Picasso shows the placeholder until the image arrives,
                                        // and onlyScaleDown limits resizing to images larger than
                                        // 300 by 300.
                                        Picasso.get().load(imageUrl).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(requestsViewHolder.userImage);
                                    }

                                    if (dataSnapshot.hasChild("lastOnline")) {
                                        // The stored value is cast straight to long, so lastOnline
                                        // must be a numeric millisecond timestamp; one less than a
                                        // second old reads "now".
                                        long onTime = (long) dataSnapshot.child("lastOnline").getValue();
                                        long currentTime = new Date().getTime();
                                        String lastOnTime = DateTimeDifference(onTime, currentTime);

                                        if (lastOnTime == null) {
                                            requestsViewHolder.lastOnline.setText("now");
                                        } else {
                                            requestsViewHolder.lastOnline.setText("Last Seen " + lastOnTime);
                                        }
                                    }


                                } else {
                                    BlockedRef.child(userID).removeValue();

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    } else {
                        BlockedRef.child(userID).removeValue();
                    }
                } else {
                    // Zeroing the margins, height and width as well as hiding the row keeps it
                    // from leaving a gap in the list.
                    requestsViewHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) requestsViewHolder.itemView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    params.height = 0;
                    params.width = 0;
                    requestsViewHolder.itemView.setLayoutParams(params);
                }

                // Removes only this user's entry under the current user's blocked node; the
                // adapter's listener then removes the row.
                requestsViewHolder.unblockBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FirebaseDatabase.getInstance().getReference().child("Users")
                                .child(currentUserID).child("blocked").child(userID).removeValue();
                        Toast.makeText(BlockedActivity.this, "Unblocked", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @NonNull
            @Override
            public RequestsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_blocked_item, parent, false);
                RequestsViewHolder viewHolder = new RequestsViewHolder(view);
                return viewHolder;
            }

            @Override
            public void onViewRecycled(@NonNull RequestsViewHolder requestsViewHolder) {
                // Pairs with the listen call in onBindViewHolder, so a recycled row drops its
                // previous user's subscription.
                requestsViewHolder.userListener.clear();
            }
        };

        // View type 0 is the only type this adapter creates; a pool size of zero discards recycled
        // holders instead of reusing them, and the cache of 30 keeps recently scrolled-off rows
        // bound without rebinding.
        recyclerBlocked.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerBlocked.setAdapter(blockedRecyclerAdapter);
        recyclerBlocked.setItemViewCacheSize(30);
        // Rows arrive only after startListening; onStop calls stopListening before detaching the
        // adapter.
        blockedRecyclerAdapter.startListening();

    }

    /**
     * Holds one row's views plus its own LiveListener, so each row's user-node subscription is
     * separate from the others.
     */
    public static class RequestsViewHolder extends RecyclerView.ViewHolder {
        TextView userName, sentTime, gender, lastOnline;
        ImageView userImage;
        Button unblockBtn;
        final LiveListener userListener = new LiveListener();

        public RequestsViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
            sentTime = itemView.findViewById(R.id.time);
            unblockBtn = itemView.findViewById(R.id.unblock_button);
            lastOnline = itemView.findViewById(R.id.last_online);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        blockedRecyclerAdapter.stopListening();
        // Once detached, the list has no adapter until the next onStart, where RetrieveAllBlocked
        // attaches a new one.
        recyclerBlocked.setAdapter(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save RecyclerView state @ onPause
        mBundleRecyclerViewState = new Bundle();
        // Runs before onStop detaches the adapter, so the layout manager still holds the current
        // scroll position.
        mListState = recyclerBlocked.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restore RecyclerView state @ onResume()
        if (mBundleRecyclerViewState != null) {
            // The saved state is applied 50 ms after onResume through this thread's Handler, by
            // which time onStart has attached the fresh adapter; the same Bundle is reused until
            // the next onPause replaces it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    recyclerBlocked.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);
        }
    }

    /**
     * Splits afterTime - beforeTime into years, months, days, hours, minutes and seconds, using
     * fixed 30-day months and 360-day years, and names only the largest nonzero unit, singular for
     * 1.
     */
    private String DateTimeDifference(long beforeTime, long afterTime) {
        String dateTime = null;
        String timeAgo;

        // For example, 45 days gives years 0 and months 1, so "1 month ago"; 400 days gives years
        // 1, so "1 year ago", and the leftover 40 days are ignored.
        long updateTime = afterTime - beforeTime;
        long sec = 1000;
        long min = sec * 60;
        long hour = min * 60;
        long day = hour * 24;
        long month = day * 30;
        long year = month * 12;

        long years, months, days, hours, minutes, seconds;
        years = updateTime / year;
        updateTime = updateTime % year;
        months = updateTime / month;
        updateTime = updateTime % month;
        days = updateTime / day;
        updateTime = updateTime % day;
        hours = updateTime / hour;
        updateTime = updateTime % hour;
        minutes = updateTime / min;
        updateTime = updateTime % min;
        // A gap under 1000 ms, or a negative one, leaves every quotient below 1, so no branch sets
        // dateTime and null is returned; callers turn null into "now".
        seconds = updateTime / sec;

        if (years >= 1) {
            if (years > 1) {
                timeAgo = String.valueOf(years);
                dateTime = timeAgo + " years ago";
            } else {
                timeAgo = String.valueOf(years);
                dateTime = timeAgo + " year ago";
            }
        } else if (years < 1) {
            if (months >= 1) {
                if (months > 1) {
                    timeAgo = String.valueOf(months);
                    dateTime = timeAgo + " months ago";
                } else {
                    timeAgo = String.valueOf(months);
                    dateTime = timeAgo + " month ago";
                }
            } else if (months < 1) {
                if (days >= 1) {
                    if (days > 1) {
                        timeAgo = String.valueOf(days);
                        dateTime = timeAgo + " days ago";
                    } else {
                        timeAgo = String.valueOf(days);
                        dateTime = timeAgo + " day ago";
                    }
                } else if (days < 1) {
                    if (hours >= 1) {
                        if (hours > 1) {
                            timeAgo = String.valueOf(hours);
                            dateTime = timeAgo + " hours ago";
                        } else {
                            timeAgo = String.valueOf(hours);
                            dateTime = timeAgo + " hour ago";
                        }
                    } else if (hours < 1) {
                        if (minutes >= 1) {
                            if (minutes > 1) {
                                timeAgo = String.valueOf(minutes);
                                dateTime = timeAgo + " minutes ago";
                            } else {
                                timeAgo = String.valueOf(minutes);
                                dateTime = timeAgo + " minute ago";
                            }
                        } else if (minutes < 1) {
                            if (seconds >= 1) {
                                if (seconds > 1) {
                                    timeAgo = String.valueOf(seconds);
                                    dateTime = timeAgo + " seconds ago";
                                } else {
                                    timeAgo = String.valueOf(seconds);
                                    dateTime = timeAgo + " second ago";
                                }
                            }
                        }
                    }
                }
            }
        }
        return dateTime;
    }

}
