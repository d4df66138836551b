/*
 * Runs a shared group chat stored under the "group_chat" node of the Firebase Realtime Database.
 * It shows every message in a list and lets the signed-in user post new ones. onCreateView builds
 * the list and the send handler. onStart attaches live listeners that keep the user's status and
 * name and the "group_chat_feature" flag in fields, then builds and starts the list adapter. The
 * send handler reads those fields, so sending depends on that data having arrived. onStop detaches
 * all of these, and onPause and onResume carry the scroll position across in a static Bundle.
 */
package com.fenvino.mixnames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class GroupsFragment extends Fragment{

    private LinearLayoutManager linearLayoutManager;
    private FirebaseAuth mAuth;
    private DatabaseReference RootRef, UsersRef, GroupChatRef, NotifRef;
    private String currentUserID, status, userName, GroupChat;
    private long currentMessageCount;
    private EditText messageInput;
    private Button sendMessageButton;
    private RecyclerView messagesRecyclerList;
    private View FragmentView;
    private String chatUserID;
    private Context context;
    private final String KEY_RECYCLER_STATE = "group_chat_recycler_state";
    /**
     * Static, so the saved scroll state outlives this fragment instance and is picked up by
     * whichever instance resumes next in the same process.
     */
    private static Bundle mBundleRecyclerViewState;
    private Parcelable mListState = null;
    /**
     * Compared with currentUserID when binding rows; a match shows the delete button on every
     * message, not just the user's own.
     */
    private String AdminID = "YOUR_ADMIN_UID";
    private FirebaseRecyclerAdapter<Message, MessagesViewHolder> adapter;
    /**
     * Filled in onStart and cleared in onStop, so each start attaches the user-record and
     * feature-flag listeners again.
     */
    private final LiveListener userListener = new LiveListener(), featureListener = new LiveListener();

    public GroupsFragment() {
        // Required empty public constructor
    }

    private void addAdvertisement() {
        try {
            AdView mAdView = FragmentView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){
            Log.e("myerror",e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentView = inflater.inflate(R.layout.fragment_groups, container, false);
        context = getContext();
        mAuth = FirebaseAuth.getInstance();
        // Needs a signed-in user, because getCurrentUser() is dereferenced without a check.
        currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RootRef = FirebaseDatabase.getInstance().getReference();
        UsersRef = FirebaseDatabase.getInstance().getReference().child("Users");
        NotifRef = FirebaseDatabase.getInstance().getReference().child("Notifications");
        GroupChatRef = FirebaseDatabase.getInstance().getReference().child("group_chat");

        messagesRecyclerList = FragmentView.findViewById(R.id.messages_recycler_list);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setReverseLayout(false);
        // Stacking from the end keeps the list anchored at the bottom. Children are read in key
        // order and push keys sort by creation time, so the newest messages sit nearest the input.
        linearLayoutManager.setStackFromEnd(true);
        messagesRecyclerList.setLayoutManager(linearLayoutManager);

        messageInput = FragmentView.findViewById(R.id.input_message);
        sendMessageButton = FragmentView.findViewById(R.id.send_message_button);
        // Sends only when GroupChat is exactly "on" and status is not "BLOCK". While GroupChat is
        // still null, before the feature listener first delivers, a tap does nothing at all.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GroupChat!=null){
                    if (GroupChat.equals("on")){
                        // A null status, when the user record has no "status" child or has not
                        // loaded yet, is treated as allowed to send.
                        if(status==null || !status.equals("BLOCK")){
                            // Trimming first matters for the check below. For example, a reply
                            // prefix "@Ann: " trims to "@Ann:", which starts with "@" and ends
                            // with ":", so it is refused.
                            String messageText = messageInput.getText().toString().trim().replace("\n", " ");
                            if(messageText!=null && !TextUtils.isEmpty(messageText)){
                                int msgLength = messageText.length();
                                // a bare "@name:" reply prefix counts as an empty message
                                if(messageText.startsWith("@") && messageText.substring(msgLength-1, msgLength).equals(":")){
                                    Toast.makeText(context, "Write something...", Toast.LENGTH_SHORT).show();
                                }else{
                                    hideSoftKeyboard();
                                    messageInput.setText("");
                                    // Both uid fields are set to the sender. The adapter later
                                    // uses from_uid to choose alignment, delete rights and which
                                    // profile to load.
                                    Message message = new Message();
                                    message.from_uid = currentUserID;
                                    message.to_uid = currentUserID;
                                    message.type = "Sent";
                                    message.message = messageText;
                                    message.time = new Date().getTime();
                                    // push() creates a new time-ordered child. The adapter's own
                                    // query listener shows the new row, so nothing is added to the
                                    // list here.
                                    GroupChatRef.push().setValue(message).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                Toast.makeText(context, "Message Sent..", Toast.LENGTH_SHORT).show();
                                            }else{
                                                String err = task.getException().toString();
                                                Toast.makeText(context, "Error: "+err, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // The notification is queued right away, without waiting for
                                    // the message write to succeed. It is skipped if the user's
                                    // name has not loaded yet.
                                    if (userName!=null){
                                        String notifTitle = userName+" in Group Chat";
                                        sendNotificationToUser(currentUserID, notifTitle, messageText, "story_notifications");
                                    }
                                }
                            }else{
                                Toast.makeText(context, "Write something...", Toast.LENGTH_SHORT).show();
                            }
                        }else if(status.equals("BLOCK")){
                            messageInput.setText("");
                            Toast.makeText(context, "You're not allowed to Chat. Try later.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, "Can't send messages. Try Later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });




        return FragmentView;
    }

    /**
     * Forces the soft keyboard closed after a send: it sets the window's input mode to hidden,
     * then asks the input method to hide using the message field's window token.
     */
    public void hideSoftKeyboard() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keeps status and userName current for as long as the fragment is started. A later
        // "BLOCK" takes effect on the next tap without a restart.
        userListener.listen(UsersRef.child(currentUserID), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild("status")){
                    status = dataSnapshot.child("status").getValue().toString();
                }
                if(dataSnapshot.hasChild("name")){
                    userName = dataSnapshot.child("name").getValue().toString();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // A missing node or a cancelled read both leave GroupChat as "off". Any stored value is
        // stringified, and only the exact text "on" enables sending.
        featureListener.listen(RootRef.child("group_chat_feature"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    GroupChat = dataSnapshot.getValue().toString();
                }else{
                    GroupChat = "off";
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                GroupChat = "off";
            }
        });


        // Builds a new adapter on every start, because onStop stops and detaches the previous one.
        DisplayGroupChat();
    }

    private void DisplayGroupChat(){
        FirebaseRecyclerOptions<Message> options =
                new FirebaseRecyclerOptions.Builder<Message>()
                        .setQuery(GroupChatRef, Message.class)
                        .build();


        // Rows come straight from the group_chat query, and each bound row holds its own live
        // listener on the sender's profile.
        adapter = new FirebaseRecyclerAdapter<Message, MessagesViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final MessagesViewHolder holder, final int position, @NonNull Message model) {

                String toUserId = model.getTo_uid();
                final String fromUserId = model.getFrom_uid();
                String message_type = model.getType();

                String message_key = getRef(position).getKey();
                final DatabaseReference databaseReference = getRef(position);


                // Delete is visible to the AdminID account and to the author of the message;
                // everyone else gets it hidden.
                if(currentUserID.equals(AdminID)){
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }else{
                    if(currentUserID.equals(fromUserId)){
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                }


                holder.message.setText(model.getMessage());
                long addedOn = model.getTime();
                long currentTime = new Date().getTime();
                // A null result, for ages under one second or for a time later than the device
                // clock, is shown as "now".
                String cal = DateTimeDifference(addedOn, currentTime);
                if(cal==null){
                    holder.addedOn.setText("now");
                }else{
                    holder.addedOn.setText(cal);
                }

                if(holder.addedOn.getText().toString().contains("month")){
                    databaseReference.removeValue();
                }

                holder.messageType.setVisibility(View.GONE);

                // The user's own messages align right and have no reply button; other users'
                // messages align left and can be replied to.
                if(currentUserID.equals(fromUserId)){
                    holder.replyButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) holder.mainView.getLayoutParams ();
                    params.addRule (RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.mainView.setLayoutParams (params);
                }else{
                    holder.replyButton.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) holder.mainView.getLayoutParams ();
                    params.addRule (RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.mainView.setLayoutParams (params);
                }

                // Listens to the sender's profile so the name and avatar follow later edits.
                // onViewRecycled clears this listener.
                holder.userListener.listen(FirebaseDatabase.getInstance().getReference().child("Users").child(fromUserId), new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.hasChild("name")){
                            final String nameString = dataSnapshot.child("name").getValue().toString();
                            holder.userName.setText(nameString);
                        }

                        String imageString = null;

                        if(dataSnapshot.hasChild("image")){
                            imageString = dataSnapshot.child("image").getValue().toString();
                        }
                        // A missing image leaves imageString null, and Picasso then shows the
                        // ph_user placeholder. onlyScaleDown resizes only images larger than
                        // 200x200.
                        Picasso.get()
                                .load(imageString)
                                .placeholder(R.drawable.ph_user)
                                .resize(200,200)
                                .onlyScaleDown()
                                .into(holder.userImage);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


                holder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewProfileActivity.class);
                        intent.putExtra("USERID", fromUserId);
                        startActivity(intent);
                    }
                });

                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the name currently shown in the row. The cursor goes to the end so
                        // the user types after the "@name: " prefix.
                        messageInput.setText("@"+holder.userName.getText().toString()+": ");
                        messageInput.setFocusable(true);
                        messageInput.setSelection(messageInput.getText().length());
                    }
                });

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the message node. The adapter's query listener then drops the
                        // row for all clients.
                        databaseReference.removeValue();
                    }
                });

            }

            @NonNull
            @Override
            public MessagesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.message_line_item, viewGroup, false);

                return new MessagesViewHolder(view);
            }

            @Override
            public void onViewRecycled(@NonNull MessagesViewHolder holder) {
                // Stops the per-row profile listener so a holder leaving the list no longer
                // updates its views.
                holder.userListener.clear();
            }
        };

        // With a pool size of zero for view type 0, rows are not kept in the pool for reuse. The
        // cache of 200 keeps up to that many off-screen rows bound without rebinding.
        messagesRecyclerList.getRecycledViewPool().setMaxRecycledViews(0, 0);
        messagesRecyclerList.setAdapter(adapter);
        messagesRecyclerList.setItemViewCacheSize(200);
        // Starting the adapter attaches its query listener; onStop pairs this with stopListening.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        userListener.clear();
        featureListener.clear();
        // The adapter stops listening before it is detached, so no more updates reach a list that
        // is being torn down.
        adapter.stopListening();
        messagesRecyclerList.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the layout manager's scroll state each time the fragment pauses.
        mBundleRecyclerViewState = new Bundle();
        mListState = messagesRecyclerList.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Null until onPause has run once in this process, so the first resume restores nothing.
        if (mBundleRecyclerViewState != null) {
            // The Handler uses the main looper, and the restore runs 50 ms after resume instead of
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    messagesRecyclerList.getLayoutManager().onRestoreInstanceState(mListState);
                }
            }, 50);
        }

    }

    /**
     * Splits the gap between two millisecond timestamps into whole days, and hours, minutes and
     * seconds within the day, then reports only the largest non-zero unit. A negative gap makes
     * every part zero or negative, so it returns null.
     */
    private String DateTimeDifference(long start_msec, long end_msec){
        long diff = end_msec - start_msec;
        // Worked example: a diff of 90,061,000 gives day 1, hour 1, minute 1, second 1, and the
        // first branch returns "1 day ago".
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000)) % 24;
        long minute = (diff / (60 * 1000)) % 60;
        long second = (diff / 1000) % 60;

        // Only the largest unit is reported. For example, 3,725,000 ms gives day 0, hour 1 and
        // minute 2, and returns "1 hour ago".
        if (day>=1){
            if(day>1){
                return String.valueOf(day)+" days ago";
            }else if(day==1){
                return String.valueOf(day)+" day ago";
            }
        }else if(day<1 && hour>=1){
            if(hour>1){
                return String.valueOf(hour)+" hours ago";
            }else if(hour==1){
                return String.valueOf(hour)+" hour ago";
            }
        }else if(hour<1 && minute>=1){
            if(minute>1){
                return String.valueOf(minute)+" minutes ago";
            }else if(minute==1){
                return String.valueOf(minute)+" minute ago";
            }
        }else if(minute<1 && second>=1){
            if (second>1){
                return String.valueOf(second)+" seconds ago";
            }else if(second==1){
                return String.valueOf(second)+" second ago";
            }
        }
        // Reached when every unit is below one, meaning a gap under 1000 ms or a negative one.
        return null;
    }

    /**
     * Caches the row's views once per inflated item. Its listener is tied to this holder so
     * recycling can clear it.
     */
    public static class MessagesViewHolder extends RecyclerView.ViewHolder{
        TextView userName, message, addedOn, messageType;
        ImageView userImage, deleteButton, replyButton;
        RelativeLayout mainView;
        final LiveListener userListener = new LiveListener();

        public MessagesViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.main_view);
            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            message = itemView.findViewById(R.id.user_message);
            addedOn = itemView.findViewById(R.id.message_added_on);
            deleteButton = itemView.findViewById(R.id.delete_button);
            replyButton = itemView.findViewById(R.id.reply_button);
            messageType = itemView.findViewById(R.id.message_type);
        }
    }

    /**
     * Queues a notification record under "Notifications" with a push key. The write result is not
     * observed. The group chat passes the sender's own uid as user_key and a "<name> in Group
     * Chat" title in the from_user_name slot.
     */
    public static void sendNotificationToUser(String user_key, String from_user_name, String message, String send_to_topic){

        DatabaseReference notificationRef = FirebaseDatabase.getInstance().getReference().child("Notifications");

        HashMap<String, String> notificationMessage = new HashMap<>();
        notificationMessage.put("user_key", user_key);
        notificationMessage.put("from_user_name", from_user_name);
        notificationMessage.put("message", message);
        notificationMessage.put("send_to_topic", send_to_topic);

        notificationRef.push().setValue(notificationMessage);
    }
}
