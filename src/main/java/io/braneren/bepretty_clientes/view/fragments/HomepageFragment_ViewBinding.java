/*
 * Connects a HomepageFragment to its inflated layout. The constructor looks up each required child
 * view by id and stores it in the matching fragment field. It also puts click handlers on the
 * near-venues and recommended-venues placeholders, and both call navigateToSearchActivity. unbind
 * reverses this, nulling every field the constructor set and removing both click handlers. The
 * binder keeps the fragment and the two clickable views so unbind can reach them, and it can be
 * unbound only once.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.components.RewardsList;

public class HomepageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value then marks the binding as cleared.
   */
  private HomepageFragment target;

  /**
   * The two placeholder views are kept so unbind can remove the click handlers set on them; every
   * other view only needs its fragment field cleared.
   */
  private View nearVenuesPlaceholderView;

  private View recommendedVenuesPlaceholderView;

  public HomepageFragment_ViewBinding(final HomepageFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is absent from source or the view is not
    // of the given class; the quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_homepage, "field 'scrollView'", NestedScrollView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchVenueLayout, "field 'searchLayout'", RelativeLayout.class);
    target.categoriesGrid = Utils.findRequiredViewAsType(source, R.id.categoriesGrid, "field 'categoriesGrid'", GridView.class);
    // findRequiredView only checks that the view exists, so these fields receive a plain View with
    // no type check.
    target.categoriesProgressBar = Utils.findRequiredView(source, R.id.categoriesProgressBar, "field 'categoriesProgressBar'");
    target.promotionsView = Utils.findRequiredViewAsType(source, R.id.promotionsList, "field 'promotionsView'", RecyclerView.class);
    target.promotionsPlaceholder = Utils.findRequiredView(source, R.id.promotionsPlaceholder, "field 'promotionsPlaceholder'");
    target.promotionsProgressBar = Utils.findRequiredView(source, R.id.promotionsProgressBar, "field 'promotionsProgressBar'");
    target.seeMorePromotionsButton = Utils.findRequiredView(source, R.id.see_more_promotions, "field 'seeMorePromotionsButton'");
    target.nearVenuesView = Utils.findRequiredViewAsType(source, R.id.nearVenuesList, "field 'nearVenuesView'", RecyclerView.class);
    // One lookup serves both the field and the click method, which is why its description names
    // both.
    view = Utils.findRequiredView(source, R.id.nearVenuesPlaceholder, "field 'nearVenuesPlaceholder' and method 'navigateToSearchActivity'");
    target.nearVenuesPlaceholder = view;
    nearVenuesPlaceholderView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs the re-enable it
    // posts after a click, so a quick double tap does not call navigateToSearchActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSearchActivity();
      }
    });
    target.nearVenuesProgressBar = Utils.findRequiredView(source, R.id.nearVenuesProgressBar, "field 'nearVenuesProgressBar'");
    target.recommendedVenuesView = Utils.findRequiredViewAsType(source, R.id.recommendedVenuesList, "field 'recommendedVenuesView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.recommendedVenuesPlaceholder, "field 'recommendedVenuesPlaceholder' and method 'navigateToSearchActivity'");
    target.recommendedVenuesPlaceholder = view;
    recommendedVenuesPlaceholderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToSearchActivity();
      }
    });
    target.recommendedVenuesprogressBar = Utils.findRequiredView(source, R.id.recommendedVenuesProgressBar, "field 'recommendedVenuesprogressBar'");
    target.recommendedServicesProgressBar = Utils.findRequiredView(source, R.id.recommendedServicesProgressBar, "field 'recommendedServicesProgressBar'");
    target.serviceRecommendationPlaceholder = Utils.findRequiredView(source, R.id.serviceRecommendationPlaceholder, "field 'serviceRecommendationPlaceholder'");
    target.recommendedServiceListview = Utils.findRequiredViewAsType(source, R.id.recommendedServiceList, "field 'recommendedServiceListview'", RecyclerView.class);
    target.referralButton = Utils.findRequiredView(source, R.id.referral_button, "field 'referralButton'");
    target.referralLabel = Utils.findRequiredView(source, R.id.referral_home_label, "field 'referralLabel'");
    target.referralCard = Utils.findRequiredView(source, R.id.referral_card, "field 'referralCard'");
    target.referralCodeTextView = Utils.findRequiredViewAsType(source, R.id.referral_code, "field 'referralCodeTextView'", TextView.class);
    target.referralHowItWorksButton = Utils.findRequiredView(source, R.id.referral_how_it_works_button, "field 'referralHowItWorksButton'");
    target.rewardsList = Utils.findRequiredViewAsType(source, R.id.rewardsList, "field 'rewardsList'", RewardsList.class);
  }

  @Override
  public void unbind() {
    HomepageFragment target = this.target;
    // A second unbind fails here instead of nulling the fields of a fragment that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before any field is nulled.
    this.target = null;

    target.scrollView = null;
    target.searchLayout = null;
    target.categoriesGrid = null;
    target.categoriesProgressBar = null;
    target.promotionsView = null;
    target.promotionsPlaceholder = null;
    target.promotionsProgressBar = null;
    target.seeMorePromotionsButton = null;
    target.nearVenuesView = null;
    target.nearVenuesPlaceholder = null;
    target.nearVenuesProgressBar = null;
    target.recommendedVenuesView = null;
    target.recommendedVenuesPlaceholder = null;
    target.recommendedVenuesprogressBar = null;
    target.recommendedServicesProgressBar = null;
    target.serviceRecommendationPlaceholder = null;
    target.recommendedServiceListview = null;
    target.referralButton = null;
    target.referralLabel = null;
    target.referralCard = null;
    target.referralCodeTextView = null;
    target.referralHowItWorksButton = null;
    target.rewardsList = null;

    // Removing the listeners drops the anonymous handlers, which hold the fragment through the
    // captured target parameter.
    nearVenuesPlaceholderView.setOnClickListener(null);
    nearVenuesPlaceholderView = null;
    recommendedVenuesPlaceholderView.setOnClickListener(null);
    recommendedVenuesPlaceholderView = null;
  }
}
