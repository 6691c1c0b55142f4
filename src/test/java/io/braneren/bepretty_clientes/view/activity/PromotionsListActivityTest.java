/*
 * Opens the promotions list from a logged-in home, records the first DiscountType in its adapter,
 * clicks that row's header, and checks that PromotionDetailActivity holds the same id. After the
 * loader hides, the test collects every result name from the detail's category groups. Each hit of
 * the backend's discount search must be among them. The second test opens the detail with an
 * unknown promotion slug and expects it to finish.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.DiscountType;
import io.braneren.bepretty_clientes.models.SearchObject;
import io.braneren.bepretty_clientes.view.adapters.PromotionsRecyclerAdapter;

/** The promotions list opens a promotion's detail, which shows the venues and services it applies to. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsListActivityTest {

    @Test
    public void aPromotionOpensItsDetailWithItsVenuesAndServices() throws Exception {
        AppDriver.loggedIn();
        Activity home = AppDriver.launch();
        home.findViewById(R.id.see_more_promotions).performClick();
        Activity list = AppDriver.next(home);
        RecyclerView promotions = list.findViewById(R.id.results_list);
        AppDriver.idle(() -> promotions.getChildCount() > 0);
        // Read straight from the adapter, so the id compared later belongs to the clicked row.
        DiscountType promotion = ((PromotionsRecyclerAdapter) promotions.getAdapter()).discountTypes.get(0);
        promotions.getChildAt(0).findViewById(R.id.promotionHeaderView).performClick();

        Activity detail = AppDriver.next(list);
        assertEquals(promotion.id, ((PromotionDetailActivity) detail).getDiscountType().id);
        // The loader going GONE is taken as the signal that the category groups are filled.
        AppDriver.idle(() -> detail.findViewById(R.id.loader).getVisibility() == View.GONE);
        List<String> shown = new ArrayList<>();
        for (Pair<Category, List<SearchObject>> group : ((PromotionDetailActivity) detail).getCategorySearchObjects())
            for (SearchObject result : group.getSecond()) shown.add(result.getName());
        // Extra idling lets the recycler bind its rows before their text is read.
        AppDriver.idleFor(300);
        // Only the first name is checked against the shown rows; the full comparison below uses
        // the activity's groups. shown.get(0) throws if no group held a result.
        assertTrue(AppDriver.texts(((PromotionDetailActivity) detail).categorySearchObjectListRecyclerView).contains(shown.get(0)));
        int hits = 0;
        // Asks for up to 30 hits filtered by the promotion id. A hit missing from the groups fails
        // with both sides in the message, and the count guard stops an empty answer from passing.
        for (JsonElement hit : AppDriver.backend("/api/v1/search?limit=30&discounts=" + promotion.id).getAsJsonArray("objects")) {
            String name = hit.getAsJsonObject().get("name").getAsString();
            assertTrue(name + " not in " + shown, shown.contains(name));
            hits++;
        }
        assertTrue(hits > 0);
    }

    @Test
    public void aPromotionLinkTheStandInDoesNotKnowClosesItsDetail() throws Exception {
        Activity detail = AppDriver.start(PromotionDetailActivity.Companion.getCallingIntent(AppDriver.loggedIn(), "no-such-promotion"));
        AppDriver.idle(detail::isFinishing);
        assertTrue(detail.isFinishing());
    }
}
