/*
 * Tests that UploadQuoteActivity stores a quote in the database and then opens LoveQuotesActivity,
 * running in Robolectric with data seeded through Screens.data. The upload helper does the user's
 * steps in order: it enters the caption, picks the upload menu item, and then returns the intent
 * the screen started next. Each test reads back the one quote stored under Quotes and checks its
 * fields. The first test also opens the quotes list on the same data, to show the caption appears
 * there.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadQuoteActivityTest {
    private static final String IMAGE = "android.resource://com.fenvino.mixnames/drawable/ph_quote";

    /**
     * Starts the upload screen with an image and a user id as extras, types the caption, fires the
     * upload item as if it were picked from the menu, and returns the intent that was started
     * next, or null if none was.
     */
    private static Intent upload(String caption) {
        UploadQuoteActivity activity = Screens.start(UploadQuoteActivity.class, "IMAGE", IMAGE, "USER", "u1");
        ((EditText) activity.findViewById(R.id.set_caption)).setText(caption);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.upload_button));
        Screens.settle(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void uploadsTheQuoteAndTheQuotesScreenShowsIt() throws Exception {
        Screens.data("{}", "u1");
        long before = System.currentTimeMillis();

        // The leading and trailing spaces and the line break should not be stored: the assertion
        // below expects "Love is all", so the text is trimmed and the newline becomes one space.
        Intent next = upload(" Love\nis all ");

        assertEquals("Quote uploaded successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(LoveQuotesActivity.class.getName(), next.getComponent().getClassName());
        // Quotes should hold a single child under a generated key, so its first value is the quote
        // just written.
        Map<?, ?> quote = (Map<?, ?>) ((Map<?, ?>) Screens.value("Quotes")).values().iterator().next();
        assertEquals(IMAGE, quote.get("quoteImage"));
        assertEquals("Love is all", quote.get("caption"));
        assertEquals("u1", quote.get("sharedByUser"));
        assertEquals(0L, quote.get("totalViews"));
        // Compared with the time taken before the upload, so any time stamp made during the upload
        // passes.
        assertTrue((Long) quote.get("sharedOn") >= before);

        LoveQuotesActivity quotes = Screens.start(LoveQuotesActivity.class);
        // Reads the first row the list shows and expects its only text to be the stored caption.
        assertEquals(List.of("Love is all"), Screens.texts(((RecyclerView) quotes.findViewById(R.id.recycler_quotes)).getChildAt(0)));
    }

    @Test
    public void aQuoteWithoutCaptionHasNone() throws Exception {
        Screens.data("{}", "u1");

        upload("  ");

        Map<?, ?> quote = (Map<?, ?>) ((Map<?, ?>) Screens.value("Quotes")).values().iterator().next();
        // A blank caption adds no caption key at all, so the map must hold exactly the other four
        // fields; sharedOn is taken from the map itself because its exact value cannot be known in
        // advance.
        assertEquals(Map.of("quoteImage", IMAGE, "sharedByUser", "u1", "sharedOn", quote.get("sharedOn"), "totalViews", 0L), quote);
    }
}
