/*
 * Tests searching from home's search tab, and the full lists behind it, against the server's data.
 * The first two tests drive the UI through AppDriver and compare what the lists show with what
 * backend returns for the same query or state. The last two call SearchPresenter,
 * SearchRepositoryImpl and NetworkAPI directly. They check that a next page asked mid-search keeps
 * the first page, and that multi-valued filters each reach the server.
 */
package io.braneren.bepretty_clientes.view.fragments;

import static io.braneren.bepretty_clientes.AppDriver.backend;
import static io.braneren.bepretty_clientes.AppDriver.idle;
import static io.braneren.bepretty_clientes.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.FavoriteVenue;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.MatchType;
import io.braneren.bepretty_clientes.models.requestBuilders.SearchRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.presenters.SearchPresenter;
import io.braneren.bepretty_clientes.repositories.impl.SearchRepositoryImpl;
import io.braneren.bepretty_clientes.view.activity.HomePageActivity;
import io.braneren.bepretty_clientes.view.activity.SpecificSearchActivity;

/** A search typed in home's search tab, its "see more" full lists paged to their end and refreshed, and its filters. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void typedSearchShowsItsRowsAndTheFullListPagesOnWithNoResultMissing() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.tabLayout.getTabAt(HomePageActivity.SEARCH_TAB).select();
        SearchFragment fragment = (SearchFragment) ((FragmentStatePagerAdapter) home.pager.getAdapter()).getItem(HomePageActivity.SEARCH_TAB);
        View search = fragment.getView(), services = search.findViewById(R.id.services_list);
        // The default services list shows "Corte de pelo" before anything is typed; waiting for it
        // sets the baseline the typed search has to replace.
        idle(() -> texts(services).contains("Corte de pelo"));
        ((EditText) search.findViewById(R.id.toolbar).findViewById(R.id.search_box)).setText("manicure");
        // After 300 ms the old rows are still there, so typing alone does not replace them. The
        // next line moves the looper clock on by the fragment's DELAY before the new rows are
        // awaited.
        AppDriver.idleFor(300);
        assertTrue(texts(services).contains("Corte de pelo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fragment.DELAY));
        idle(() -> !texts(services).contains("Corte de pelo"));
        assertTrue(texts(services).contains("Manicure express"));
        assertFalse(texts(services).contains("Corte de pelo"));

        search.findViewById(R.id.see_more_services).performClick();
        SpecificSearchActivity full = AppDriver.next(home);
        RecyclerView results = full.fragment.resultsView;
        // The full list has to pass ten items, one page, before scrolling to its end makes it ask
        // for more.
        idle(() -> results.getAdapter().getItemCount() > 10);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        List<SearchObject> shown = full.fragment.getPresenter().getData();
        // shown is the presenter's live list; the wait ends when it holds no null entry and the
        // adapter's count equals its size.
        idle(() -> !shown.contains(null) && results.getAdapter().getItemCount() == shown.size());
        List<Integer> ids = new ArrayList<>(), held = new ArrayList<>();
        for (SearchObject result : shown) ids.add(result.getId());
        // The server's answer for the same query with limit=100 is the reference. Equal id lists,
        // in the same order, show paging dropped, repeated and reordered nothing.
        for (JsonElement hit : backend("/api/v1/search?search=manicure&match_type=service&limit=100").getAsJsonArray("objects"))
            held.add(hit.getAsJsonObject().get("id").getAsInt());
        assertTrue(held.size() > 10);
        assertEquals(held, ids);
        assertEquals(held.size(), results.getAdapter().getItemCount());
    }

    @Test
    public void aVenueFavouredElsewhereShowsSoInTheFullVenueListAfterARefresh() throws Exception {
        Context context = AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        home.tabLayout.getTabAt(HomePageActivity.SEARCH_TAB).select();
        View seeMore = ((FragmentStatePagerAdapter) home.pager.getAdapter()).getItem(HomePageActivity.SEARCH_TAB).getView().findViewById(R.id.see_more_venues);
        // see_more_venues is waited on until it is shown, since clicking it earlier may start
        // nothing.
        idle(seeMore::isShown);
        seeMore.performClick();
        SpecificSearchActivity full = AppDriver.next(home);
        RecyclerView results = full.fragment.resultsView;
        // The wait needs the first row bound with its favorite button, so the savedFavoriteLayout
        // read by favoured exists.
        idle(() -> results.getChildCount() > 0 && results.getChildAt(0).findViewById(R.id.favoriteButton) != null);
        BooleanSupplier favoured = () -> results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.savedFavoriteLayout).getVisibility() == View.VISIBLE;
        // The first venue's state is recorded whatever it is, since the test flips it and waits
        // for the opposite.
        boolean was = favoured.getAsBoolean();
        long venue = results.getAdapter().getItemId(0);

        // The stored account's favourites change, as the venue's detail keeps them, and the list is pulled to refresh
        User user = new StorageAPI(context).getUser();
        FavoriteVenue favourite = new FavoriteVenue();
        favourite.id = venue;
        List<FavoriteVenue> favourites = new ArrayList<>(Arrays.asList(user.favorite_venues));
        // removeIf returns false when the venue was not a favourite, and then it is added, so the
        // venue is toggled either way. Worked: favourites [2, 5] become [2] for venue 5 and [2, 5,
        // 7] for venue 7.
        if (!favourites.removeIf(f -> f.id == venue)) favourites.add(favourite);
        user.favorite_venues = favourites.toArray(new FavoriteVenue[0]);
        new StorageAPI(context).saveUser(user);
        // The user is saved before the refresh; the wait ends when the first row's favourite
        // marker differs from was.
        full.fragment.getPresenter().refresh(full);
        idle(() -> favoured.getAsBoolean() != was);
        assertEquals(!was, favoured.getAsBoolean());
    }

    @Test
    public void aNextPageAskedWhileTheFirstSearchLoadsKeepsTheFirstPage() throws Exception {
        Context context = AppDriver.loggedIn();
        // The presenter gets null where other callers pass a view, so only its data list is
        // checked.
        SearchPresenter presenter = new SearchPresenter(null, new SearchRepositoryImpl());
        presenter.search(context, "service", "manicure", "", List.of(), List.of());
        // getNextPage is asked while the first search is still pending. The extra 500 ms lets any
        // late answer land, so a lost or doubled first page changes the count from 11.
        presenter.getNextPage(context);
        idle(() -> !presenter.getData().isEmpty());
        AppDriver.idleFor(500);
        assertEquals(11, presenter.getData().size());
    }

    @Test
    public void aSearchFilteredBySeveralIdsOrNeighbourhoodsSendsEachOfThem() throws Exception {
        Context context = AppDriver.loggedIn();
        Set<Integer> found = new TreeSet<>();
        // Only the neighbourhood list is set, with two names in one request; the collected ids
        // must be exactly {1, 3}. TreeSet keeps them unique and sorted.
        SearchRequest request = new SearchRequest("", 10, 0, MatchType.VENUE_MATCH_TYPE, null, null, null, null, null, null,
                List.of("Providencia", "Las Condes"), null, null, null);
        new SearchRepositoryImpl().search(context, request, hits -> { for (SearchObject hit : hits) found.add(hit.getId()); });
        idle(() -> found.size() >= 2);
        assertEquals(Set.of(1, 3), found);

        found.clear();
        // The same check through NetworkAPI.searchVenue with the id list [1, 2], reading ids from
        // the raw JSON's objects array. processData hands back null, since the ids are collected
        // here as they are read.
        new NetworkAPI(context).searchVenue("", List.of(1, 2), null, null, null, null, null, null, new ObjectCallback<JsonObject>(context) {
            @Override protected Object processData(JsonObject reply) {
                for (JsonElement hit : reply.getAsJsonArray("objects")) found.add(hit.getAsJsonObject().get("id").getAsInt());
                return null;
            }
        });
        idle(() -> found.size() >= 2);
        assertEquals(Set.of(1, 2), found);
    }
}
