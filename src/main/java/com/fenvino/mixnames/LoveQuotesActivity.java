/*
 * Lists the pictures stored under the Quotes node, each with its caption. onCreate only sets up
 * the RecyclerView. Each onStart builds a new FirebaseRecyclerAdapter over that node, attaches it
 * and starts it listening, so the rows follow database changes while the screen is visible, and
 * onStop stops that adapter. Each row loads its picture through Picasso and hides the caption view
 * when the record has none.
 */
package com.fenvino.mixnames;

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
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

/**
 * Shows the quotes under Quotes, each picture with its caption.
 */
public class LoveQuotesActivity extends AppCompatActivity {

    private RecyclerView recyclerQuotes;
    /**
     * Replaced on every onStart; onStop stops whichever adapter the matching onStart created.
     */
    private FirebaseRecyclerAdapter<Quote, QuotesViewHolder> quotesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_quotes);

        recyclerQuotes = findViewById(R.id.recycler_quotes);
        recyclerQuotes.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The query is the whole Quotes node with no ordering or limit, and each child is mapped
        // to a Quote.
        FirebaseRecyclerOptions<Quote> options = new FirebaseRecyclerOptions.Builder<Quote>()
                .setQuery(FirebaseDatabase.getInstance().getReference().child("Quotes"), Quote.class).build();

        quotesAdapter = new FirebaseRecyclerAdapter<Quote, QuotesViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull QuotesViewHolder holder, int position, @NonNull Quote quote) {
                // The placeholder shows until the image arrives; resize with onlyScaleDown brings
                // a picture larger than 400 by 400 pixels down to that size and leaves a smaller
                // one as it is.
                Picasso.get().load(quote.getQuoteImage()).placeholder(R.drawable.ph_quote).resize(400, 400).onlyScaleDown().into(holder.quoteImage);
                holder.caption.setText(quote.getCaption());
                // Only a null caption hides the view; an empty string keeps it visible. Visibility
                // is set both ways because holders are reused, so a row that was hidden before can
                // show a caption again.
                holder.caption.setVisibility(quote.getCaption() == null ? View.GONE : View.VISIBLE);
            }

            @NonNull
            @Override
            public QuotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_item, parent, false);
                return new QuotesViewHolder(view);
            }
        };

        recyclerQuotes.setAdapter(quotesAdapter);
        // Rows appear only after listening starts; until then the adapter holds no items.
        quotesAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startListening in onStart. Because onStart builds a fresh adapter each time,
        // the old one has to stop here, or it would go on listening beside the new one.
        quotesAdapter.stopListening();
    }

    public static class QuotesViewHolder extends RecyclerView.ViewHolder {
        ImageView quoteImage;
        TextView caption;

        public QuotesViewHolder(@NonNull View itemView) {
            super(itemView);
            quoteImage = itemView.findViewById(R.id.quote_image);
            caption = itemView.findViewById(R.id.caption);
        }
    }
}
