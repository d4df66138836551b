/*
 * Lists the users who liked one quote, reading Quote_likes/<id> with the id taken from the DBREF
 * extra, and fills each row live from the liker's Users record. It reuses ViewLikesActivity's row
 * holder and the liked_item layout. onStart builds the reference and a new FirebaseUI adapter.
 * Binding attaches a profile listener per row, recycling clears it, and onStop stops and detaches
 * the adapter. Unlike the profile likes list, it shows no last-online time and deletes nothing.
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

public class ViewQuoteLikesActivity extends AppCompatActivity {

    /**
     * Holds the DBREF extra, used as the child key under Quote_likes.
     */
    private String UserID;

    private DatabaseReference LikesRef;
    private FirebaseAuth mAuth;

    private RecyclerView recyclerLikes;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Typed on ViewLikesActivity.LikesViewHolder because that holder carries the LiveListener used
     * in binding and recycling.
     */
    private FirebaseRecyclerAdapter<LikedBy, ViewLikesActivity.LikesViewHolder> likesRecyclerAdapter;

    public ViewQuoteLikesActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_quote_likes);

        UserID = getIntent().getExtras().getString("DBREF");
        recyclerLikes = findViewById(R.id.recycler_likes);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerLikes.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Must be set before RetrieveAllLikes, because the adapter options take this reference as
        // their query.
        LikesRef = FirebaseDatabase.getInstance().getReference().child("Quote_likes").child(UserID);

        RetrieveAllLikes();

    }

    private void RetrieveAllLikes() {

        FirebaseRecyclerOptions<LikedBy> options = new FirebaseRecyclerOptions.Builder<LikedBy>()
                .setQuery(LikesRef, LikedBy.class).build();

        likesRecyclerAdapter = new FirebaseRecyclerAdapter<LikedBy, ViewLikesActivity.LikesViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final ViewLikesActivity.LikesViewHolder likesViewHolder, int i, @NonNull LikedBy likedBy) {

                // When there is no uid, the row stays as inflated, with no listener and no click
                // target.
                final String userID = likedBy.getUid();

                if (userID != null){

                    DatabaseReference UserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(userID);

                    likesViewHolder.userListener.listen(UserRef, new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // Fields are applied only when present, so a missing Users node leaves
                            // the row at its layout defaults.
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
                                // Loads the avatar the same way as the profile likes list, but
                                // caps it at 300x300.
                                Picasso.get().load(userImage).placeholder(R.drawable.ph_user).resize(300, 300).onlyScaleDown().into(likesViewHolder.userImage);

                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // Tapping the avatar opens the liker's profile, with the uid passed as USERID.
                    likesViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ViewQuoteLikesActivity.this, ViewProfileActivity.class);
                            intent.putExtra("USERID", userID);
                            startActivity(intent);
                        }
                    });

                }



            }

            @NonNull
            @Override
            public ViewLikesActivity.LikesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.liked_item, viewGroup, false);

                // The holder comes from ViewLikesActivity, so its name, gender and image views and
                // its LiveListener are the ones bound above.
                return new ViewLikesActivity.LikesViewHolder(view);
            }

            @Override
            public void onViewRecycled(@NonNull ViewLikesActivity.LikesViewHolder likesViewHolder) {
                // Releases the profile listener attached in onBindViewHolder once the row is
                // recycled.
                likesViewHolder.userListener.clear();
            }
        };

        // No spare holders are pooled for view type 0, so each bound row is a newly created
        // holder.
        recyclerLikes.getRecycledViewPool().setMaxRecycledViews(0,0);

        recyclerLikes.setAdapter(likesRecyclerAdapter);
        // The adapter begins syncing with Quote_likes; onStop must stop it.
        likesRecyclerAdapter.startListening();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter recycles every row, which drops the rows' listeners too.
        likesRecyclerAdapter.stopListening();
        recyclerLikes.setAdapter(null);
    }

    public static class LikesViewHolder extends RecyclerView.ViewHolder{

        TextView gender, userName;
        ImageView userImage;

        public LikesViewHolder(@NonNull View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.user_name);
            userImage = itemView.findViewById(R.id.user_image);
            gender = itemView.findViewById(R.id.gender);
        }
    }

}
