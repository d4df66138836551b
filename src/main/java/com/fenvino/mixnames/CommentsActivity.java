/*
 * Shows and posts comments for one node under Comments, chosen by the DBREF string passed in the
 * Intent. onCreate reads that key and wires the post button. onStart subscribes to the current
 * user's Users node to track status and name, then builds a fresh FirebaseRecyclerAdapter in
 * DisplayComments; onStop clears the status listener and stops and detaches the adapter. Each row
 * shows a Comment's text and age and loads its author's name and photo from Users. Posting pushes
 * a new Comment and, when keyRef differs from the poster's uid, writes a notification record;
 * scroll state is saved in onPause and restored shortly after onResume.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;

public class CommentsActivity extends AppCompatActivity {

    private RecyclerView commentRecyclerList;
    private InterstitialAd mInterstitialAd;
    private TextView commentInput;
    private Button addCommentButton;
    private LinearLayoutManager linearLayoutManager;
    private DatabaseReference commentsRef;
    /**
     * status and myName are filled from the user's node in onStart's callback and stay null until
     * it fires; keyRef names the comments node and is also compared with the current uid when
     * posting.
     */
    private String keyRef, status, currentUserID, myName;
    private FirebaseRecyclerAdapter<Comment, CommentsViewHolder> adapter;
    private DatabaseReference StatusRef;
    /**
     * One listener for the current user's node, set in onStart and cleared in onStop.
     */
    private final LiveListener statusListener = new LiveListener();
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * An instance field here, so the saved scroll state lasts only as long as this activity object
     * and is null until its first onPause.
     */
    private Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;
    /**
     * Compared with the current uid in onBindViewHolder; when they match, the delete button is
     * shown on every comment.
     */
    private String AdminID = "7EqMBehMVsfmvaxr75QorhNt9uC3";
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() is null when no one is signed in and getExtras() is null when the
        // Intent carries no extras, so a signed-in user and a DBREF extra are preconditions of
        // opening this screen.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        keyRef = getIntent().getExtras().getString("DBREF");
        commentsRef = FirebaseDatabase.getInstance().getReference().child("Comments").child(keyRef);

        commentRecyclerList = findViewById(R.id.comments_recycler_list);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end anchors rows to the bottom, so with few comments they sit just
        // above the input.
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(true);
        commentRecyclerList.setLayoutManager(linearLayoutManager);

        commentInput = findViewById(R.id.input_comment);
        addCommentButton = findViewById(R.id.add_comment_button);
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the status "BLOCK" refuses a comment, with a message. No status field, or
                // any other value, lets the comment be posted.
                if (status == null || !status.equals("BLOCK")) {
                    if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                        UpdateCommentInDatabase();
                    } else {
                        Toast.makeText(CommentsActivity.this, "Write Comment first...", Toast.LENGTH_SHORT).show();
                    }

                } else if (status.equals("BLOCK")) {
                    Toast.makeText(CommentsActivity.this, "You're not allowed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        StatusRef = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID);
        // Keeps status, myName and the button's colour in step with the user's node. status and
        // myName stay null until the first callback arrives.
        statusListener.listen(StatusRef, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild("status")) {
                    status = dataSnapshot.child("status").getValue().toString();
                }
                if (dataSnapshot.hasChild("name")) {
                    myName = dataSnapshot.child("name").getValue().toString();
                }

                // The button's colour reflects the same rule the click handler enforces: blue
                // while posting is allowed, gray for the status BLOCK.
                if (status == null || !status.equals("BLOCK")) {
                    addCommentButton.setTextColor(getColor(R.color.blue));
                } else {
                    addCommentButton.setTextColor(getColor(R.color.gray));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // A new adapter is built on every start, because onStop detaches the previous one.
        DisplayComments();
    }

    private void DisplayComments() {
        FirebaseRecyclerOptions<Comment> options = new FirebaseRecyclerOptions.Builder<Comment>()
                .setQuery(commentsRef, Comment.class)
                .build();

        adapter = new FirebaseRecyclerAdapter<Comment, CommentsViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final CommentsViewHolder commentsViewHolder,
                                            final int position, @NonNull Comment comment) {

                final String userID = comment.getUserID();
                final String message = comment.getComment();
                final long addedOn = comment.getAddedOn();
                // The key comes from the snapshot reference at this position, so delete targets
                // the comment's database key rather than its list index.
                final String key = getRef(position).getKey();

                commentsViewHolder.comment.setText(message);

                // Only the author sees delete, unless the viewer has the admin uid; that check
                // runs second so it overrides the INVISIBLE set here, and INVISIBLE keeps the
                // button's space in the layout.
                if (userID.equals(currentUserID)) {
                    commentsViewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    commentsViewHolder.deleteButton.setVisibility(View.INVISIBLE);
                }

                if (currentUserID.equals(AdminID)) {
                    commentsViewHolder.deleteButton.setVisibility(View.VISIBLE);
                }

                long onTime = new Date().getTime();
                // This DateTimeDifference's largest unit is days, so a comment 400 days old reads
                // "Added 400 days ago", and one under a second old reads "Added now".
                String lastOnTime = DateTimeDifference(addedOn, onTime);
                if (lastOnTime == null) {
                    commentsViewHolder.addedOn.setText("Added now");
                } else {
                    commentsViewHolder.addedOn.setText("Added " + lastOnTime);
                }

                commentsViewHolder.userListener.listen(FirebaseDatabase.getInstance().getReference().child("Users").child(userID),
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChild("name")) {
                                    String userName = dataSnapshot.child("name").getValue().toString();
                                    commentsViewHolder.userName.setText(userName);
                                }

                                // userImage stays null when the node has no image; Picasso treats
                                // a null path as no request and shows the placeholder.
                                String userImage = null;
                                if (dataSnapshot.hasChild("image")) {
                                    userImage = dataSnapshot.child("image").getValue().toString();
                                }
                                Picasso.get().load(userImage).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(commentsViewHolder.userImage);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                // Tapping the avatar opens the author's profile, passing the uid under USERID.
                commentsViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentsActivity.this, ViewProfileActivity.class);
                        intent.putExtra("USERID", userID);
                        startActivity(intent);
                    }
                });

                commentsViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete runs only while the list holds more than one comment, so the last
                        // remaining comment cannot be removed from here.
                        if (adapter.getItemCount() > 1) {
                            commentsRef.child(key).removeValue();
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @NonNull
            @Override
            public CommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comment_line_item, parent, false);
                CommentsViewHolder commentsViewHolder = new CommentsViewHolder(view);
                return commentsViewHolder;
            }

            @Override
            public void onViewRecycled(@NonNull CommentsViewHolder commentsViewHolder) {
                // Pairs with the listen call in onBindViewHolder, so a recycled row drops its
                // previous author's subscription.
                commentsViewHolder.userListener.clear();
            }

        };

        // View type 0 is the only type here; a pool of size 0 discards recycled holders rather
        // than reusing them, and up to 20 off-screen rows stay cached.
        commentRecyclerList.getRecycledViewPool().setMaxRecycledViews(0, 0);
        commentRecyclerList.setAdapter(adapter);
        commentRecyclerList.setItemViewCacheSize(20);
        adapter.startListening();
    }

    /**
     * Holds one row's views and its own LiveListener for the author's Users node.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView userName, comment, addedOn;
        ImageView deleteButton, userImage;
        final LiveListener userListener = new LiveListener();

        public CommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            comment = itemView.findViewById(R.id.user_comment);
            addedOn = itemView.findViewById(R.id.comment_added_on);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        statusListener.clear();
        adapter.stopListening();
        commentRecyclerList.setAdapter(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Save RecyclerView state @ onPause
        mBundleRecyclerViewState = new Bundle();
        // onPause comes before onStop detaches the adapter, so the layout manager still has the
        // current position.
        mListState = commentRecyclerList.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restore RecyclerView state @ onResume()
        if (mBundleRecyclerViewState != null) {
            // Applied 50 ms after onResume, after onStart has attached a new adapter; nothing is
            // restored on the first resume because the Bundle is still null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    commentRecyclerList.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);
        }
    }

    /**
     * Trims the text, then turns newlines into spaces, so "  hi\nthere " is stored as "hi there";
     * push() creates a new child key for each comment.
     */
    private void UpdateCommentInDatabase() {
        String commentText = commentInput.getText().toString();
        commentText = commentText.trim().replace("\n", " ");
        Comment comment = new Comment(currentUserID, commentText);

        commentsRef.push().setValue(comment).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(CommentsActivity.this, "You added comment successfully...", Toast.LENGTH_SHORT).show();
                    commentInput.setText("");
                    // No notification is sent when the poster's uid equals keyRef; otherwise the
                    // message starts with myName and the topic is "notif_" plus keyRef.
                    if (!currentUserID.equals(keyRef)) {
                        String notifMessage = myName + " commented on your Story.";
                        String sendToTopic = "notif_" + keyRef;
                        sendCommentNotification(currentUserID, notifMessage, sendToTopic);
                    }

                } else {
                    // On failure the input text is kept and the exception's text is shown.
                    String message = task.getException().toString();
                    Toast.makeText(CommentsActivity.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Splits afterTime - beforeTime into days, hours, minutes and seconds and names only the
     * largest nonzero unit, singular for 1; days are not capped.
     */
    private String DateTimeDifference(long beforeTime, long afterTime) {
        String dateTime = null;
        String timeAgo;

        long updateTime = afterTime - beforeTime;
        long sec = 1000;
        long min = sec * 60;
        long hour = min * 60;
        long day = hour * 24;

        long days, hours, minutes, seconds;
        // For 90,061,000 ms, days is 1 and the remainder 3,661,000 gives hours 1, minutes 1 and
        // seconds 1, so the result is "1 day ago".
        days = updateTime / day;
        updateTime = updateTime % day;
        hours = updateTime / hour;
        updateTime = updateTime % hour;
        minutes = updateTime / min;
        updateTime = updateTime % min;
        // Under 1000 ms, or for a negative gap, every quotient is below 1, nothing is set and null
        // is returned, which the caller shows as "Added now".
        seconds = updateTime / sec;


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
        return dateTime;
    }

    /**
     * Writes one record with user_id, message and send_to_topic under Notifs/Story_comments with a
     * push key; nothing checks whether the write succeeds.
     */
    public static void sendCommentNotification(String user_id, String message, String topic) {
        DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference()
                .child("Notifs").child("Story_comments");
        HashMap<String, String> notifMap = new HashMap<>();
        notifMap.put("user_id", user_id);
        notifMap.put("message", message);
        notifMap.put("send_to_topic", topic);
        notificationRef.push().setValue(notifMap);
    }

}
