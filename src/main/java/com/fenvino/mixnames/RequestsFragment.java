/*
 * Shows the signed-in user's received requests as a live list, and marks that user online with a
 * fresh last-online time each time the screen starts. onCreateView reads the current uid and
 * builds the two database references. onStart writes the status and then builds a
 * FirebaseRecyclerAdapter over Received_Requests/<uid>; each row subscribes to the sender's Users
 * entry to fill in name, details, photo and last-seen text. onStop stops and detaches that
 * adapter, so every start builds a new one, while onPause and onResume carry the scroll position
 * through a static Bundle shared by all instances.
 */
package com.fenvino.mixnames;

import android.content.Context;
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
import androidx.fragment.app.Fragment;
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

public class RequestsFragment extends Fragment {

    private View FragmentView;
    private RecyclerView recyclerReceivedRequests;
    private LinearLayoutManager linearLayoutManager;
    /**
     * ReceivedRequestsRef points at Received_Requests/<current uid> and UsersRef at the Users
     * root; both are set in onCreateView and first used in onStart, so that order must hold.
     */
    private DatabaseReference ReceivedRequestsRef, UsersRef;
    private FirebaseAuth mAuth;
    private String currentUserID;
    private String UserID;
    private Context context;
    private FirebaseRecyclerAdapter<FriendRequest,RequestsViewHolder> receivedRequestsRecyclerAdapter;
    private FirebaseUser currentUser;
    private InterstitialAd mInterstitialAd;

    // CONSTANT
    // Key for storing the Parcelable's state in the Bundle
    private final String KEY_RECYCLER_STATE = "received_requests_recycler_state";
    /**
     * Static, so the saved scroll state outlives this fragment instance and is shared with any
     * other RequestsFragment; it stays null until the first onPause, which is what onResume
     * checks.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public RequestsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentView = inflater.inflate(R.layout.fragment_requests, container, false);
        // Kept for the row click handlers, which build their profile intents from it.
        context = getContext();

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        // Precondition: a user is signed in; this uid scopes both the request list and the status
        // writes.
        currentUserID = currentUser.getUid();

        recyclerReceivedRequests = FragmentView.findViewById(R.id.recycler_received_requests);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerReceivedRequests.setLayoutManager(linearLayoutManager);

        // For uid "abc" this is Received_Requests/abc, and each child under it becomes one row in
        // the list.
        ReceivedRequestsRef = FirebaseDatabase.getInstance().getReference().child("Received_Requests").child(currentUserID);
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Users");

        return FragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The status is written before the list is rebuilt; the check skips both writes when no
        // uid was read.
        if(currentUserID!=null) {
            updateUserStatus("online");
        }

        // A new adapter is built on every start because onStop detaches and drops the previous
        // one.
        RetrieveAllReceivedRequests();

    }

    /**
     * Writes two sibling fields under Users/<uid>: userState gets the given text and lastOnline
     * the device clock in epoch milliseconds, the same kind of value rows later read back and pass
     * to DateTimeDifference. The two setValue calls are separate writes.
     */
    private void updateUserStatus(String state){
        Date date=new Date();
        long time=date.getTime();

        UsersRef.child(currentUserID).child("userState").setValue(state);
        UsersRef.child(currentUserID).child("lastOnline").setValue(time);
    }

