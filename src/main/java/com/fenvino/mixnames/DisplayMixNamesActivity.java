/*
 * Builds a list of blended names from two names passed in the launching intent, shows them in a
 * scrolling list, and speaks a name aloud when it is tapped. onCreate sets up a banner ad, starts
 * an interstitial load and the speech engine, and then fills list_of_names in two passes. The
 * first pass joins prefixes of the first name with pieces of the second, and the second pass does
 * the reverse. Only after both passes does it tell the adapter to refresh. Tapping an item shows a
 * toast, speaks the name through the shared textToSpeech field, and shows the interstitial if one
 * has loaded.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DisplayMixNamesActivity extends AppCompatActivity {

    private ShareActionProvider mShareActionProvider;
    String title, comp;
    File imgFile = null;

    TextToSpeech textToSpeech;

    private InterstitialAd mInterstitialAd;

    /**
     * Backing list for the adapter, which is built over this same list, so names added here appear
     * once notifyDataSetChanged runs. Nothing removes repeats, so a blend produced twice is listed
     * twice.
     */
    private ArrayList<String> list_of_names = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;
    private ListView list_mix_names;

    private final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Any exception from finding the view or loading the banner is logged under the "myerror" tag
     * instead of ending onCreate, so the screen still opens without a banner.
     */
    private void addAdvertisement()
    {
        try {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch(Exception e)
        {
            Log.e("myerror", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_mix_names);
        // The interstitial load runs asynchronously and fills mInterstitialAd later, while the
        // name lists are built below.
        addAdvertisement();
        loadInterstitial();

        // The callback reads the field textToSpeech, and the language is set only when init did not
        // report ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });

        Intent intent = getIntent();
        // Both extras must be non-null, because toUpperCase and length are called on them with no
        // check.
        String message1 = intent.getStringExtra("FIRST_NAME");
        String message2 = intent.getStringExtra("SECOND_NAME");

        TextView textView = findViewById(R.id.str_title);

        // For "ann" and "Bo" the title reads "ANN + BO".
        title = message1.toUpperCase()+" + "+ message2.toUpperCase();
        textView.setText(title);

        list_mix_names = findViewById(R.id.list_mix_names);

        // Each row uses layout_listview_buttons and puts its string into the list_content view.
        arrayAdapter = new ArrayAdapter(DisplayMixNamesActivity.this, R.layout.layout_listview_buttons, R.id.list_content,list_of_names);

        list_mix_names.setAdapter(arrayAdapter);

        // Join a prefix of one name with a piece of the other, depending on vowels at the joint; then the other way round
        for(int i=0;i<message1.length();i++)
        {
            // For "Al" and "Bo" this first pass adds abo, alb, albo and alo, in that order. If
            // either name is empty, neither pass adds anything, since each needs a character from
            // both names.
            for(int j=0;j<message2.length();j++)
            {
                // Checks that character i of the first name is not a, e, i, o or u in either case,
                // so y, digits and spaces count as consonants. Each matches call tests a
                // one-character string against a one-letter pattern, so it acts as an equality
                // test.
                if(!(message1.substring(i,i+1).matches("a") || message1.substring(i,i+1).matches("A")|| message1.substring(i,i+1).matches("e")|| message1.substring(i,i+1).matches("E")|| message1.substring(i,i+1).matches("i")|| message1.substring(i,i+1).matches("I")|| message1.substring(i,i+1).matches("o")|| message1.substring(i,i+1).matches("O")|| message1.substring(i,i+1).matches("u")|| message1.substring(i,i+1).matches("U")))
                {
                    // Consonant at the end of the prefix meets a vowel at j: every piece of the
                    // second name starting at j is appended, with m extending it one character at
                    // a time.
                    if(message2.substring(j,j+1).matches("a") || message2.substring(j,j+1).matches("A")|| message2.substring(j,j+1).matches("e")|| message2.substring(j,j+1).matches("E")|| message2.substring(j,j+1).matches("i")|| message2.substring(j,j+1).matches("I")|| message2.substring(j,j+1).matches("o")|| message2.substring(j,j+1).matches("O")|| message2.substring(j,j+1).matches("u")|| message2.substring(j,j+1).matches("U"))
                    {
                        for(int m=j;m<message2.length();m++)
                        {
                            comp = message1.substring(0,i+1).concat(message2.substring(j,m+1));
                            // Blends of two characters or fewer are dropped, so a one-letter
                            // prefix plus a one-letter piece never appears, and stored names are
                            // lowercased.
                            if(comp.length()>2)
                            {
                                list_of_names.add(comp.toLowerCase());
                            }
                        }
                    }
                    else
                    {
                        // Consonant meets consonant only when the prefix is the whole first name,
                        // so "Al" runs straight into "Bo" as alb and albo, while a shorter prefix
                        // ending in a consonant never does.
                        if(i+1==message1.length())
                        {
                            for(int m=j;m<message2.length();m++)
                            {
                                comp = message1.substring(0,i+1).concat(message2.substring(j,m+1));
                                if(comp.length()>2)
                                {
                                    list_of_names.add(comp.toLowerCase());
                                }
                            }
                        }
                    }
                }
                else
                {
                    // A vowel at the end of the prefix joins only a consonant in the second name,
                    // so a vowel-vowel joint adds nothing.
                    if(!(message2.substring(j,j+1).matches("a") || message2.substring(j,j+1).matches("A")|| message2.substring(j,j+1).matches("e")|| message2.substring(j,j+1).matches("E")|| message2.substring(j,j+1).matches("i")|| message2.substring(j,j+1).matches("I")|| message2.substring(j,j+1).matches("o")|| message2.substring(j,j+1).matches("O")|| message2.substring(j,j+1).matches("u")|| message2.substring(j,j+1).matches("U")))
                    {
                        for(int m=j;m<message2.length();m++)
                        {
                            comp = message1.substring(0,i+1).concat(message2.substring(j,m+1));
                            if(comp.length()>2)
                            {
                                list_of_names.add(comp.toLowerCase());
                            }
                        }
                    }

                }
            }
        }
        // Swaps the roles under the same joint rules, using prefixes of the second name followed
        // by pieces of the first. For "Al" and "Bo" it appends bal and then bol after the first
        // pass's results.
        for(int i=0;i<message2.length();i++)
        {
            for(int j=0;j<message1.length();j++)
            {
                if(!(message2.substring(i,i+1).matches("a") || message2.substring(i,i+1).matches("A")|| message2.substring(i,i+1).matches("e")|| message2.substring(i,i+1).matches("E")|| message2.substring(i,i+1).matches("i")|| message2.substring(i,i+1).matches("I")|| message2.substring(i,i+1).matches("o")|| message2.substring(i,i+1).matches("O")|| message2.substring(i,i+1).matches("u")|| message2.substring(i,i+1).matches("U")))
                {
                    if(message1.substring(j,j+1).matches("a") || message1.substring(j,j+1).matches("A")|| message1.substring(j,j+1).matches("e")|| message1.substring(j,j+1).matches("E")|| message1.substring(j,j+1).matches("i")|| message1.substring(j,j+1).matches("I")|| message1.substring(j,j+1).matches("o")|| message1.substring(j,j+1).matches("O")|| message1.substring(j,j+1).matches("u")|| message1.substring(j,j+1).matches("U"))
                    {
                        for(int m=j;m<message1.length();m++)
                        {
                            comp = message2.substring(0,i+1).concat(message1.substring(j,m+1));
                            if(comp.length()>2)
                            {
                                list_of_names.add(comp.toLowerCase());
                            }
                        }
                    }
                    else
                    {
                        // Mirrors the first pass: a consonant-consonant joint is allowed only when
                        // the prefix is the whole second name.
                        if(i+1==message2.length())
                        {
                            for(int m=j;m<message1.length();m++)
                            {
                                comp = message2.substring(0,i+1).concat(message1.substring(j,m+1));
                                if(comp.length()>2)
                                {
                                    list_of_names.add(comp.toLowerCase());
                                }
                            }
                        }

                    }
                }
                else
                {
                    // A vowel-ended prefix of the second name joins only a consonant in the first
                    // name.
                    if(!(message1.substring(j,j+1).matches("a") || message1.substring(j,j+1).matches("A")|| message1.substring(j,j+1).matches("e")|| message1.substring(j,j+1).matches("E")|| message1.substring(j,j+1).matches("i")|| message1.substring(j,j+1).matches("I")|| message1.substring(j,j+1).matches("o")|| message1.substring(j,j+1).matches("O")|| message1.substring(j,j+1).matches("u")|| message1.substring(j,j+1).matches("U")))
                    {
                        for(int m=j;m<message1.length();m++)
                        {
                            comp = message2.substring(0,i+1).concat(message1.substring(j,m+1));
                            if(comp.length()>2)
                            {
                                list_of_names.add(comp.toLowerCase());
                            }
                        }
                    }
                }
            }
        }
        // The adapter was attached while the list was still empty, so it has to be told to redraw
        // once all names are added.
        arrayAdapter.notifyDataSetChanged();

        list_mix_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the Strings stored in list_of_names, so this cast holds.
                String selectedFromList =(String) (parent.getItemAtPosition(position));
                Toast.makeText(DisplayMixNamesActivity.this, selectedFromList, Toast.LENGTH_SHORT).show();
                // The name is spoken before the interstitial is shown.
                SpeakText(selectedFromList);
                displayInterstitial();
            }
        });

    }

    /**
     * Shows the interstitial if one has loaded, then always starts a new load, so a later tap can
     * find a fresh ad once the load callback sets the field.
     */
    private void displayInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
        loadInterstitial();
    }

    /**
     * Loads asynchronously. The callback sets mInterstitialAd on success and clears it on failure,
     * so displayInterstitial skips showing until a load succeeds.
     */
    private void loadInterstitial() {
        String interstitial_ad_id = "ca-app-pub-0000000000000000/1111111111";
        InterstitialAd.load(this, interstitial_ad_id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public void onPause(){
        if(textToSpeech !=null){
            // Stops speech when the screen leaves the foreground; textToSpeech may still be null if
            // onCreate did not reach its creation.
            textToSpeech.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's service connection.
        if(textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    private void SpeakText(String toSpeak) {
        // stop ends any utterance in progress and QUEUE_FLUSH drops queued ones, so only the newly
        // tapped name is heard even when items are tapped quickly.
        textToSpeech.stop();
        textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }
}
