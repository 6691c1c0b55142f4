/*
 * Opens the first venue on home's recommended list and checks three of its actions against the
 * backend. It checks the share link in the chooser intent. It toggles the favourite twice, so the
 * account ends as it began. It posts a comment through the comments tab's dialog. favourite reads
 * the account's favourite_venues from AppDriver.backend. find walks the visible view tree
 * depth-first to locate the comments tab by its label.
 */
package io.braneren.bepretty_clientes.view.activity;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** A venue opened from home's venue list; its share link, its favourite button and a posted comment. */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailActivityTest {

    @Test
    public void shareLinkFavouriteButtonAndAPostedCommentShows() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        RecyclerView venues = home.findViewById(R.id.recommendedVenuesList);
        // The list fills after the venues load, so rows are awaited before the tap.
        idle(() -> venues.getChildCount() > 0);
        venues.getChildAt(0).findViewById(R.id.venue_container).performClick();
        VenueDetailActivity venue = AppDriver.next(home);
        // The venue object arrives after the screen opens, and its id is needed for the checks
        // that follow.
        idle(() -> venue.venue != null);
        // The favourite state at the start decides which label is expected after one tap, and what
        // must hold again after the second tap.
        boolean before = favourite(venue.venue.id);

        // Share from the toolbar of the services tab, once every tab has come (the products tab last or not)
        idle(() -> venue.pager.getViewPager().getAdapter().getCount() == 4);
        // An extra pause after all four tabs have arrived, so that the toolbar menu is in place
        // before the share item is fired.
        AppDriver.idleFor(300);
        assertTrue(((Toolbar) venue.findViewById(R.id.toolbarVenueDetail)).getMenu().performIdentifierAction(R.id.action_share, 0));
        // Share starts a chooser; the share intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(venue).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the venue's path, so the link names this venue's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/venues/" + venue.venue.id));

        venue.mFavoriteButton.performClick();
        idle(() -> venue.mSavingFavoriteLoader.getVisibility() != View.VISIBLE);
        // One tap reverses the state: if the venue started as a favourite, the label goes back to
        // save_favorite, and otherwise it shows favorite_saved.
        assertEquals(venue.getString(before ? R.string.save_favorite : R.string.favorite_saved), venue.mFavoriteLabel.getText().toString());
        assertEquals(!before, favourite(venue.venue.id));
        // Gap between taps so that the second tap is not taken while the first one's save is still
        // settling.
        AppDriver.idleFor(200);
        venue.mFavoriteButton.performClick();
        idle(() -> venue.mSavingFavoriteLoader.getVisibility() != View.VISIBLE);
        // The second tap brings the backend back to the starting state, so other tests see the
        // account unchanged.
        assertEquals(before, favourite(venue.venue.id));

        // The comments tab is located by its visible label text, because the code selects no tab
        // by index here.
        idle(() -> find(venue.pager, venue.getString(R.string.comments)) != null);
        find(venue.pager, venue.getString(R.string.comments)).performClick();
        // The fab is tapped only after the fragment has a view and its loading indicator is no
        // longer visible.
        idle(() -> venue.commentsFragment.getView() != null
                && venue.commentsFragment.getView().findViewById(R.id.loadingComments).getVisibility() != View.VISIBLE);
        venue.commentsFragment.getView().findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // nanoTime makes the text unique, so finding it proves that this run posted it and not an
        // earlier one.
        String comment = "Muy buena atención " + System.nanoTime();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(4);
        ((TextView) dialog.findViewById(R.id.comment)).setText(comment);
        dialog.findViewById(R.id.rate_button).performClick();
        // The new comment shows in the fragment's texts once the post completes.
        idle(() -> texts(venue.commentsFragment.getView()).contains(comment));
        assertFalse(dialog.isShowing());
        assertTrue(texts(venue.commentsFragment.getView()).contains(comment));
        // The backend list is asked for with limit=100, so the new comment is found among up to
        // 100 entries.
        assertTrue(backend("/api/v2/venues/" + venue.venue.id + "/comments?limit=100").toString().contains(comment));
    }

    /** Whether the stand-in holds the venue among the user's favourites. */
    static boolean favourite(int venueId) throws Exception {
        // The trailing comma in the match keeps venue 12 from matching "id":123. Matching needs
        // another key to follow id inside the venue's JSON.
        return backend("/api/v1/accounts/" + AppDriver.EMAIL + "/").get("favorite_venues").toString().contains("\"id\":" + venueId + ",");
    }

    /** The visible view under {@code view} that shows {@code text}, or null. */
    static View find(View view, String text) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden tabs or
        // rows never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the text as a CharSequence, so styled text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The instanceof check inside the loop condition ends the loop at once for views that are
        // not groups; children are searched in order and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
