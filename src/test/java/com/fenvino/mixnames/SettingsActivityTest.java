/*
 * Checks the profile settings form for signed-in user u7. Saving checks the name, then the
 * picture, then the name's form, in that order. A gallery pick runs through the image cropper and
 * is stored as a square file, and an existing profile loads into the form with a removable
 * picture. Account details are set as system properties before each test, and files go into a new
 * temporary folder for each test.
 */
package com.fenvino.mixnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    /**
     * Temporary storage root for the current test, set as the firebase.storage property;
     * pickPicture writes its source image here.
     */
    private File storage;

    @Before
    public void account() throws Exception {
        storage = Files.createTempDirectory("storage").toFile();
        System.setProperty("firebase.storage", storage.getPath());
        System.setProperty("firebase.name", "Gita G");
        System.setProperty("firebase.email", "gita@example.com");
        System.setProperty("firebase.photo", "https://example.com/gita.png");
        // Only u2 has a profile, so u7 starts with an empty form.
        Screens.data("{'Users': {'u2': {'name': 'Ben'}}}", "u7");
    }

    private static void save(SettingsActivity activity) {
        // Saving is driven through the options-menu handler with a menu item that carries
        // save_button's id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_button));
        Screens.settle(activity);
    }

    private static void fill(SettingsActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.input_first_name)).setText(name);
        ((EditText) activity.findViewById(R.id.input_current_location)).setText("Goa");
        ((SeekBar) activity.findViewById(R.id.age_slider)).setProgress(28);
        ((RadioButton) activity.findViewById(R.id.radio_female)).setChecked(true);
        ((EditText) activity.findViewById(R.id.input_about_me)).setText(" Sings. ");
    }

    /** Picks a 300x200 image; the cropper replacement runs and hands its result back. */
    private void pickPicture(SettingsActivity activity) throws Exception {
        // A 300 by 200 source makes the crop visible: the stored file must come out 200 by 200,
        // the size of the shorter side.
        File picked = new File(storage, "picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        Screens.click(activity, activity.findViewById(R.id.profile_pic));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery result carries the picked file's URI, and the screen must then start the
        // cropper for a result.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // CropImageActivity runs on the crop intent, and the result it sets is passed back to the
        // settings screen.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.settle(activity);
    }

    @Test
    public void checksTheFormInOrderThenSavesTheProfileWithTheCroppedPicture() throws Exception {
        SettingsActivity activity = Screens.start(SettingsActivity.class);

        // An empty form fails first on the name; once the fields are filled it fails on the
        // missing picture.
        save(activity);
        assertEquals("Please enter your First Name...", ShadowToast.getTextOfLatestToast());
        fill(activity, "Gita");
        save(activity);
        assertEquals("Please set Profile Pic...", ShadowToast.getTextOfLatestToast());

        pickPicture(activity);
        assertEquals("Profile Image is Set. Save to Update.", ShadowToast.getTextOfLatestToast());
        // The cropped image is already stored under Profile Images, named after the uid, before
        // save is pressed.
        File stored = new File(storage, "Profile Images/u7.jpg");
        BufferedImage square = ImageIO.read(stored);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // A two-letter name is refused even when every other field is valid; the four-letter name
        // then saves.
        fill(activity, "Al");
        save(activity);
        assertEquals("Invalid Name.", ShadowToast.getTextOfLatestToast());
        fill(activity, "Gita");
        save(activity);

        assertEquals("Profile Updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(FriendsMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<?, ?> profile = (Map<?, ?>) Screens.value("Users/u7");
        assertEquals("Gita", profile.get("name"));
        assertEquals("Goa", profile.get("location"));
        assertEquals("28", profile.get("age"));
        assertEquals("Female", profile.get("gender"));
        assertEquals("Sings.", profile.get("about_me"));
        // image holds the stored file's URI and image_title its file name; google_email_id is the
        // firebase.email property, and msg_limit is written as 5.
        assertEquals(Uri.fromFile(stored).toString(), profile.get("image"));
        assertEquals("u7.jpg", profile.get("image_title"));
        assertEquals("gita@example.com", profile.get("google_email_id"));
        assertEquals(5L, profile.get("msg_limit"));
    }

    @Test
    public void loadsMyProfileIntoTheFormAndRemovesThePicture() throws Exception {
        // A 20 by 20 picture already sits at the path where a picked image is stored.
        File picture = new File(storage, "Profile Images/u7.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Screens.data("{'Users': {'u7': {'name': 'Gita', 'location': 'Goa', 'gender': 'Female', 'age': '28',"
                + " 'about_me': 'Sings.', 'image': '" + Uri.fromFile(picture) + "', 'image_title': 'u7.jpg', 'msg_limit': 5}}}", "u7");
        SettingsActivity activity = Screens.start(SettingsActivity.class);

        assertEquals("Gita", ((EditText) activity.findViewById(R.id.input_first_name)).getText().toString());
        // The stored age "28" fills both the label and the slider position.
        assertEquals("28", ((TextView) activity.findViewById(R.id.set_age)).getText().toString());
        assertEquals(28, ((SeekBar) activity.findViewById(R.id.age_slider)).getProgress());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_female)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_pic).getVisibility());

        Screens.click(activity, activity.findViewById(R.id.remove_pic));

        assertEquals("Profile Pic Deleted.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.value("Users/u7/image"));
        assertNull(Screens.value("Users/u7/image_title"));
        assertEquals("Gita", Screens.value("Users/u7/name"));
        assertFalse(picture.exists());
    }

    @Test
    public void anAccountWithoutAPhotoOpensAndSavesWithoutOne() throws Exception {
        // The @Before step sets firebase.photo again for every test, so clearing it here affects
        // only this test.
        System.clearProperty("firebase.photo");
        Screens.data("{'Users': {'u7': {'name': 'Gita', 'location': 'Goa', 'gender': 'Female', 'age': '28',"
                + " 'about_me': 'Sings.', 'image': 'file:///gita.jpg'}}}", "u7");
        SettingsActivity activity = Screens.start(SettingsActivity.class);

        // A complete stored profile saves with no edits, and no google_pic is written when the
        // account has no photo.
        save(activity);
        assertEquals("Profile Updated.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.value("Users/u7/google_pic"));
        assertEquals("gita@example.com", Screens.value("Users/u7/google_email_id"));
    }
}
