/*
 * Checks the name-mixing home screen: its two name fields, its buttons, and the intents those
 * buttons start. The mix button hands both typed names to DisplayMixNamesActivity, and each letter
 * button opens DisplayBabyNamesActivity with a gender and a capital letter as extras.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTwoNameFieldsTheMixButtonAndALetterButtonPerGender() {
        MainActivity activity = Screens.start(MainActivity.class);

        assertEquals("First Name", ((EditText) activity.findViewById(R.id.first_name)).getHint().toString());
        assertEquals("Second Name", ((EditText) activity.findViewById(R.id.second_name)).getHint().toString());
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.contains("View Mix Names"));
        // There is one letter button per gender for each letter, so the text Z must appear exactly
        // twice.
        assertEquals(2, texts.stream().filter("Z"::equals).count());
        assertEquals(0x7f0900ad, R.id.btn_view_mix_names);
    }

    @Test
    public void theMixButtonOpensTheBlendsOfTheTypedNames() {
        MainActivity activity = Screens.start(MainActivity.class);
        ((EditText) activity.findViewById(R.id.first_name)).setText("Sam");
        ((EditText) activity.findViewById(R.id.second_name)).setText("Ola");

        Screens.click(activity, activity.findViewById(R.id.btn_view_mix_names));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayMixNamesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sam", next.getStringExtra("FIRST_NAME"));
        assertEquals("Ola", next.getStringExtra("SECOND_NAME"));
    }

    @Test
    public void aLetterButtonOpensThatGendersNamesForTheCapitalLetter() {
        MainActivity activity = Screens.start(MainActivity.class);

        Screens.click(activity, activity.findViewById(R.id.btn_girls_m));
        // getNextStartedActivity consumes the next recorded start, so reading right after each
        // click pairs each intent with its button.
        Intent girls = shadowOf(activity).getNextStartedActivity();
        Screens.click(activity, activity.findViewById(R.id.btn_boys_a));
        Intent boys = shadowOf(activity).getNextStartedActivity();

        assertEquals(DisplayBabyNamesActivity.class.getName(), girls.getComponent().getClassName());
        // btn_girls_m must send gender Girl with letter M, and btn_boys_a gender Boy with letter
        // A.
        assertEquals("Girl", girls.getStringExtra("GENDER"));
        assertEquals("M", girls.getStringExtra("CHAR"));
        assertEquals("Boy", boys.getStringExtra("GENDER"));
        assertEquals("A", boys.getStringExtra("CHAR"));
    }
}
