/*
 * Checks ImageChooser's two ways of getting a picture. Each helper starts an activity for result
 * from a plain Activity, and the result is then handed to getImageFile along with the request code
 * the shadow recorded. A camera result holding a bitmap must come back as a file of JPEG bytes,
 * and a cancelled gallery pick must give null. Native graphics mode is on so the bitmap can really
 * be compressed.
 */
package io.braneren.bepretty_clientes.util.imagechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageChooserTest {

    @Test
    public void aPictureFromTheCameraBecomesAJpegFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageChooser.takePicture(activity);
        // The shadow records the intent and request code given to startActivityForResult; nothing
        // is actually launched.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());

        // The camera's small bitmap travels under the "data" extra, and a 4 by 3 ARGB image is
        // enough to be encoded.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        // The recorded request code is passed back unchanged, the way a real result would carry
        // it.
        File file = ImageChooser.getImageFile(activity, started.requestCode, Activity.RESULT_OK, result);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Joins the first two bytes into one unsigned number; masking with 0xFF undoes Java's
        // signed bytes, so FF D8 gives 0xFFD8 and not a negative value.
        assertEquals("JPEG starts with FF D8", 0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
    }

    @Test
    public void aCancelledChoiceGivesNoFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageChooser.pickImage(activity);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.getType().startsWith("image/"));
        // RESULT_CANCELED with an empty intent must give null, not a file.
        assertNull(ImageChooser.getImageFile(activity, started.requestCode, Activity.RESULT_CANCELED, new Intent()));
    }
}
