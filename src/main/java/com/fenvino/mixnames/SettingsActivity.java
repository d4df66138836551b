/*
 * Lets the signed-in user edit their profile and saves it under "Users/<uid>" in the Firebase
 * Realtime Database, with the profile picture kept in Firebase Storage. onCreate wires the views
 * and attaches a listener on the user's node that fills the form and sets retrieveProfileImage and
 * msglimit, while onStart captures the Google account's name, email and photo URL. Tapping the
 * picture opens a content picker, and the picked image goes through a square crop. The cropped
 * file is uploaded to "Profile Images/<uid>.jpg", and its download URL becomes
 * retrieveProfileImage. The save menu item validates the form, writes every field with
 * updateChildren and then moves to FriendsMainActivity.
 */
package com.fenvino.mixnames;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Date;
import java.util.HashMap;

public class SettingsActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private DatabaseReference RootRef, UsersRef;
    /**
     * Stays null when no user is signed in, and every database and storage path below is built
     * from it.
     */
    private String currentUserID;
    private ImageView profilePic;
    private TextView userAge, removePic;
    private EditText name, currLocation, moreAboutMe;
    private SeekBar ageSlider;
    private RadioButton rbMale, rbFemale;
    private StorageReference UserProfileImagesRef;
    private String userGoogleName, userGoogleEmailID,userGooglePic;
    private ProgressDialog loadingBar;
    /**
     * retrieveProfileImage holds the download URL of the current picture, or null when there is
     * none; the listener or a finished upload fills it, and UpdateProfile will not save without
     * it. profilePicTitle is the storage file name and is set only after a crop.
     */
    private String retrieveProfileImage,profilePicTitle;
    /**
     * Request code that lets onActivityResult tell the picker's result apart from the cropper's.
     */
    private static final int GalleryPick = 1;
    /**
     * Becomes true once the listener sees a msg_limit child; UpdateProfile then skips writing the
     * default, so a stored count is not reset.
     */
    private boolean msglimit = false;
    /**
     * Kept as a field so onDestroy can detach the database listener through clear.
     */
    private final LiveListener userListener = new LiveListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mAuth = FirebaseAuth.getInstance();

        if(mAuth.getCurrentUser()!=null){
            currentUserID = mAuth.getCurrentUser().getUid();
        }

        profilePic = findViewById(R.id.profile_pic);
        name = findViewById(R.id.input_first_name);
        currLocation = findViewById(R.id.input_current_location);
        ageSlider = findViewById(R.id.age_slider);
        userAge = findViewById(R.id.set_age);
        moreAboutMe = findViewById(R.id.input_about_me);
        rbMale = findViewById(R.id.radio_male);
        rbFemale = findViewById(R.id.radio_female);
        loadingBar = new ProgressDialog(this);
        removePic = findViewById(R.id.remove_pic);

        RootRef = FirebaseDatabase.getInstance().getReference();
        UsersRef = RootRef.child("Users");
        UserProfileImagesRef = FirebaseStorage.getInstance().getReference().child("Profile Images");

        // Fills the form from the stored profile, and later changes in the database keep
        // refreshing it while the listener stays attached.
        RetrieveUserInfo();

        // The age label mirrors the slider's progress, and UpdateProfile reads the age from this
        // label rather than from the slider.
        ageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int progressValue = seekBar.getProgress();
                userAge.setText(String.valueOf(progressValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int progressValue = seekBar.getProgress();
                userAge.setText(String.valueOf(progressValue));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressValue = seekBar.getProgress();
                userAge.setText(String.valueOf(progressValue));
            }
        });

        UserProfileImagesRef = FirebaseStorage.getInstance().getReference().child("Profile Images");
        RetrieveUserInfo();

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent galleryIntent = new Intent();
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, GalleryPick);
            }
        });

        removePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no picture is known. It clears local state first and removes
                // image and image_title from the user node, then deletes "<uid>.jpg" from storage.
                // The toast and navigation happen only if the storage delete succeeds.
                if(retrieveProfileImage != null){
                    retrieveProfileImage = null;
                    UsersRef.child(currentUserID).child("image").removeValue();
                    UsersRef.child(currentUserID).child("image_title").removeValue();

                    String fileName = currentUserID + ".jpg";
                    UserProfileImagesRef.child(fileName).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                Toast.makeText(SettingsActivity.this, "Profile Pic Deleted.", Toast.LENGTH_SHORT).show();
                                SendUserToMainActivity();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, but these values reach the database only when UpdateProfile runs.
        userGoogleName = mAuth.getCurrentUser().getDisplayName();
        userGoogleEmailID = mAuth.getCurrentUser().getEmail();
        // An account without a photo has no photo URL, and then no google_pic is saved.
        Uri googlePhotoUrl = mAuth.getCurrentUser().getPhotoUrl();
        userGooglePic = googlePhotoUrl == null ? null : googlePhotoUrl.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userListener.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Only save_button triggers a save, and every item still goes on to the superclass
        // handler.
        if(id == R.id.save_button){
            UpdateProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in a fixed order and only the first failing one shows a toast; nothing is
     * written until all of them pass.
     */
    private void UpdateProfile() {

        String setFirstName = name.getText().toString();
        String setAge = userAge.getText().toString();
        String setCurrLocation = currLocation.getText().toString();
        String setGender;
        String setAboutMe;

        if(TextUtils.isEmpty(setFirstName)){
            Toast.makeText(this, "Please enter your First Name...", Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(setAge)){
            Toast.makeText(this, "Please enter your Age...", Toast.LENGTH_SHORT).show();
        }
        else if(retrieveProfileImage == null){
            Toast.makeText(this, "Please set Profile Pic...", Toast.LENGTH_SHORT).show();

        }else if(TextUtils.isEmpty(retrieveProfileImage)){
            Toast.makeText(this, "Please set Profile Pic...", Toast.LENGTH_SHORT).show();

        }
        else if(TextUtils.isEmpty(setCurrLocation)){
            Toast.makeText(this, "Please enter your Current Location...", Toast.LENGTH_SHORT).show();
        }else if(setFirstName.length() < 3 || setFirstName.length() > 25){
            Toast.makeText(this, "Invalid Name.",Toast.LENGTH_SHORT).show();
        }else{
            setAboutMe = moreAboutMe.getText().toString();
            if(setAboutMe!=null){
                setAboutMe = setAboutMe.trim();
            }

            // Stays null when neither button is checked, and then the gender key is left out of
            // the map.
            setGender = null;
            if(rbMale.isChecked()){
                setGender = "Male";
            }else if(rbFemale.isChecked()){
                setGender = "Female";
            }

            // updateChildren writes only the keys in this map, so other children of the user node
            // are kept. A stored gender survives when none is chosen, and a null value, such as
            // google_pic for an account without a photo, removes that child.
            HashMap profileMap = new HashMap();
            profileMap.put("uid", currentUserID);
            profileMap.put("google_pic",userGooglePic);
            profileMap.put("google_name",userGoogleName);
            profileMap.put("google_email_id",userGoogleEmailID);
            profileMap.put("name", setFirstName);
            profileMap.put("location",setCurrLocation);
            profileMap.put("age", setAge);
            profileMap.put("about_me", setAboutMe);
            if(retrieveProfileImage != null){
                profileMap.put("image", retrieveProfileImage);
                profileMap.put("image_title", profilePicTitle);
            }
            if(setGender != null){
                profileMap.put("gender", setGender);
            }
            // Both timestamps are the current time in epoch milliseconds.
            profileMap.put("last_updated", new Date().getTime());
            profileMap.put("lastSeen", new Date().getTime());
            // The default of 5 is written only when the listener has not seen a msg_limit child on
            // the user node.
            if(!msglimit){
                profileMap.put("msg_limit",5);
            }
            UsersRef.child(currentUserID).updateChildren(profileMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if(task.isSuccessful()){
                                // On success the activity navigates and finishes; on failure it
                                // stays open and shows the exception text.
                                SendUserToMainActivity();
                                Toast.makeText(SettingsActivity.this, "Profile Updated.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                String message = task.getException().toString();
                                Toast.makeText(SettingsActivity.this, "Error: "+message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


       super.onActivityResult(requestCode, resultCode, data);

       // First step: a picked image goes to the cropper with a 1:1 aspect ratio and output quality
       // 60. The cropper's own result comes back to this method under
       // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
       if(requestCode == GalleryPick && resultCode == RESULT_OK && data!=null){
           Uri ImageUri = data.getData();
           // crop the picked image to a square before uploading
           CropImage.activity(ImageUri)
                   .setGuidelines(CropImageView.Guidelines.ON)
                   .setAspectRatio(1,1)
                   .setOutputCompressQuality(60)
                   .start(this);
       }
       // Second step: a cancelled crop, with resultCode other than RESULT_OK, does nothing.
       if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

           CropImage.ActivityResult result = CropImage.getActivityResult(data);

           if(resultCode == RESULT_OK) {

               loadingBar.setTitle("Set Profile Image");
               loadingBar.setMessage("Pleaes wait, your profile image is updating...");
               loadingBar.setCanceledOnTouchOutside(false);
               loadingBar.show();

               Uri resultUri = result.getUri();
               // The name is fixed per user, so a new upload overwrites the previous picture, and
               // the remove action deletes this same file.
               profilePicTitle = currentUserID + ".jpg";
               final StorageReference filePath = UserProfileImagesRef.child(profilePicTitle);

               // continueWithTask chains the upload to the download-URL request. Rethrowing the
               // upload's exception makes the final task fail, so the error branch below runs and
               // dismisses the dialog.
               filePath.putFile(resultUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                   @Override
                   public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                       if(!task.isSuccessful()){
                           throw task.getException();
                       }
                       return filePath.getDownloadUrl();
                   }
               }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                   @Override
                   public void onComplete(Task<Uri> task) {

                       if(task.isSuccessful()){
                           Uri downloadUri = task.getResult();
                           String profileImageURL = downloadUri.toString();
                           loadingBar.dismiss();
                           Picasso.get().load(profileImageURL).resize(400,400).onlyScaleDown().into(profilePic);
                           // When a picture was already stored, the new URL is written straight to
                           // the image field; for a first picture it is only kept in memory until
                           // the user saves.
                           if(retrieveProfileImage!=null) {
                               retrieveProfileImage = profileImageURL;
                               UsersRef.child(currentUserID).child("image").setValue(retrieveProfileImage);
                               Toast.makeText(SettingsActivity.this, "Profile Image updated Successfully.", Toast.LENGTH_SHORT).show();
                           }else{
                               retrieveProfileImage = profileImageURL;
                               Toast.makeText(SettingsActivity.this, "Profile Image is Set. Save to Update.", Toast.LENGTH_SHORT).show();
                           }
                       }
                       else{
                           String message = task.getException().toString();
                           Toast.makeText(SettingsActivity.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                           loadingBar.dismiss();
                       }
                   }
               });
           }
       }
    }

    private void RetrieveUserInfo(){
        // listen replaces the listener that an earlier call added.
        userListener.listen(UsersRef.child(currentUserID),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing node, as for a first-time user, leaves the form as laid out.
                        if(snapshot.exists()){
                            if(snapshot.hasChild("image")){
                                    // Also sets retrieveProfileImage, so the remove and save
                                    // actions see the stored picture.
                                    retrieveProfileImage = snapshot.child("image").getValue().toString();
                                    Picasso.get().load(retrieveProfileImage).resize(400,400).onlyScaleDown().into(profilePic);
                                    removePic.setVisibility(View.VISIBLE);
                            }else{
                                removePic.setVisibility(View.GONE);
                            }
                            if(snapshot.hasChild("name")){
                                String retrieveGivenName = snapshot.child("name").getValue().toString();
                                name.setText(retrieveGivenName);
                            }
                            if(snapshot.hasChild("location")){
                                String retrieveCurrLocation = snapshot.child("location").getValue().toString();
                                currLocation.setText(retrieveCurrLocation);
                            }

                            if(snapshot.hasChild("gender")){
                                String retrieveGender = snapshot.child("gender").getValue().toString();
                                // Any stored value other than "Male" checks the Female button.
                                if(retrieveGender.equals("Male")){
                                    rbMale.setChecked(true);
                                }
                                else{
                                    rbFemale.setChecked(true);
                                }
                            }

                            if(snapshot.hasChild("age")){
                                String retrieveAge = snapshot.child("age").getValue().toString();
                                userAge.setText(retrieveAge);
                                // The age is stored as a string and parsed to move the slider,
                                // e.g. "27" sets progress 27.
                                ageSlider.setProgress(Integer.parseInt(retrieveAge));
                            }

                            if(snapshot.hasChild("about_me")){
                                String retrieveAboutMe = snapshot.child("about_me").getValue().toString();
                                moreAboutMe.setText(retrieveAboutMe);
                            }

                            // Records whether a message limit already exists, which decides
                            // whether UpdateProfile writes the default.
                            if(snapshot.hasChild("msg_limit")){
                                msglimit = true;
                            }
                            else{
                                msglimit = false;
                            }
                        }
                    }

                    // A cancelled or denied read leaves the form unchanged.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void SendUserToMainActivity(){
        Intent mainIntent = new Intent(SettingsActivity.this, FriendsMainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back does not return to
        // this screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
