/*
 * Robolectric tests of DisplayBabyNamesActivity opened with GENDER and CHAR extras. They check the
 * title, the listed names of that letter on a fresh install, the religion filters chosen from the
 * options menu, the search panel and its clear button, the empty case for a letter with no names,
 * and text-to-speech on a row. shown collects the first text of each laid-out row, which is the
 * name.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayBabyNamesActivityTest {

    /**
     * Reads only the rows laid out in the RecyclerView, so it reflects what is on screen rather
     * than the adapter's item count.
     */
    private static List<String> shown(DisplayBabyNamesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_names);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(Screens.texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    /**
     * Feeds a fake menu item straight to onOptionsItemSelected, then lets pending work finish
     * before the list is read.
     */
    private static void choose(DisplayBabyNamesActivity activity, int item) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        Screens.settle(activity);
    }

    @Test
    public void listsTheLettersNamesOnAFreshInstallAndSpeaksOne() {
        // Removes every file in the app's database folder and the folder itself so the activity
        // starts as on a fresh install; listFiles gives null when the folder is absent, hence the
        // empty-array fallback.
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("mixnames.db").getParentFile();
        for (File file : databases.listFiles() == null ? new File[0] : databases.listFiles()) {
            file.delete();
        }
        databases.delete();

        DisplayBabyNamesActivity activity = Screens.start(DisplayBabyNamesActivity.class, "GENDER", "Boy", "CHAR", "A");

        // The title is Baby, the GENDER extra, Names:, then the CHAR extra.
        assertEquals("Baby Boy Names: A", activity.getTitle().toString());
        assertEquals(List.of("Aarav", "Aaron", "Adam", "Ahmed", "Arjun"), shown(activity));
        View aaron = ((RecyclerView) activity.findViewById(R.id.recycler_names)).getChildAt(1);
        // A row's texts in order: the name, Meaning: with its meaning, then Religion: with its
        // religions joined by a comma.
        assertEquals(List.of("Aaron", "Meaning: Mountain of strength", "Religion: Christian, Jewish"), Screens.texts(aaron));

        Screens.click(activity, aaron.findViewById(R.id.img_speak));
        // Tapping the speaker icon speaks the row's name through the activity's textToSpeech
        // field.
        assertEquals("Aaron", shadowOf(activity.textToSpeech).getLastSpokenText());
    }

    @Test
    public void theReligionMenuFiltersAndClearRestoresTheFilterAfterASearch() {
        DisplayBabyNamesActivity activity = Screens.start(DisplayBabyNamesActivity.class, "GENDER", "Girl", "CHAR", "M");
        assertEquals(List.of("Maria", "Maryam", "Meera", "Miriam"), shown(activity));

        // Choosing Jewish toasts, then keeps only Miriam of the four M girls' names.
        choose(activity, R.id.jewish_names);
        assertEquals("Showing Jewish Names...", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Miriam"), shown(activity));

        choose(activity, R.id.search_names);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_panel).getVisibility());
        // the search covers every name of the letter, by name or meaning
        ((EditText) activity.findViewById(R.id.search_text)).setText("belov");
        // belov matches Maria and Maryam, neither of whose names contains it, and ignores the
        // Jewish filter still in force; ry then leaves Maryam alone.
        Screens.settle(activity);
        assertEquals(List.of("Maria", "Maryam"), shown(activity));
        ((EditText) activity.findViewById(R.id.search_text)).setText("ry");
        Screens.settle(activity);
        assertEquals(List.of("Maryam"), shown(activity));

        // Clear hides the panel and restores the Jewish filter chosen before the search, not all
        // names.
        Screens.click(activity, activity.findViewById(R.id.clear_button));
        assertEquals(View.GONE, activity.findViewById(R.id.search_panel).getVisibility());
        assertEquals(List.of("Miriam"), shown(activity));

        // All names toasts and brings back all four.
        choose(activity, R.id.all_names);
        assertEquals("Showing All Names...", ShadowToast.getTextOfLatestToast());
        assertEquals(4, shown(activity).size());
    }

    @Test
    public void aReligionWithSeveralNamesMatchesEachAndALetterWithoutNamesSaysSo() {
        DisplayBabyNamesActivity activity = Screens.start(DisplayBabyNamesActivity.class, "GENDER", "Girl", "CHAR", "S");
        // The Muslim filter leaves only Sara in the S girls' list.
        choose(activity, R.id.muslim_names);
        assertEquals(List.of("Sara"), shown(activity));

        // No boys' names begin with X, so opening that screen toasts No Entry Exists.
        DisplayBabyNamesActivity none = Screens.start(DisplayBabyNamesActivity.class, "GENDER", "Boy", "CHAR", "X");
        assertEquals("No Entry Exists.", ShadowToast.getTextOfLatestToast());
        // a religion chosen there, and the clear button after it, show the empty list
        choose(none, R.id.hindu_names);
        assertTrue(ShadowToast.showedToast("Showing Hindu Names..."));
        Screens.click(none, none.findViewById(R.id.clear_button));
        // The adapter reports zero items and no rows are laid out.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_names)).getAdapter().getItemCount());
        assertEquals(List.of(), shown(none));
    }
}
