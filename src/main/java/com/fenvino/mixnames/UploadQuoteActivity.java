/*
 * Publishes a quote image with an optional caption as a new child of "Quotes" in the Firebase
 * Realtime Database. onCreate reads the image URI and user id from the "IMAGE" and "USER" intent
 * extras. onStart previews the image, and the upload menu item builds a Quote and pushes it. The
 * user is sent to LoveQuotesActivity whether the write succeeds or fails.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class UploadQuoteActivity extends AppCompatActivity {
    private Button uploadButton;
    private ImageView quoteImage;
    private TextView caption;
    private String imageURI, currentUserID;
    private DatabaseReference QuotesRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_quote);

        QuotesRef = FirebaseDatabase.getInstance().getReference().child("Quotes");
        quoteImage = findViewById(R.id.set_quote_image);
        caption = findViewById(R.id.set_caption);
        uploadButton = findViewById(R.id.upload_button);

        // Both values are read once here and reused by the preview and by the upload.
        imageURI = getIntent().getStringExtra("IMAGE");
        currentUserID = getIntent().getStringExtra("USER");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The placeholder shows until loading finishes; onlyScaleDown shrinks large images to fit
        // 400x400 and keeps smaller ones at their own size.
        Picasso.get().load(imageURI).placeholder(R.drawable.ph_quote).resize(400, 400).onlyScaleDown().into(quoteImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        String captionText;
        if (id == R.id.upload_button) {
            // The caption is trimmed and its newlines become spaces, e.g. " Hi\nthere " becomes
            // "Hi there". An empty result leaves the quote's caption unset.
            captionText = caption.getText().toString().trim();
            captionText = captionText.replace("\n"," ");
            Quote quote = new Quote();
            quote.setQuoteImage(imageURI);
            if(!(TextUtils.isEmpty(captionText))) {
                quote.setCaption(captionText);
            }
            quote.setSharedByUser(currentUserID);
            quote.setSharedOn(new Date().getTime());
            // Every new quote starts with zero views.
            quote.setTotalViews(0);

            // push() creates a new unique key, so each upload adds a quote rather than replacing
            // one.
            QuotesRef.push().setValue(quote)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {

                                        Toast.makeText(UploadQuoteActivity.this, "Quote uploaded successfully..", Toast.LENGTH_SHORT).show();
                                        SendUserToLoveQuotesActivity();
                                    } else {
                                        String message = task.getException().toString();
                                        Toast.makeText(UploadQuoteActivity.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                                        // The failure case also navigates away, so the screen
                                        // closes on either outcome.
                                        SendUserToLoveQuotesActivity();
                                    }
                                }
                            }
                    );
        }
        return super.onOptionsItemSelected(item);
    }

    private void SendUserToLoveQuotesActivity(){
        Intent mainIntent = new Intent(UploadQuoteActivity.this, LoveQuotesActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back does not return to the
        // upload screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
