package com.fenvino.mixnames;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): does the host's part, starting one screen in Robolectric with
 * the string extras given, then prints its title and the text of every visible view.
 * Settings: app.activity (MainActivity by default), app.extras ("KEY=value,KEY=value"), and the
 * stand-ins' firebase.data, firebase.uid, firebase.name, firebase.email, firebase.photo.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("app.activity", "MainActivity");
        Class<? extends Activity> screen = Class.forName(name.contains(".") ? name : "com.fenvino.mixnames." + name)
                .asSubclass(Activity.class);
        List<String> extras = new ArrayList<>();
        for (String extra : System.getProperty("app.extras", "").split(",")) {
            int at = extra.indexOf('=');
            if (at > 0) {
                extras.add(extra.substring(0, at).trim());
                extras.add(extra.substring(at + 1));
            }
        }
        Activity activity = Screens.start(screen, extras.toArray(new String[0]));
        System.out.println("== " + activity.getTitle());
        for (String text : Screens.texts(activity)) {
            System.out.println(text);
        }
    }
}
