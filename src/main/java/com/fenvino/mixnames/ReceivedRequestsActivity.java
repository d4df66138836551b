/*
 * Lists the friend requests stored under Received_Requests for the signed-in user and shows each
 * sender's profile next to how long ago the request arrived. onCreate resolves the user id and the
 * two database references, and it must run before onStart, which reads them. onStart marks the
 * user online and builds a fresh FirebaseUI adapter that streams the requests; onStop stops that
 * adapter and detaches it. Each bound row also listens to the sender's Users entry, filling in
 * name, details, photo and last-seen time, and deletes the request once that entry no longer
 * exists. The list's scroll position is saved in onPause into a static Bundle and restored shortly
 * after onResume.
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

public class ReceivedRequestsActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private RecyclerView recyclerReceivedRequests;
    private DatabaseReference ReceivedRequestsRef, UsersRef;
    private FirebaseUser currentUser;
    private String currentUserID, UserID;
    private LinearLayoutManager linearLayoutManager;
    private FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder> receivedRequestsRecyclerAdapter;
    private InterstitialAd mInterstitialAd;

    /**
     * Key under which the layout manager's saved state is stored in mBundleRecyclerViewState.
     */
    private final String KEY_RECYCLER_STATE = "received_requests_recycler_state";
    /**
     * Static, so the saved scroll state outlives this activity instance and a later instance of
     * the class restores it in onResume; it stays null until the first onPause.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_requests);

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        // getCurrentUser is dereferenced at once, so this screen requires a signed-in user at the
        // time it is created.
        currentUserID = currentUser.getUid();

        recyclerReceivedRequests = findViewById(R.id.recycler_received_requests);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerReceivedRequests.setLayoutManager(linearLayoutManager);

        // The children of this node are the requests sent to the current user; the row code
        // deletes a child by the sender's uid, so each request is expected to be stored under that
        // uid.
        ReceivedRequestsRef = FirebaseDatabase.getInstance().getReference().child("Received_Requests").child(currentUserID);
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Users");
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (currentUserID != null) {
            updateUserStatus("online");
        }

        // Runs on every onStart, so each return to the screen builds a new adapter; onStop has
        // already stopped and detached the previous one.
        RetrieveAllReceivedRequests();
    }


    /**
     * Stamps the current user's Users entry with the given state and with lastOnline as epoch
     * milliseconds from Date.getTime, the same unit that DateTimeDifference subtracts.
     */
    private void updateUserStatus(String status) {

        long mTime = new Date().getTime();

        UsersRef.child(currentUserID).child("userState").setValue(status);
        UsersRef.child(currentUserID).child("lastOnline").setValue(mTime);

    }

    /**
     * Binds the list to a FirebaseUI adapter whose query is the user's whole Received_Requests
     * node, with no ordering or limit, then starts it listening; the stopListening call in onStop
     * pairs with the start here.
     */
    private void RetrieveAllReceivedRequests() {

        FirebaseRecyclerOptions<FriendRequest> options =
                new FirebaseRecyclerOptions.Builder<FriendRequest>().setQuery(ReceivedRequestsRef, FriendRequest.class).build();

        receivedRequestsRecyclerAdapter =
                new FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull final RequestsViewHolder viewHolder, int i, @NonNull FriendRequest model) {

                        // The request carries the sender's uid and the time it was sent; that time
                        // is compared with the device clock in milliseconds.
                        final String userID = model.getUid();
                        final long time = model.getTime();
                        long mTime = new Date().getTime();
                        // Under one second, or with a send time ahead of this device's clock,
                        // DateTimeDifference returns null and the row reads "Received now"; a gap
                        // of 3,000 ms gives "Received 3 seconds ago".
                        String detailed_time = DateTimeDifference(time, mTime);
                        if (detailed_time == null) {
                            viewHolder.sentTime.setText("Received now");
                        } else {
                            viewHolder.sentTime.setText("Received " + detailed_time);
                        }

                        if (userID != null) {
                            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);

                            if (userRef != null) {
                                // The listener keeps firing on every later change to that user
                                // while this row is bound. Each change rewrites this holder's
                                // views, not just the first load.
                                viewHolder.userListener.listen(userRef, new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {

                                            if (dataSnapshot.hasChild("name")) {
                                                viewHolder.userName.setText(dataSnapshot.child("name").getValue().toString());
                                            }

                                            if (dataSnapshot.hasChild("gender")) {
                                                viewHolder.gender.setText(dataSnapshot.child("gender").getValue().toString());
                                                // When age and location are both present, the
                                                // gender-only text is overwritten, for example
                                                // "Female, 30 Years, Lyon"; if either is missing,
                                                // only the gender is shown.
                                                if (dataSnapshot.hasChild("age") && dataSnapshot.hasChild("location")) {
                                                    viewHolder.gender.setText(dataSnapshot.child("gender").getValue().toString() + ", " + dataSnapshot.child("age").getValue().toString() + " Years, " + dataSnapshot.child("location").getValue().toString());
                                                }
                                            }

                                            if (dataSnapshot.hasChild("image")) {
                                                // Picasso shows the placeholder until the photo
                                                // loads and resizes it to 300 by 300 only when the
                                                // source is larger.
                                                Picasso.get().load(dataSnapshot.child("image").getValue().toString()).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(viewHolder.userImage);
                                            }

                                            if (dataSnapshot.hasChild("lastOnline")) {
                                                // The cast expects lastOnline to be stored as a
                                                // whole number, as updateUserStatus writes it.
                                                long mLastOnline = (long) dataSnapshot.child("lastOnline").getValue();
                                                long mTime = new Date().getTime();
                                                String detailed_time = DateTimeDifference(mLastOnline, mTime);
                                                // The same null rule as for the request time
                                                // applies: a gap under one second shows "now".
                                                if (detailed_time == null) {
                                                    viewHolder.lastOnline.setText("now");
                                                } else {
                                                    viewHolder.lastOnline.setText("Last Seen " + detailed_time);
                                                }
                                            }
                                        } else {
                                            // the requesting user no longer exists, drop the stale request
                                            ReceivedRequestsRef.child(userID).removeValue();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            } else {
                                ReceivedRequestsRef.child(userID).removeValue();
                            }

                            // Both the photo and the whole row open ViewProfileActivity, passing
                            // the sender's uid under the USERID extra.
                            viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(ReceivedRequestsActivity.this, ViewProfileActivity.class);
                                    mIntent.putExtra("USERID", userID);
                                    startActivity(mIntent);
                                }
                            });

                            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mIntent = new Intent(ReceivedRequestsActivity.this, ViewProfileActivity.class);
                                    mIntent.putExtra("USERID", userID);
                                    startActivity(mIntent);
                                }
                            });
                        }
                    }

                    @NonNull
                    @Override
                    public RequestsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                        // Inflated against the parent for its layout params but not attached;
                        // RecyclerView adds the view itself.
                        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_request_item, viewGroup, false);
                        RequestsViewHolder holder = new RequestsViewHolder(view);
                        return holder;
                    }

                    @Override
                    public void onViewRecycled(@NonNull RequestsViewHolder viewHolder) {
                        // Called when a row is taken off screen for reuse; it pairs with the
                        // listen call in onBindViewHolder, so the holder's subscription is cleared
                        // before the holder can be bound to another request.
                        viewHolder.userListener.clear();
                    }
                };
        // A pool size of zero for view type 0, the only type this adapter produces, means recycled
        // holders are discarded rather than reused. The 30-view cache keeps recently scrolled-off
        // rows ready to reattach without rebinding.
        recyclerReceivedRequests.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerReceivedRequests.setAdapter(receivedRequestsRecyclerAdapter);
        recyclerReceivedRequests.setItemViewCacheSize(30);
        // Starts the stream of request snapshots, so rows appear as data arrives.
        receivedRequestsRecyclerAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        receivedRequestsRecyclerAdapter.stopListening();
        recyclerReceivedRequests.setAdapter(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // save RecyclerView state
        mBundleRecyclerViewState = new Bundle();
        // Captures the layout manager's state, including the scroll position, into the static
        // bundle on every pause.
        mListState = recyclerReceivedRequests.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restore RecyclerView state
        if (mBundleRecyclerViewState != null) {
            // The restore is posted to the main thread's looper to run 50 ms later rather than
            // inline; by then onStart has already attached the new adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    recyclerReceivedRequests.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);
        }
    }

    /**
     * Holds one request row's views; userListener is the per-row subscription to the sender's
     * Users entry, set in onBindViewHolder and cleared in onViewRecycled.
     */
    public static class RequestsViewHolder extends RecyclerView.ViewHolder {
        TextView userName, gender, sentTime, lastOnline;
        ImageView userImage, userOnlineStatus, lockButton;
        final LiveListener userListener = new LiveListener();

        public RequestsViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userOnlineStatus = itemView.findViewById(R.id.user_online_status);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
            lastOnline = itemView.findViewById(R.id.last_online);
            sentTime = itemView.findViewById(R.id.time);
            lockButton = itemView.findViewById(R.id.lock_button);
            // This screen never shows the lock button.
            lockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a millisecond gap into its largest whole unit with an English plural, using 30-day
     * months and 360-day years, and returns null when no unit reaches one. For example, 90,061,000
     * ms splits into years 0, months 0 and days 1, so the result is "1 day ago" even though an
     * hour, a minute and a second remain.
     */
    private String DateTimeDifference(long startDate, long endDate) {
        //milliseconds
        long different = endDate - startDate;

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long monthsInMilli = daysInMilli * 30;
        long yearsInMilli = monthsInMilli * 12;

        // Java's remainder keeps the sign, so a negative difference makes every count zero or
        // negative and the method falls through to null.
        long max_Years = different / yearsInMilli;
        long rem_years = different % yearsInMilli;
        long max_Months = rem_years / monthsInMilli;
        long rem_months = rem_years % monthsInMilli;
        long max_Days = rem_months / daysInMilli;
        long rem_days = rem_months % daysInMilli;
        long max_Hours = rem_days / hoursInMilli;
        long rem_hours = rem_days % hoursInMilli;
        long max_Minutes = rem_hours / minutesInMilli;
        long rem_minutes = rem_hours % minutesInMilli;
        long max_Seconds = rem_minutes / secondsInMilli;

        // Each later branch is reached only when every larger unit is zero, so only the top
        // non-zero unit is reported.
        if (max_Years >= 1) {
            if (max_Years > 1) {
                return String.valueOf(max_Years) + " years ago";
            } else if (max_Years == 1) {
                return String.valueOf(max_Years) + " year ago";
            }
        } else if (max_Years < 1 && max_Months >= 1) {
            if (max_Months > 1) {
                return String.valueOf(max_Months) + " months ago";
            } else if (max_Months == 1) {
                return String.valueOf(max_Months) + " month ago";
            }
        } else if (max_Months < 1 && max_Days >= 1) {
            if (max_Days > 1) {
                return String.valueOf(max_Days) + " days ago";
            } else if (max_Days == 1) {
                return String.valueOf(max_Days) + " day ago";
            }
        } else if (max_Days < 1 && max_Hours >= 1) {
            if (max_Hours > 1) {
                return String.valueOf(max_Hours) + " hours ago";
            } else if (max_Hours == 1) {
                return String.valueOf(max_Hours) + " hour ago";
            }
        } else if (max_Hours < 1 && max_Minutes >= 1) {
            if (max_Minutes > 1) {
                return String.valueOf(max_Minutes) + " minutes ago";
            } else if (max_Minutes == 1) {
                return String.valueOf(max_Minutes) + " minute ago";
            }
        } else if (max_Minutes < 1 && max_Seconds >= 1) {
            if (max_Seconds > 1) {
                return String.valueOf(max_Seconds) + " seconds ago";
            } else if (max_Seconds == 1) {
                return String.valueOf(max_Seconds) + " second ago";
            }
        }

        return null;
    }
}
