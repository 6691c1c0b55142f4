/*
 * Manual runner rather than a check: it seeds the state named by the state system property and
 * launches the app through AppDriver. After two more seconds it prints the front activity's texts
 * and draws its decor view to a PNG. Any value of state other than logged-out or logged-in, the
 * default included, seeds nothing, so the launcher sees a fresh install.
 */
package io.braneren.bepretty_clientes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import io.braneren.bepretty_clientes.backend.BackendServer;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity under Robolectric.
 * Prints the activity in front and the texts on screen, and writes target/app.png.
 * -Dstate=first-run (default) | logged-out | logged-in (as the seed account).
 * Run: mvn -q test -Dtest=StartApp [-Dstate=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started here too, since first-run calls neither AppDriver method that would start it.
        BackendServer.start();
        String state = System.getProperty("state", "first-run");
        if (state.equals("logged-out")) AppDriver.loggedOut();
        if (state.equals("logged-in")) AppDriver.loggedIn();

        Activity front = AppDriver.launch();
        AppDriver.idleFor(2000);

        System.out.println("Activity in front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        for (String text : AppDriver.texts(decor)) System.out.println("  " + text);
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's scale of 2, so the picture
        // covers the whole screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
