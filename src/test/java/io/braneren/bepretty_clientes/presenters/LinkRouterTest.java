/*
 * Opens links as the system would: it resolves a VIEW intent limited to the app's package through
 * the package manager, checks the splash activity takes it, and starts that activity through
 * AppDriver. A venue link must lead to the venue screen showing the venue's name. A path the app
 * does not route must be passed back out as a VIEW intent for the same URI to a browser package.
 */
package io.braneren.bepretty_clientes.presenters;

import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.view.activity.SplashActivity;
import io.braneren.bepretty_clientes.view.activity.VenueDetailActivity;

/** A link, as its intent reaches the app's launcher: a venue's opens the venue, one that matches nothing the browser. */
@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

    /** Resolves the link's intent to the activity of the app that takes it, and starts that activity. */
    private static Activity open(Context context, Uri link) throws Exception {
        // setPackage limits resolution to this app, so the manifest's intent filters decide the
        // target.
        Intent intent = new Intent(Intent.ACTION_VIEW, link).setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set explicitly because AppDriver.start needs a component.
        return AppDriver.start(intent.setClassName(context, target.activityInfo.name));
    }

    @Test
    public void aVenueLinkOpensTheVenueAndOneThatMatchesNothingTheBrowser() throws Exception {
        Context context = AppDriver.loggedIn();
        // Links are built on the configured Chile website rather than a fixed host.
        String website = CountryConfigurationFactory.get("cl").getBePrettyWebsite();
        // next returns the activity the splash started, checked by its type.
        VenueDetailActivity venue = AppDriver.next(open(context, Uri.parse(website + "/venues/1")));
        idle(() -> texts(venue).contains("Salón Aurora"));
        assertTrue(texts(venue).toString(), texts(venue).contains("Salón Aurora"));

        Uri unknown = Uri.parse(website + "/blog/consejos");
        // The splash should start a browser intent instead of a screen of its own.
        Intent browser = shadowOf(open(context, unknown)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(unknown, browser.getData());
        assertEquals("com.android.chrome", browser.getPackage());
    }
}
