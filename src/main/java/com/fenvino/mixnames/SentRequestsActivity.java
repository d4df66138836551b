/*
 * Lists the requests the signed-in user has sent, with each row kept live with the recipient's
 * profile. onCreate reads the uid and sets up the RecyclerView; onStart builds the
 * Sent_Requests/<uid> reference and a new FirebaseRecyclerAdapter, which onStop stops and
 * detaches. Each row subscribes to Users/<recipient uid>, deletes the request when that entry is
 * gone, and opens the recipient's profile on tap. onPause and onResume keep the scroll position in
 * a static Bundle shared across instances, and DateTimeDifference renders send and last-seen times
 * as "N units ago".
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

public class SentRequestsActivity extends AppCompatActivity {

    private RecyclerView recyclerSentRequests;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in onStart, not onCreate, and read both by the adapter query and by the row callbacks
     * that delete stale requests.
     */
    private DatabaseReference SentRequestsRef;
    private FirebaseAuth mAuth;
    private String currentUserID;
    private String UserID;
    private FirebaseRecyclerAdapter<FriendRequest,RequestsViewHolder> sentRequestsRecyclerAdapter;
    private FirebaseUser currentUser;
    private InterstitialAd mInterstitialAd;

    // CONSTANT
    // Key for storing the Parcelable's state in the Bundle
    private final String KEY_RECYCLER_STATE = "sent_requests_recycler_state";
    /**
     * Static, so the scroll state survives this activity instance and is shared with any other; it
     * is null until the first onPause, and onResume checks for that.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_requests);

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        // Precondition: a user is signed in, because the uid scopes the request path built in
        // onStart.
        currentUserID = currentUser.getUid();

        recyclerSentRequests = findViewById(R.id.recycler_sent_requests);
        linearLayoutManager = new LinearLayoutManager(SentRequestsActivity.this);
        recyclerSentRequests.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // For uid "abc" this is Sent_Requests/abc, and each child becomes one row; it must be
        // assigned before RetrieveAllSentRequests reads it.
        SentRequestsRef = FirebaseDatabase.getInstance().getReference().child("Sent_Requests").child(currentUserID);

        RetrieveAllSentRequests();

    }

    /**
     * Each child under SentRequestsRef is read into a FriendRequest and bound to one row, and the
     * adapter follows database changes until onStop stops it.
     */
    private void RetrieveAllSentRequests() {

        FirebaseRecyclerOptions<FriendRequest> options = new FirebaseRecyclerOptions.Builder<FriendRequest>()
                .setQuery(SentRequestsRef, FriendRequest.class).build();
        this.sentRequestsRecyclerAdapter = new FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final RequestsViewHolder viewHolder, int position, @NonNull FriendRequest model) {
                // The uid here is the recipient's key under Users; the time is the send time in
                // epoch milliseconds.
                final String userID = model.getUid();
                final long sentTimeStamp = model.getTime();

                Date date=new Date();
                long currentTimeStamp=date.getTime();

                // A request sent 7,200,000 ms ago reads "Sent 2 hours ago"; a gap under one second
                // gives null and so "Sent now".
                String timeDifference = DateTimeDifference(sentTimeStamp, currentTimeStamp);

                if(timeDifference==null) {
                    viewHolder.sentTime.setText("Sent now");
                } else{
                    viewHolder.sentTime.setText("Sent " + timeDifference);
                }

                // A row with no uid is not deleted but collapsed in the else branch.
                if(userID != null) {
                    final DatabaseReference UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);
                    if (UserRef != null) {
                        // The listener stays attached while the row is bound and keeps writing
                        // into this holder on every profile change, so holders must not move to
                        // another position.
                        viewHolder.userListener.listen(UserRef, new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // This block re-runs on every change to the recipient's entry,
                                // rewriting each shown field.
                                if (snapshot.exists()) {
                                    if (snapshot.hasChild("name")) {
                                        final String userName = snapshot.child("name").getValue().toString();

                                        viewHolder.userName.setText(userName);
                                    }

                                    if (snapshot.hasChild("gender")) {

                                        // Shows gender alone unless both age and location exist,
                                        // in which case it becomes "gender, age Years, location".
                                        viewHolder.gender.setText(snapshot.child("gender").getValue().toString());

                                        if (snapshot.hasChild("age") && snapshot.hasChild("location")) {
                                            viewHolder.gender.setText(snapshot.child("gender").getValue().toString() + ", " + snapshot.child("age").getValue().toString() + " Years, " + snapshot.child("location").getValue().toString());
                                        }
                                    }

                                    if (snapshot.hasChild("image")) {
                                        // Scaled down to at most 300 by 300 and never enlarged;
                                        // ph_user shows until the load finishes.
                                        Picasso.get().load(snapshot.child("image").getValue().toString()).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(viewHolder.userImage);
                                    }

                                    if (snapshot.hasChild("lastOnline")) {
                                        // Read as a Long in epoch milliseconds; a gap under one
                                        // second shows "now", otherwise for example "Last Seen 5
                                        // days ago".
                                        long lastOnlineTimeStamp = ((Long) snapshot.child("lastOnline").getValue()).longValue();

                                        Date date1=new Date();
                                        long currentTimeStamp=date1.getTime();

                                        String lastOnlineTimeDifference = DateTimeDifference(lastOnlineTimeStamp, currentTimeStamp);

                                        if(lastOnlineTimeDifference==null) {
                                            viewHolder.lastOnline.setText("now");
                                        } else{
                                            viewHolder.lastOnline.setText("Last Seen " + lastOnlineTimeDifference);
                                        }
                                    }
                                } else{
                                    // A missing Users entry means the recipient's account no
                                    // longer exists, so the sent request is removed and the
                                    // adapter drops its row.
                                    SentRequestsRef.child(userID).removeValue();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }else{
                        SentRequestsRef.child(userID).removeValue();
                    }

                    // The photo and the row both start the profile screen with the recipient's uid
                    // under the USERID extra.
                    viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(SentRequestsActivity.this, ViewProfileActivity.class);
                            profileIntent.putExtra("USERID", userID);
                            startActivity(profileIntent);
                        }
                    });

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(SentRequestsActivity.this, ViewProfileActivity.class);
                            profileIntent.putExtra("USERID", userID);
                            startActivity(profileIntent);
                        }
                    });

                } else {
                    // Hides the row and shrinks its size and margins to zero so it takes no space.
                    viewHolder.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    param.setMargins(0,0,0,0);
                    param.height = 0;
                    param.width = 0;
                    viewHolder.itemView.setLayoutParams(param);

                }

            }

            @NonNull
            @Override
            public RequestsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_request_item, parent, false);
                RequestsViewHolder holder = new RequestsViewHolder(view);
                return holder;
            }

            @Override
            public void onViewRecycled(@NonNull RequestsViewHolder viewHolder) {
                // Called as RecyclerView recycles the holder; releases the subscription that
                // onBindViewHolder set up with listen.
                viewHolder.userListener.clear();
            }
        };

        // With a pool size of 0 for view type 0, holders are discarded rather than rebound to
        // another position.
        recyclerSentRequests.getRecycledViewPool().setMaxRecycledViews(0,0);
        recyclerSentRequests.setAdapter(this.sentRequestsRecyclerAdapter);
        // Up to 30 rows scrolled off screen stay cached for a quick return.
        recyclerSentRequests.setItemViewCacheSize(30);
        // Rows load only after this; it is paired with stopListening in onStop.
        this.sentRequestsRecyclerAdapter.startListening();

    }

    /**
     * Finds the row views once and hides lockButton on every row; the LiveListener belongs to this
     * holder for the user it shows.
     */
    public static class RequestsViewHolder extends RecyclerView.ViewHolder{

        TextView userName, gender, lastOnline, sentTime;

        ImageView userImage, lockButton;
        final LiveListener userListener = new LiveListener();

        public RequestsViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
            lastOnline = itemView.findViewById(R.id.last_online);
            sentTime = itemView.findViewById(R.id.time);
            lockButton = itemView.findViewById(R.id.lock_button);
            lockButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        sentRequestsRecyclerAdapter.stopListening();
        // The next onStart builds and sets a fresh adapter.
        recyclerSentRequests.setAdapter(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // save RecyclerView state
        mBundleRecyclerViewState = new Bundle();
        // Read in onPause while the rows and scroll position are still in the layout manager,
        // before onStop detaches the adapter.
        mListState = recyclerSentRequests.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // restore RecyclerView state
        if (mBundleRecyclerViewState != null) {
            // Applied 50 ms after onResume through a Handler on this thread, once onStart has set
            // the new adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    recyclerSentRequests.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);

        }

    }

    /**
     * Turns the millisecond gap current minus previous into the largest whole unit that reaches 1,
     * counting 30-day months and 360-day years, with a singular word for 1; it returns null for
     * gaps under a second or negative gaps.
     */
    private String DateTimeDifference(long previous, long current) {

        long difference = current - previous;

        final long ONE_SECOND = 1000; // in milliseconds = 1000ms
        final long ONE_MINUTE = ONE_SECOND * 60; // in milliseconds = 60 seconds * 1000ms = 60000 ms
        final long ONE_HOUR = ONE_MINUTE * 60; // in milliseconds = 60minute * 60000ms = 3600000ms
        final long ONE_DAY = ONE_HOUR * 24; // in milliseconds = 24 hours * 3600000ms = 86400000ms
        final long ONE_MONTH = ONE_DAY * 30; // in milliseconds = 30 days * 86400000ms = 2592000000ms
        final long ONE_YEAR = ONE_MONTH * 12; // in milliseconds = 12 months * 2592000000ms = 31104000000ms

        // Worked example: 2,600,000,000 ms gives year 0, month 1 and day 0, so the result is "1
        // month ago".
        long year = difference / ONE_YEAR;
        long temp_year = difference % ONE_YEAR;
        long month = temp_year / ONE_MONTH;
        long temp_month = temp_year % ONE_MONTH;
        long day = temp_month / ONE_DAY;
        long temp_day = temp_month % ONE_DAY;
        long hour = temp_day / ONE_HOUR;
        long temp_hour = temp_day % ONE_HOUR;
        long minute = temp_hour / ONE_MINUTE;
        long temp_minute = temp_hour % ONE_MINUTE;
        long second = temp_minute / ONE_SECOND;

        // The first unit of at least 1 wins; 25 hours gives day 1 and hour 1 and prints "1 day
        // ago".
        if(year >= 1) {
            if (year>1) {
                return String.valueOf(year) + " years ago";
            } else if(year==1){
                return String.valueOf(year) + " year ago";
            }
        } else if(year < 1 && month >= 1) {
            if (month>1) {
                return String.valueOf(month) + " months ago";
            } else if(month==1){
                return String.valueOf(month) + " month ago";
            }
        } else if(month < 1 && day >= 1) {
            if (day>1) {
                return String.valueOf(day) + " days ago";
            } else if(day==1){
                return String.valueOf(day) + " day ago";
            }
        } else if(day < 1 && hour >= 1) {
            if (hour>1) {
                return String.valueOf(hour) + " hours ago";
            } else if(hour==1){
                return String.valueOf(hour) + " hour ago";
            }
        } else if(hour < 1 && minute >= 1) {
            if (minute > 1) {
                return String.valueOf(minute) + " minutes ago";
            } else if (minute == 1) {
                return String.valueOf(minute) + " minute ago";
            }
        } else if(minute < 1 && second >= 1) {
            if (second > 1) {
                return String.valueOf(second) + " seconds ago";
            } else if (second == 1) {
                return String.valueOf(second) + " second ago";
            }
        }

        // No unit reached 1, so callers show their "now" text.
        return null;
    }

}
