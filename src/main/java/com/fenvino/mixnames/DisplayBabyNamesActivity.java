/*
 * Shows the names for one gender and first letter, both taken from the launching intent, with
 * religion filters and a text search offered in the options menu. Every query path fills five
 * parallel arrays from a cursor, and DisplayNames then attaches a fresh adapter that reads those
 * arrays by position, so the arrays must be refilled before DisplayNames runs. The filter field
 * remembers the last menu choice, so clearing the search can restore that filter. Tapping a row's
 * speaker icon reads the name aloud through text-to-speech, and an interstitial ad is shown on
 * menu selections and then reloaded.
 */
package com.fenvino.mixnames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Locale;

public class DisplayBabyNamesActivity extends AppCompatActivity {

    /**
     * Holds the last loaded interstitial. The load callback sets it, and it is null while nothing
     * has loaded or after a load fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Holds the LIKE pattern for the search, with the typed text wrapped in % wildcards. It is
     * reset to empty whenever the search opens or is cleared.
     */
    private String searchString;

    private RecyclerView recyclerNames;
    private RecyclerView.Adapter<NamesAdapter.NamesViewHolder> namesAdapter;
    private LinearLayoutManager linearLayoutManager;
    DBHelper DB;

    Cursor results;
    /**
     * These arrays run in parallel, one entry per row of the last non-empty query, and index i in
     * each belongs to the same row. The adapter's item count is names.length.
     */
    String[] IDs = {};
    String[] names = {};
    String[] meanings = {};
    String[] genders = {};
    String[] religions = {};
    /**
     * Gender and FirstChar come from the intent extras GENDER and CHAR and scope every query on
     * this screen.
     */
    String Gender;
    String FirstChar;
    /**
     * Holds the last religion picked from the menu, or null until one is picked. "All" means no
     * religion filter.
     */
    String filter;

    private EditText searchText;
    private RelativeLayout searchBar;
    private ImageView clearButton;

    SharedPreferences shPrefs;

    TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_display_baby_names);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        loadInterstitial();
        addAdvertisement();

        shPrefs = getSharedPreferences( "MixNamesSharedPref", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        Gender = intent.getStringExtra("GENDER");
        FirstChar = intent.getStringExtra("CHAR");

        // The title, and later the row layout, are set only for "Boy" or "Girl". Gender must be
        // non-null, or equals throws.
        if(Gender.equals("Boy")) {
            setTitle("Baby Boy Names: " + FirstChar);
        }
        else if(Gender.equals("Girl")) {
            setTitle("Baby Girl Names: " + FirstChar);
        }

        // The engine starts asynchronously. The language is set to the device's default locale in
        // the callback, once the engine reports anything other than ERROR.
        textToSpeech=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });

        DB = new DBHelper(this);

        int DatabaseVersion = shPrefs.getInt("Version", 0);
        int VersionCode = 0; // Version Code of application
        try {
            // If the package lookup fails, VersionCode stays 0.
            VersionCode = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The copy runs on each creation, before any query, so the queries below read the asset's
        // contents.
        DB.copyDatabase(DisplayBabyNamesActivity.this);

        searchText = findViewById(R.id.search_text);
        searchBar = findViewById(R.id.search_panel);
        clearButton = findViewById(R.id.clear_button);

        // The search panel starts hidden and is shown only from the menu's search item.
        searchBar.setVisibility(View.GONE);
        searchText.setText("");
        searchString = "";

        searchText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // A query runs only while the field has text, so deleting it to empty leaves the
                // current list as it is. Typing "Ra", for example, builds the pattern "%ra%".
                if(searchText.length() > 0) {
                    searchString = "%" + searchText.getText().toString().toLowerCase() + "%";
                    results = DB.getDataBySearch(Gender,FirstChar,searchString);
                    // When nothing matches, the method returns early without touching the arrays,
                    // so the previous list stays on screen.
                    if(results.getCount() == 0) {
                        return;
                    }
                    else {
                        IDs = new String [results.getCount()];
                        names = new String [results.getCount()];
                        meanings = new String [results.getCount()];
                        genders = new String [results.getCount()];
                        religions = new String [results.getCount()];
                        int i = 0;
                        // A fresh cursor sits before the first row, so moveToNext visits each row
                        // once and i ends equal to the row count.
                        while(results.moveToNext()) {
                            // SELECT * returns columns by position, so indexes 0 to 4 follow the
                            // Names table's column order.
                            IDs[i] = results.getString(0);
                            names[i] = results.getString(1);
                            meanings[i] = results.getString(2);
                            genders[i] = results.getString(3);
                            religions[i] = results.getString(4);
                            i++;
                        }
                        // Displaying Results
                        DisplayNames();
                    }
                }
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which does nothing for an empty field.
                // The list is therefore rebuilt here, with the remembered filter if one is set and
                // with the unfiltered query otherwise.
                searchText.setText("");
                searchString = "";

                searchBar.setVisibility(View.GONE);
                hideSoftKeyboard();
                if(filter != null) {
                    FilterNames(filter);
                }
                else {
                    results = DB.getData(Gender,FirstChar);
                    if(results.getCount() == 0) {
                        Toast.makeText(DisplayBabyNamesActivity.this, "No Entry Exists.", Toast.LENGTH_SHORT).show();
                        // Returning here skips DisplayNames, so the list shown before the clear
                        // stays visible.
                        return;
                    }
                    else {
                        IDs = new String [results.getCount()];
                        names = new String [results.getCount()];
                        meanings = new String [results.getCount()];
                        genders = new String [results.getCount()];
                        religions = new String [results.getCount()];
                        int i = 0;
                        while(results.moveToNext()) {
                            IDs[i] = results.getString(0);
                            names[i] = results.getString(1);
                            meanings[i] = results.getString(2);
                            genders[i] = results.getString(3);
                            religions[i] = results.getString(4);
                            i++;
                        }
                    }
                }
                DisplayNames();
            }
        });

        recyclerNames = findViewById(R.id.recycler_names);
        linearLayoutManager = new LinearLayoutManager(DisplayBabyNamesActivity.this);
        // Neither reversed nor stacked from the end, so rows appear top-down in the query's name
        // order.
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(false);
        recyclerNames.setLayoutManager(linearLayoutManager);

        // The first load is unfiltered. With no rows, onCreate returns before DisplayNames, so no
        // adapter is attached and the list stays empty.
        results = DB.getData(Gender,FirstChar);
        if(results.getCount() == 0) {
            Toast.makeText(DisplayBabyNamesActivity.this, "No Entry Exists.", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            IDs = new String [results.getCount()];
            names = new String [results.getCount()];
            meanings = new String [results.getCount()];
            genders = new String [results.getCount()];
            religions = new String [results.getCount()];
            int i = 0;
            while(results.moveToNext()) {
                IDs[i] = results.getString(0);
                names[i] = results.getString(1);
                meanings[i] = results.getString(2);
                genders[i] = results.getString(3);
                religions[i] = results.getString(4);
                i++;
            }
        }

        // Displaying Results
        DisplayNames();
    }

    private void addAdvertisement() {
        try {
            // Any exception while loading the banner is logged and ignored, so the screen still
            // opens.
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception err) {
            Log.e("myerror", err.toString());
        }
    }

    public void hideSoftKeyboard() {
        // Setting the window's soft input state to hidden and calling hideSoftInputFromWindow with
        // the search field's token together close the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    private void DisplayNames() {
        // A new adapter is built on every call rather than updating the old one. It reads whatever
        // the arrays hold now, and the fall-down animation plays on the next layout pass.
        namesAdapter = new NamesAdapter();
        recyclerNames.setAdapter(namesAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(DisplayBabyNamesActivity.this, R.anim.layout_animation_fall_down);
        recyclerNames.setLayoutAnimation(controller);
        namesAdapter.notifyDataSetChanged();
    }

    public class NamesAdapter extends RecyclerView.Adapter<NamesAdapter.NamesViewHolder> {
        @NonNull
        @Override
        public NamesAdapter.NamesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemView = null;
            // The item layout is chosen by Gender, so boy and girl lists use different row
            // designs.
            if(Gender.equals("Boy")){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boy_names_item, parent, false);
            }
            else if(Gender.equals("Girl")){
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.girl_names_item, parent, false);
            }

            return new NamesViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final NamesAdapter.NamesViewHolder newViewHolder, int position) {
            newViewHolder.txtName.setText(names[position]);

            // A null meaning or religion hides that line rather than showing an empty label.
            if(meanings[position] != null) {
                String str = "Meaning: " + meanings[position]; // Concatenation of String
                newViewHolder.txtMeaning.setText(str);
                newViewHolder.txtMeaning.setVisibility(View.VISIBLE);
            }
            else {
                newViewHolder.txtMeaning.setVisibility(View.GONE);
            }

            if(religions[position] != null) {
                String str = "Religion: " + religions[position]; // Concatenation of String
                newViewHolder.txtReligion.setText(str);
                newViewHolder.txtReligion.setVisibility(View.VISIBLE);
            }
            else {
                newViewHolder.txtReligion.setVisibility(View.GONE);
            }

            newViewHolder.imgSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Speaks the name at the position captured when this row was bound.
                    SpeakText(names[position]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows names.length, so it changes only when a query fills new arrays.
            return names.length;
        }

        public class NamesViewHolder extends RecyclerView.ViewHolder {
            View mView;
            TextView txtName;
            TextView txtMeaning;
            TextView txtReligion;
            ImageView imgSpeak;

            public NamesViewHolder(View v) {
                super(v);
                mView = v;
                txtName = mView.findViewById(R.id.name_text);
                txtMeaning = mView.findViewById(R.id.name_meaning);
                txtReligion = mView.findViewById(R.id.name_religion);
                imgSpeak = mView.findViewById(R.id.img_speak);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.religion_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An interstitial is shown on any menu selection, including search, before the item itself
        // is handled.
        displayInterstitial();

        // Each religion item stores its choice in filter, requeries, and redraws. If the query
        // finds nothing, FilterNames keeps the old arrays and DisplayNames shows them again.
        if(item.getItemId() == R.id.hindu_names) {
            filter = "Hindu";
            FilterNames("Hindu");
            DisplayNames();
        }
        else if(item.getItemId() == R.id.muslim_names) {
            filter = "Muslim";
            FilterNames("Muslim");
            DisplayNames();
        }
        else if(item.getItemId() == R.id.christian_names) {
            filter = "Christian";
            FilterNames("Christian");
            DisplayNames();
        }
        else if(item.getItemId() == R.id.jewish_names) {
            filter = "Jewish";
            FilterNames("Jewish");
            DisplayNames();
        }
        else if(item.getItemId() == R.id.all_names) {
            filter = "All";
            FilterNames("All");
            DisplayNames();
        }
        else if(item.getItemId() == R.id.search_names) {
            // The search item only reveals the panel and clears the field; the list changes once
            // the user types.
            searchBar.setVisibility(View.VISIBLE);
            searchText.setText("");
            searchString = "";
        }

        return super.onOptionsItemSelected(item);
    }

    private void FilterNames(String filter) {
        if(!filter.equals("All")) {
            // "Hindu", for example, becomes "%Hindu%", which matches any RELIGION value containing
            // that word.
            String str = "%" + filter + "%";
            results = DB.getDataByReligion(Gender,FirstChar,str);
            // The toast appears before the row count is known, so an empty result shows it
            // followed by "No Entry Exists."
            Toast.makeText(DisplayBabyNamesActivity.this, "Showing " + filter + " Names...", Toast.LENGTH_SHORT).show();
        }
        else {
            results = DB.getData(Gender,FirstChar);
            Toast.makeText(DisplayBabyNamesActivity.this, "Showing All Names...", Toast.LENGTH_SHORT).show();
        }

        if(results.getCount() == 0) {
            Toast.makeText(DisplayBabyNamesActivity.this, "No Entry Exists.", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            IDs = new String [results.getCount()];
            names = new String [results.getCount()];
            meanings = new String [results.getCount()];
            genders = new String [results.getCount()];
            religions = new String [results.getCount()];
            int i = 0;
            while(results.moveToNext()) {
                IDs[i] = results.getString(0);
                names[i] = results.getString(1);
                meanings[i] = results.getString(2);
                genders[i] = results.getString(3);
                religions[i] = results.getString(4);
                i++;
            }
        }
    }

    @Override
    public void onPause(){
        // Stops any speech when the screen leaves the foreground; the engine stays alive until
        // onDestroy.
        if(textToSpeech != null) {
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

    private void SpeakText(String text) {
        // Stops speech in progress and flushes the queue, so tapping another name replaces the
        // current speech instead of waiting behind it.
        textToSpeech.stop();
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private void displayInterstitial() {
        // Nothing is shown if no ad has loaded yet. A new load starts either way, so a later
        // selection may have one ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(DisplayBabyNamesActivity.this);
        }

        loadInterstitial();
    }

    private void loadInterstitial() {
        // The load runs asynchronously, so mInterstitialAd is set or cleared by the callback some
        // time after this method returns.
        InterstitialAd.load(DisplayBabyNamesActivity.this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
}
