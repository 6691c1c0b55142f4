package io.braneren.bepretty_clientes;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import butterknife.internal.DebouncingOnClickListener;
import io.braneren.bepretty_clientes.application.BePrettyApp;
import io.braneren.bepretty_clientes.backend.BackendServer;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.view.util.CountryUtils;
import io.braneren.bepretty_clientes.view.util.OnBoardingUtil;

/**
 * Drives the app as its user does, for the tests and StartApp: the backend stand-in, the stored
 * state the launcher starts from, the launcher itself and each activity a screen starts.
 */
public final class AppDriver {

    public static final String EMAIL = "ana@example.com", PASSWORD = "secreto1";

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private AppDriver() {}

    /** Starts the stand-in; onboarding done and Chile chosen, no one logged in. */
    public static Context loggedOut() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A process starts anew here: the analytics are one per process, and the first test's application would keep
        // them; ButterKnife's clicks stay off after a click until the looper runs, which a test that ended right
        // after a click never let happen; no activity of an earlier test is still to be closed, nor counts as shown
        STARTED.clear();
        Field resumed = BePrettyApp.MyActivityLifecycleCallbacks.class.getDeclaredField("resumed");
        resumed.setAccessible(true);
        resumed.setInt(null, 0);
        Field analytics = Analytics.class.getDeclaredField("analytics");
        analytics.setAccessible(true);
        analytics.set(null, null);
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        Analytics.getInstance(context);
        OnBoardingUtil.setOnboardingCompleted(context);
        CountryUtils.getInstance().setSelectedCountryCode(context, "cl");
        return context;
    }

    /** As {@link #loggedOut()}, and the seed account logged in through the app's own UserRepository. */
    public static Context loggedIn() throws Exception {
        Context context = loggedOut();
        final AtomicReference<User> user = new AtomicReference<>();
        new UserRepositoryImpl().login(EMAIL, PASSWORD, context, new UserRepository.OnUserRetrievedListener() {
            @Override public void onUserRetrieved(User u) { user.set(u); }
            @Override public void onFail(RestError e) { throw new AssertionError("login failed: " + e.getMessage()); }
        });
        idle(() -> user.get() != null);
        new StorageAPI(context).saveUser(user.get());
        new StorageAPI(context).savePass(PASSWORD);
        return context;
    }

    /** As {@link #loggedOut()}, and a new account signed up through the app's own UserRepository and stored. */
    public static User signedUp(String name, String email) throws Exception {
        Context context = loggedOut();
        final AtomicReference<User> user = new AtomicReference<>();
        new UserRepositoryImpl().signup(name, email, PASSWORD, false, context, new UserRepository.OnUserSignUpListener() {
            @Override public void onUserRetrieved(User u, Boolean isNewUser) { user.set(u); }
            @Override public void onFail(RestError e) { throw new AssertionError("signup failed: " + e.getMessage()); }
        });
        idle(() -> user.get() != null);
        new StorageAPI(context).saveUser(user.get());
        return user.get();
    }

    /** Launches the manifest's launcher activity and follows the activities it starts; returns the one in front. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity front = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null; ) front = start(next);
        return front;
    }

    /** Sets up the activity that {@code from} started last, and lets its first calls answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        return (T) start(next);
    }

    /** Sets up the activity the intent names, then runs the main looper for a moment. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        controller.setup();
        idleFor(300);
        return controller.get();
    }

    /**
     * Destroys the activities the driver has set up, newest first, as Android does when their task
     * ends: their onDestroy lets go of what they registered in the app's shared stores.
     */
    public static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) if (!STARTED.get(i).get().isDestroyed()) STARTED.get(i).pause().stop().destroy();
        STARTED.clear();
    }

    /**
     * Runs the main looper until {@code done} holds, for at most ten seconds; the looper's clock goes
     * on with the real one, so what the app posts for later (debounces, frames) runs on time.
     */
    public static void idle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) step();
    }

    /** Runs the main looper for the given time, so that calls to the stand-in answer. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do step(); while (System.currentTimeMillis() < end);
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * What the stand-in holds: the JSON its API answers to a GET of {@code path} (with its query),
     * asked with the stored user's session as the app asks.
     */
    public static JsonObject backend(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("bepretty.backend.stand-in") + path).openConnection();
        User user = new StorageAPI(RuntimeEnvironment.getApplication()).getUser();
        if (user != null) http.setRequestProperty("Authorization", "Apikey " + user.email + ":" + user.api_key);
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The row of the list that shows {@code text}, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Taps the visible view under {@code root} that shows {@code text}, once it shows: the first clickable one from its TextView up. */
    public static void tap(View root, String text) throws InterruptedException {
        idle(() -> find(root, text) != null);
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity screen, String text) throws InterruptedException { tap(screen.getWindow().getDecorView(), text); }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the visible TextViews under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity screen) { return texts(screen.getWindow().getDecorView()); }

    /** Confirmar on a confirmation screen, then waits until the payment has been answered. */
    public static void confirm(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.confirm_button).performClick();
        idleFor(1500);
        idle(() -> screen.isFinishing() || screen.findViewById(R.id.confirm_button).isEnabled());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
