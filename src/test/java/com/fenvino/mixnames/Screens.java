/*
 * Gives the tests one way to seed data and a signed-in uid, start a screen with string extras, let
 * posted work and layout finish, tap views, read visible text, and read a stored value. Each test
 * calls data before it starts a screen. start and click both end in settle, so a test can read
 * rows and recorded intents right after them.
 */
package com.fenvino.mixnames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the host's part, the stand-ins' settings, and reading a screen. */
final class Screens {
    private Screens() {
    }

    /** Starts the database from this JSON (single quotes stand for double) with uid signed in. */
    static void data(String json, String uid) throws Exception {
        // The file is deleted only when the JVM exits, not when the test ends.
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        // Every single quote becomes a double quote, so no value in the JSON can itself hold an
        // apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", file.getPath());
        // A null uid clears any uid left by an earlier test.
        if (uid == null) {
            System.clearProperty("firebase.uid");
        } else {
            System.setProperty("firebase.uid", uid);
        }
    }

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        return started(screen, extras).get();
    }

    /** Starts the screen as start does, and hands back its lifecycle. */
    static <T extends Activity> ActivityController<T> started(Class<T> screen, String... extras) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key and value pairs, and a trailing key with no value is dropped:
        // ("USERID", "u1", "X") sets only USERID.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Runs what was posted to the main looper and lays the screen out again, a few rounds. */
    static void settle(Activity activity) {
        // Each round runs work posted during the round before it; measuring an exact 1080 by 20000
        // lets long lists lay out many rows as children.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    static void click(Activity activity, View view) {
        view.performClick();
        settle(activity);
    }

    /** The text of every visible TextView under view, in order, or its hint in brackets. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // && binds tighter than ||, so a view is skipped when it is not VISIBLE, or when it was
        // laid out at zero size; a view never laid out is still read, and a skipped group skips
        // all its children.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0 && view.getWidth() == 0 && view.isLaidOut()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The value now at path, as the database stand-in hands it to a listener. */
    static Object value(String path) {
        // A one-slot array lets the anonymous listener pass its value out of the callback.
        Object[] value = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the value before the listener is removed; the result is
        // null when nothing is stored at the path or no value arrived.
        shadowOf(Looper.getMainLooper()).idle();
        ref.removeEventListener(listener);
        return value[0];
    }
}
