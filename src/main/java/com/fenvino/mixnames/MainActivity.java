/*
 * Entry screen. One button sends the two typed names to DisplayMixNamesActivity as FIRST_NAME and
 * SECOND_NAME. Fifty-two letter buttons, one boys' and one girls' button for each letter, each
 * open DisplayBabyNamesActivity with a GENDER and an upper-case CHAR. The letter buttons are found
 * by building their resource names at run time, not through fixed ids.
 */
package com.fenvino.mixnames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: two names to blend, and a button per letter for boys' and girls' names.
 */
public class MainActivity extends AppCompatActivity {

    private EditText firstName, secondName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firstName = findViewById(R.id.first_name);
        secondName = findViewById(R.id.second_name);

        Button viewMixNames = findViewById(R.id.btn_view_mix_names);
        viewMixNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DisplayMixNamesActivity.class);
                // The names go as typed, without trimming; the mix screen upper-cases them for its
                // heading, as SAM + OLA in its test shows.
                intent.putExtra("FIRST_NAME", firstName.getText().toString());
                intent.putExtra("SECOND_NAME", secondName.getText().toString());
                startActivity(intent);
            }
        });

        // Walks the 26 letters from a to z and wires one boys' and one girls' button for each.
        for (char letter = 'a'; letter <= 'z'; letter++) {
            addLetterButton("btn_boys_" + letter, "Boy", letter);
            addLetterButton("btn_girls_" + letter, "Girl", letter);
        }
    }

    private void addLetterButton(String idName, final String gender, final char letter) {
        // getIdentifier returns 0 when no id of that name exists, so every btn_boys_ and
        // btn_girls_ id from a to z has to be in the layout, or setOnClickListener has no button
        // to act on.
        Button button = findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, DisplayBabyNamesActivity.class);
                intent.putExtra("GENDER", gender);
                // Example: btn_girls_m sends GENDER Girl and CHAR M.
                intent.putExtra("CHAR", String.valueOf(Character.toUpperCase(letter)));
                startActivity(intent);
            }
        });
    }
}
