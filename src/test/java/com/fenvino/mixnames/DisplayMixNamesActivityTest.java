/*
 * Robolectric tests of DisplayMixNamesActivity given FIRST_NAME and SECOND_NAME. They cover the
 * heading, the blended names in the list, a tap that both toasts and speaks a blend, the vowel
 * joining rules on a small pair, and shutting down the speech engine when the screen is destroyed.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayMixNamesActivityTest {

    /**
     * Reads every item from the list's adapter, not only the visible rows, so the whole blend list
     * is compared.
     */
    private static List<String> blends(DisplayMixNamesActivity activity) {
        ListView list = activity.findViewById(R.id.list_mix_names);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void showsTheHeadingAndTheBlendsAndATapToastsAndSpeaksOne() {
        DisplayMixNamesActivity activity = Screens.start(DisplayMixNamesActivity.class, "FIRST_NAME", "Sam", "SECOND_NAME", "Ola");

        // The heading is both names upper-cased, joined by a plus sign.
        assertEquals("SAM + OLA", ((TextView) activity.findViewById(R.id.str_title)).getText().toString());
        List<String> names = blends(activity);
        // Blends come out in lower case: Sam and Ola give sol and sola among others.
        assertTrue(names.contains("sol"));
        assertTrue(names.contains("sola"));

        ListView list = activity.findViewById(R.id.list_mix_names);
        int position = names.indexOf("sola");
        // Clicks the row at sola's index, passing that index as both position and id, the way a
        // list tap reports it.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.settle(activity);

        assertEquals("sola", ShadowToast.getTextOfLatestToast());
        assertEquals("sola", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void joinsByTheVowelRules() {
        // "Ab" + "Ed": vowel then vowel adds nothing; consonant then consonant joins only after the
        // whole first name; nothing of two letters or fewer is kept.
        List<String> names = blends(Screens.start(DisplayMixNamesActivity.class, "FIRST_NAME", "Ab", "SECOND_NAME", "Ed"));

        // The three blends starting with ab come before the three starting with ed, so blends led
        // by the first name are listed first.
        assertEquals(List.of("abe", "abed", "abd", "eda", "edab", "edb"), names);
        for (String name : names) {
            // The name is the failure message, so a blend of two letters or fewer would be named.
            assertFalse(name, name.length() <= 2);
        }
    }

    @Test
    public void closingTheScreenReleasesTheSpeechEngine() {
        ActivityController<DisplayMixNamesActivity> screen = Screens.started(DisplayMixNamesActivity.class, "FIRST_NAME", "Sam", "SECOND_NAME", "Ola");
        // Captured before teardown, since the check runs on this engine after destroy.
        TextToSpeech speech = screen.get().textToSpeech;
        // Runs the screen through pause, stop and destroy; the engine captured beforehand must
        // then be shut down.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }
}
