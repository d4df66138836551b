// Part of the image cropper's replacement (see CropImage): crops at once, with no screen of its own.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source image, crops the largest centred area of the asked ratio (a 400x300 image at
 * 1:1 keeps x 50 to 350), writes a JPEG to the cache folder and returns its file: Uri; any failure
 * returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(CropImage.SOURCE);
        int aspectX = request.getIntExtra(CropImage.ASPECT_X, 0), aspectY = request.getIntExtra(CropImage.ASPECT_Y, 0);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                // the largest centred area of the asked aspect ratio
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            File output = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(output)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, request.getIntExtra(CropImage.QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.OUTPUT, Uri.fromFile(output)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
