/*
 * Tests UserProfileActivity opened from home's toolbar menu, reading results back from the server
 * with AppDriver.backend under the stored user's session. The edit test records the account first
 * and writes it back in a finally block, so the account ends as it began even when an assertion
 * fails. The timeline tests move the pager to its second page and watch that RecyclerView's
 * adapter. The avatar test answers the gallery request with a PNG served by the shadow content
 * resolver. The log-out test checks that storage is cleared.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;

/** The profile, opened from home's menu: the user's data, the avatar, the activity timeline and the log-out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /** Logs the seed account in, launches the app and opens the profile from home's toolbar. */
    static UserProfileActivity openFromHome() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        // performIdentifierAction returns true only when the menu holds the item and ran its
        // action, hence assertTrue; next then sets up the profile it started.
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_profile, 0));
        return AppDriver.next(home);
    }

    @Test
    public void namePhoneAndCityAreSavedOnTheStandIn() throws Exception {
        UserProfileActivity profile = openFromHome();
        // The account is read before any edit, so the finally can put back name, phone and
        // location as they were.
        JsonObject before = AppDriver.backend("/api/v1/accounts/" + profile.user.id);
        try {
            edit(profile, "Ana María Rojas", "+56955556666", "Valparaíso");
            // Worked: "Ana María Rojas" must split at its first space into first_name "Ana" and
            // last_name "María Rojas".
            assertEquals("Ana", account(profile, "first_name"));
            assertEquals("María Rojas", account(profile, "last_name"));
            assertEquals("+56955556666", account(profile, "phone"));
        } finally {
            // The restore joins first and last name with one space, which the same split turns
            // back into the two stored fields.
            edit(profile, before.get("first_name").getAsString() + " " + before.get("last_name").getAsString(),
                    before.get("phone").getAsString(), before.get("location").getAsString());
        }
    }

    /** Types into the three fields as a user does, each saved when it loses focus, until the stand-in holds the city. */
    private static void edit(UserProfileActivity profile, String name, String phone, String city) throws InterruptedException {
        // The name field is listed twice. The fourth pass (i = 3) only moves focus back to name,
        // so the city field loses focus and is saved; i < texts.length skips typing on that pass.
        int[] fields = {R.id.name, R.id.phone, R.id.city, R.id.name};
        String[] texts = {name, phone, city};
        for (int i = 0; i < fields.length; i++) {
            EditText field = profile.findViewById(fields[i]);
            field.requestFocus();
            if (i < texts.length) field.setText(texts[i]);
            // 200 ms of looper per field gives each focus-loss save time to reach the server
            // before focus moves again.
            AppDriver.idleFor(200);
        }
        // Only location is awaited, as the last field saved; the caller checks the others.
        AppDriver.idle(() -> city.equals(account(profile, "location")));
        assertEquals(city, account(profile, "location"));
    }

    /**
     * backend's checked exception is wrapped in an AssertionError so this can be called inside
     * idle's BooleanSupplier, which cannot throw checked exceptions.
     */
    private static String account(UserProfileActivity profile, String field) {
        try {
            return AppDriver.backend("/api/v1/accounts/" + profile.user.id).get(field).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTimelinePagesPastItsSecondPage() throws Exception {
        UserProfileActivity profile = openFromHome();
        profile.pager.getViewPager().setCurrentItem(1);
        final RecyclerView timeline = profile.timelineFragment.rootView.findViewById(R.id.timelineRecyclerView);
        // total_count in the timeline's meta is the full number of items, and it must exceed 20 so
        // at least three pages of ten get loaded.
        final int total = AppDriver.backend("/api/v1/accounts/" + profile.user.id + "/timeline").getAsJsonObject("meta").get("total_count").getAsInt();
        assertTrue("the stand-in holds more than two pages", total > 20);
        // Each pass waits for ten more items, capped at total, then scrolls to the last one so the
        // list asks for the next page. Worked: with total 25 the loop runs for page 10, 20 and 30,
        // waiting for 10, 20 and then 25 items.
        for (int page = 10; page < total + 10; page += 10) {
            final int loaded = Math.min(page, total);
            AppDriver.idle(() -> timeline.getAdapter().getItemCount() >= loaded);
            timeline.scrollToPosition(timeline.getAdapter().getItemCount() - 1);
        }
        // Ending at exactly total shows that no page was loaded twice or lost.
        assertEquals(total, timeline.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedTimelineRefreshShowsWhy() throws Exception {
        UserProfileActivity profile = openFromHome();
        profile.pager.getViewPager().setCurrentItem(1);
        final RecyclerView timeline = profile.timelineFragment.rootView.findViewById(R.id.timelineRecyclerView);
        AppDriver.idle(() -> timeline.getAdapter().getItemCount() > 0);
        // The stand-in refuses another account's timeline (403)
        profile.user.id += 1000;
        profile.onTimelineRefresh();
        AppDriver.idle(() -> "Accesso Denegado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Accesso Denegado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedToTheStandIn() throws Exception {
        UserProfileActivity profile = openFromHome();
        profile.findViewById(R.id.edit_picture).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG gives decodable bytes. The shadow content resolver serves them for the URI,
        // so the app reads the picture as it would from the gallery.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // The progress view goes to GONE once the upload has answered. The server's thumbnail URL
        // must then prefix the stored user's thumbnail and answer 200 to a plain GET.
        AppDriver.idle(() -> profile.uploadAvatarProgress.getVisibility() == View.GONE);
        String avatar = AppDriver.backend("/api/v1/accounts/" + profile.user.id).get("user_profile_avatar_thumbnail").getAsString();
        assertTrue(new StorageAPI(profile).getUser().getUserProfileAvatarThumbnail().startsWith(avatar));
        assertEquals(200, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
    }

    @Test
    public void logOutFromTheProfileOpensTheLoginScreenWithoutTheUser() throws Exception {
        UserProfileActivity profile = openFromHome();
        profile.findViewById(R.id.logout).performClick();
        // Log-out must start MainActivity, clear the stored user so getUser returns null, and
        // finish the profile.
        assertEquals(MainActivity.class, AppDriver.next(profile).getClass());
        assertNull(new StorageAPI(profile).getUser());
        assertTrue(profile.isFinishing());
    }
}