    /**
     * Each child of ReceivedRequestsRef is read into a FriendRequest and bound to one row; the
     * adapter keeps rows in step with the database until stopListening runs in onStop.
     */
    private void RetrieveAllReceivedRequests() {
        FirebaseRecyclerOptions<FriendRequest> options = new FirebaseRecyclerOptions.Builder<FriendRequest>()
                .setQuery(ReceivedRequestsRef, FriendRequest.class).build();
        this.receivedRequestsRecyclerAdapter = new FirebaseRecyclerAdapter<FriendRequest, RequestsViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final RequestsViewHolder viewHolder, int position, @NonNull FriendRequest model) {
                // The uid names the other user's Users entry; the time is the send time in epoch
                // milliseconds, compared against the device clock below.
                final String userID = model.getUid();
                final long sentTimeStamp = model.getTime();

                Date date=new Date();
                long currentTimeStamp=date.getTime();

                // For example, a request sent 90,000 ms ago gives "Received 1 minute ago", while a
                // gap under 1000 ms gives null and so "Received now".
                String timeDifference = DateTimeDifference(sentTimeStamp, currentTimeStamp);

                if(timeDifference==null) {
                    viewHolder.sentTime.setText("Received now");
                } else{
                    viewHolder.sentTime.setText("Received " + timeDifference);
                }

                // Rows with no uid are collapsed in the else branch rather than deleted, so they
                // stay in the adapter but take up no room.
                if(userID != null) {
                    final DatabaseReference UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);
                    if (UserRef != null) {
                        // The listener stays attached while the row is bound and rewrites this
                        // holder whenever the profile changes, which is why holders are kept out
                        // of the recycled pool below.
                        viewHolder.userListener.listen(UserRef, new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Every change to the user's entry re-runs this block, so each
                                // field shown is rewritten from current data.
                                if (snapshot.exists()) {
                                    if (snapshot.hasChild("name")) {
                                        final String userName = snapshot.child("name").getValue().toString();

                                        viewHolder.userName.setText(userName);
                                    }

                                    if (snapshot.hasChild("gender")) {

                                        // Gender is set alone first and then replaced by "gender,
                                        // age Years, location" only when both age and location
                                        // exist; for example F, 24 and X give "F, 24 Years, X".
                                        viewHolder.gender.setText(snapshot.child("gender").getValue().toString());

                                        if (snapshot.hasChild("age") && snapshot.hasChild("location")) {
                                            viewHolder.gender.setText(snapshot.child("gender").getValue().toString() + ", " + snapshot.child("age").getValue().toString() + " Years, " + snapshot.child("location").getValue().toString());
                                        }
                                    }

                                    if (snapshot.hasChild("image")) {
                                        // The ph_user placeholder shows until the image loads;
                                        // resize to 150 by 150 with onlyScaleDown shrinks large
                                        // images but never enlarges small ones.
                                        Picasso.get().load(snapshot.child("image").getValue().toString()).placeholder(R.drawable.ph_user).resize(150,150).onlyScaleDown().into(viewHolder.userImage);
                                    }

                                    if (snapshot.hasChild("lastOnline")) {
                                        // Read as a Long, the type updateUserStatus writes; a gap
                                        // under one second shows "now", and 3 hours shows "Last
                                        // Seen 3 hours ago".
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
                                    // No Users entry for this uid means that account is gone, so
                                    // the request is deleted from the current user's list, and the
                                    // adapter then drops the row.
                                    ReceivedRequestsRef.child(userID).removeValue();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }else{
                        ReceivedRequestsRef.child(userID).removeValue();
                    }

                    // The photo and the whole row open the same profile screen, passing the other
                    // user's uid under the USERID extra.
                    viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(context, ViewProfileActivity.class);
                            profileIntent.putExtra("USERID", userID);
                            startActivity(profileIntent);
                        }
                    });

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(context, ViewProfileActivity.class);
                            profileIntent.putExtra("USERID", userID);
                            startActivity(profileIntent);
                        }
                    });

                } else {
                    // The row is hidden and its layout params shrunk to zero size and margins so
                    // it leaves no gap in the list.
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
                // Runs when RecyclerView recycles this holder; the clear pairs with the listen
                // call in onBindViewHolder so a row's subscription is released along with the row.
                viewHolder.userListener.clear();
            }
        };

        // A pool size of 0 for view type 0 means holders of that type are discarded instead of
        // being handed to another position.
        recyclerReceivedRequests.getRecycledViewPool().setMaxRecycledViews(0,0);
        recyclerReceivedRequests.setAdapter(this.receivedRequestsRecyclerAdapter);
        // Up to 200 rows scrolled off screen are kept in the view cache for a quick return, apart
        // from the empty pool above.
        recyclerReceivedRequests.setItemViewCacheSize(200);
        // Rows appear only after this call; it is balanced by stopListening in onStop.
        this.receivedRequestsRecyclerAdapter.startListening();

    }

    /**
     * Looks up the row's views once and hides lockButton for every row; each holder owns one
     * LiveListener for the user it currently shows.
     */
    public static class RequestsViewHolder extends RecyclerView.ViewHolder{

        TextView userName, gender, lastOnline, sentTime;

        ImageView userOnlineStatus, userImage, lockButton;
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
            lockButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        receivedRequestsRecyclerAdapter.stopListening();
        // Until the next onStart installs a new adapter, the list is empty.
        recyclerReceivedRequests.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // save RecyclerView state
        mBundleRecyclerViewState = new Bundle();
        // onPause runs before onStop, so the layout manager still holds the rows and the current
        // scroll position when this is read.
        mListState = recyclerReceivedRequests.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // restore RecyclerView state
        if (mBundleRecyclerViewState != null) {
            // The restore is posted 50 ms later on this thread's Handler rather than applied
            // inside onResume, after onStart has installed the new adapter.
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
     * Splits current minus previous, in milliseconds, into whole years, months, days, hours,
     * minutes and seconds using fixed 30-day months and 360-day years, then reports only the
     * largest unit that is at least 1, in the singular when it equals 1. Callers turn null into
     * "now".
     */
    private String DateTimeDifference(long previous, long current) {

        long difference = current - previous;

        final long ONE_SECOND = 1000; // in milliseconds = 1000ms
        final long ONE_MINUTE = ONE_SECOND * 60; // in milliseconds = 60 seconds * 1000ms = 60000 ms
        final long ONE_HOUR = ONE_MINUTE * 60; // in milliseconds = 60minute * 60000ms = 3600000ms
        final long ONE_DAY = ONE_HOUR * 24; // in milliseconds = 24 hours * 3600000ms = 86400000ms
        final long ONE_MONTH = ONE_DAY * 30; // in milliseconds = 30 days * 86400000ms = 2592000000ms
        final long ONE_YEAR = ONE_MONTH * 12; // in milliseconds = 12 months * 2592000000ms = 31104000000ms

        // Worked example: 93,784,000 ms gives year 0, month 0, day 1, hour 2, minute 3 and second
        // 4, which is reported as "1 day ago".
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

        // The first unit of at least 1 decides the text; for example, 40 days gives month 1 and
        // day 10 and prints "1 month ago".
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

        // Reached when the gap is under 1000 ms or negative, because then no unit reaches 1.
        return null;
    }

}
