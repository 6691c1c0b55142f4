package io.braneren.bepretty_clientes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.view.util.CountryUtils;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

import static org.robolectric.Shadows.shadowOf;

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
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String state = System.getProperty("state", "first-run");
        if (!state.equals("first-run")) {
            OnBoardingUtil.setOnboardingCompleted(context);
            CountryUtils.getInstance().setSelectedCountryCode(context, "cl");
        }
        if (state.equals("logged-in")) {
            final AtomicReference<User> user = new AtomicReference<>();
            new UserRepositoryImpl().login("ana@example.com", "secreto1", context, new UserRepository.OnUserRetrievedListener() {
                @Override public void onUserRetrieved(User u) { user.set(u); }
                @Override public void onFail(RestError e) { throw new AssertionError("login failed: " + e); }
            });
            idleUntil(() -> user.get() != null);
            new StorageAPI(context).saveUser(user.get());
            new StorageAPI(context).savePass("secreto1");
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity front = activity;
        for (int i = 0; i < 10; i++) {
            idleUntil(() -> false, 300);
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) break;
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        idleUntil(() -> false, 2000);

        System.out.println("Activity in front: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        printTexts(decor);
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException { idleUntil(done, 10000); }

    private static void idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
