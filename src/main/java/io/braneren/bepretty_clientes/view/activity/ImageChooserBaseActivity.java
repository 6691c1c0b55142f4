/*
 * Handles only the pick-image and take-picture request codes. ImageChooser.getImageFile turns the
 * result into a file, a non-null file goes to the subclass's onImageChosen, and an IOException is
 * shown as a toast.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import io.braneren.bepretty_clientes.util.imagechooser.ImageChooser;

/**
 * A screen that lets the user choose a picture (Utils.cameraPhotoDialog: gallery or camera); the
 * chosen image comes back to onImageChosen as a file.
 */
public abstract class ImageChooserBaseActivity extends BaseActivity {

    protected abstract void onImageChosen(File image);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left to super, which has already been called above.
        if (requestCode != ImageChooser.PICK_IMAGE_REQUEST && requestCode != ImageChooser.TAKE_PICTURE_REQUEST) {
            return;
        }
        try {
            File image = ImageChooser.getImageFile(this, requestCode, resultCode, data);
            if (image != null) {
                onImageChosen(image);
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
