/*
 * Starts the gallery or the camera with its own request code and later turns the matching result
 * into one JPEG file. A gallery pick is decoded from its content URI, and the camera's bitmap is
 * taken as it comes.
 */
package io.braneren.bepretty_clientes.util.imagechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image from the gallery or the camera through their intents. The activity that started
 * them hands its onActivityResult arguments to getImageFile, which gives the image as a file.
 */
public class ImageChooser {
    /**
     * The codes differ so that getImageFile can tell which source answered; an activity must not
     * reuse them for other requests.
     */
    public static final int PICK_IMAGE_REQUEST = 9001;
    public static final int TAKE_PICTURE_REQUEST = 9002;

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * The camera returns its picture in the result's "data" extra.
     */
    public static void takePicture(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE_REQUEST);
    }

    /**
     * The chosen image as a JPEG file in the cache folder, or null when the result is not one of
     * these requests, was cancelled or holds no image.
     */
    public static File getImageFile(Context context, int requestCode, int resultCode, Intent data) throws IOException {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        Bitmap bitmap = null;
        if (requestCode == PICK_IMAGE_REQUEST && data.getData() != null) {
            // The picked image is read through the content resolver and decoded in full; a stream
            // that is not an image decodes to null.
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else if (requestCode == TAKE_PICTURE_REQUEST && data.getExtras() != null) {
            // Without an output file, the camera returns only a small preview bitmap in this
            // extra.
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) return null;
        // Always the same name, so each call overwrites the file that an earlier call returned.
        File file = new File(context.getCacheDir(), "user.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; a write failure reaches the caller as IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
