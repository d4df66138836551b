/*
 * Shows up to 50 users with the most recent lastOnline, newest first, in a list that three radio
 * buttons can filter by gender. Each filter tap, and each onStart, stops the current adapter and
 * builds a new one over the same query. ReversedFirebaseRecyclerAdapter flips the query's
 * ascending order so that the latest entries come first. Rows for users who lack a photo or a
 * gender, or who don't match the chosen gender, stay in the adapter but collapse to zero size.
 * onStart also stamps the signed-in user as online, and the scroll position is kept across pauses
 * in a static Bundle.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class RecentProfilesActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private RecyclerView recyclerUsers;
    private DatabaseReference UsersRef;
    private RadioButton maleButton, femaleButton, allButton;
    private String currentUserID, searchGender;
    private LinearLayoutManager linearLayoutManager;
    private ReversedFirebaseRecyclerAdapter<UserProfile, UsersViewHolder> usersRecyclerAdapter;
    private final String KEY_RECYCLER_STATE = "profiles_recycler_state";
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;

    /**
     * Loads a banner ad into the layout's adView; any exception is logged under the tag "myerror"
     * and swallowed, so the screen still opens.
     */
    private void addAdvertisement() {
        try {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("myerror", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_profiles);

        addAdvertisement();

        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user at creation, since getCurrentUser is dereferenced directly.
        currentUserID = mAuth.getCurrentUser().getUid();

        recyclerUsers = findViewById(R.id.recycler_users);
        linearLayoutManager = new LinearLayoutManager(this);
        // Keeps the normal top-down layout; the newest-first order comes from the adapter's
        // reversal, not from the layout manager.
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(false);
        recyclerUsers.setLayoutManager(linearLayoutManager);

        maleButton = findViewById(R.id.filter_male);
        femaleButton = findViewById(R.id.filter_female);
        allButton = findViewById(R.id.filter_all);

        // Each filter button sets searchGender and then rebuilds the adapter. onBindViewHolder
        // reads the value at bind time and compares it with equals, so "Male" matches only that
        // exact spelling and case; the null set by allButton shows every complete profile.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchGender = "Male";
                RetrieveAllUsers();
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchGender = "Female";
                RetrieveAllUsers();
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchGender = null;
                RetrieveAllUsers();
            }
        });

        // Set last in onCreate; the click listeners above read it only when tapped, after onCreate
        // has finished.
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Users");
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (currentUserID != null) {
            // Sets the current user's lastOnline to now, which is the value the list is ordered
            // by.
            updateUserStatus("online");
        }

        RetrieveAllUsers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter stays set on the RecyclerView; onStart replaces it with a new one.
        usersRecyclerAdapter.stopListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // save RecyclerView state
        mBundleRecyclerViewState = new Bundle();
        // Saved into the static bundle, which every instance of this activity shares.
        mListState = recyclerUsers.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // restore RecyclerView state
        if (mBundleRecyclerViewState != null) {
            // Posted to run 50 ms after onResume, by which time onStart has set up the new
            // adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    recyclerUsers.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);
        }
    }

    /**
     * Mirrors positions in getItem and in the change notices. With 50 items, position 0 reads
     * index 49, the highest lastOnline.
     */
    public abstract class ReversedFirebaseRecyclerAdapter<T, VH> extends FirebaseRecyclerAdapter<UserProfile, UsersViewHolder> {

        public ReversedFirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<UserProfile> options) {

            super(options);
        }

        // reads items from the end so the most recently online users come first
        @Override
        public UserProfile getItem(int position) {

            return super.getItem(getItemCount() - (position + 1));
        }

        // FirebaseUI's indices point into the snapshot list as it is after the change, which held
        // one item more before a removal
        @Override
        public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
            // Worked case: with 50 items, the one at snapshot index 10 is removed. Afterwards
            // getItemCount is 49 and last is 49, so position 39 is removed, the row that index
            // filled before (50 − 1 − 10). An ADDED item at index 10 in a list now 50 long maps,
            // with last = 49, to position 39 as well.
            int last = getItemCount() - (type == ChangeEventType.REMOVED ? 0 : 1);
            super.onChildChanged(type, snapshot, last - newIndex, last - oldIndex);
        }

    }

    /**
     * Builds the query, wraps it in a reversed adapter, attaches that adapter and starts it
     * listening; it is called from onStart and from each filter tap.
     */
    private void RetrieveAllUsers() {
        // A filter tap replaces the adapter, so the one before stops listening first.
        if (usersRecyclerAdapter != null) {
            usersRecyclerAdapter.stopListening();
        }

        // orderByChild sorts ascending, so limitToLast(50) keeps the 50 largest lastOnline values,
        // and the reversed adapter puts the largest at the top.
        Query query = UsersRef.orderByChild("lastOnline").limitToLast(50);

        FirebaseRecyclerOptions<UserProfile> options =
                new FirebaseRecyclerOptions.Builder<UserProfile>().setQuery(query, UserProfile.class).build();


        usersRecyclerAdapter =
                new ReversedFirebaseRecyclerAdapter<UserProfile, UsersViewHolder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull final UsersViewHolder holder, int i, @NonNull UserProfile model) {

                    final String userID = model.getUid();
                    // The name is bound even when the row is hidden further down.
                    holder.userName.setText(model.getName());

                        if (model.getGender() != null) {
                            holder.gender.setText(model.getGender());
                            if (model.getAge() != null && model.getLocation() != null) {
                                // With age and location both present, the gender-only text is
                                // replaced by the combined line.
                                holder.gender.setText(model.getGender() + ", " + model.getAge() + " Years, " + model.getLocation());
                            }
                            if (searchGender != null) {
                                if (!searchGender.equals(model.getGender())) {
                                    // Hiding the view alone would still leave the row's height and
                                    // margins in the layout; zeroing width, height and margins
                                    // makes it take no space. The item stays in the adapter, so
                                    // its position and the reversal are unaffected.
                                    holder.itemView.setVisibility(View.GONE);
                                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                                    params.setMargins(0, 0, 0, 0);
                                    params.height = 0;
                                    params.width = 0;
                                    holder.itemView.setLayoutParams(params);
                                }
                            }
                        }

                    // A photo and a gender are both required; a user with a photo but no gender is
                    // hidden even under the all filter.
                    if (model.getImage() != null && model.getGender() != null) {
                        Picasso.get().load(model.getImage()).placeholder(R.drawable.ph_user).resize(150, 150).onlyScaleDown().into(holder.userImage);
                    } else {
                        holder.itemView.setVisibility(View.GONE);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        params.height = 0;
                        params.width = 0;
                        holder.itemView.setLayoutParams(params);
                    }

                    // Here only the photo, not the whole row, opens ViewProfileActivity with the
                    // user's uid.
                    holder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(RecentProfilesActivity.this, ViewProfileActivity.class);
                            mIntent.putExtra("USERID", userID);
                            startActivity(mIntent);
                        }
                    });
                }

                @NonNull
                @Override
                public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_profile_item, viewGroup, false);

                    UsersViewHolder holder = new UsersViewHolder(view);
                    return holder;
                }
            };
        // A pool size of zero for view type 0 means recycled holders are discarded rather than
        // reused. The cache of 500 is ten times the query's limit of 50, so every scrolled-off row
        // can stay cached.
        recyclerUsers.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerUsers.setAdapter(usersRecyclerAdapter);
        recyclerUsers.setItemViewCacheSize(500);
        usersRecyclerAdapter.startListening();
    }

    /**
     * Views of one profile row; the online indicator is always hidden on this screen.
     */
    public static class UsersViewHolder extends RecyclerView.ViewHolder {
        TextView userName, gender, lastOnline, time;
        ImageView userImage, userOnlineStatus;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            time = itemView.findViewById(R.id.time);
            lastOnline = itemView.findViewById(R.id.last_online);
            gender = itemView.findViewById(R.id.gender);
            userOnlineStatus = itemView.findViewById(R.id.user_online_status);
            userOnlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Writes userState and lastOnline, in epoch milliseconds, for the current user; lastOnline is
     * the child that RetrieveAllUsers orders by.
     */
    private void updateUserStatus(String status) {

        long mTime = new Date().getTime();

        UsersRef.child(currentUserID).child("userState").setValue(status);
        UsersRef.child(currentUserID).child("lastOnline").setValue(mTime);

    }

    /**
     * Returns the largest whole unit in the gap, with 30-day months and 360-day years. For
     * example, 34,560,000,000 ms (400 days) gives "1 year ago", and 3,599,000 ms gives "59 minutes
     * ago"; a gap under one second, or a negative one, gives null.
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

        // Each else-if is reached only when the unit before it is zero, so smaller units never
        // outrank a larger non-zero one.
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
