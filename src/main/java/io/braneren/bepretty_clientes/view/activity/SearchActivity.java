/*
 * Hosts a SearchFragment that is added on every resume whenever none is attached and removed just
 * before instance state is saved. As a result, the framework never restores it, and each new
 * instance gets the intent's category and mode 1 before super.onResume runs.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.view.fragments.SearchFragment;

public class SearchActivity extends BaseActivity{

    Fragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Analytics.getInstance().trackDidEnterSearchScreen();
    }

    @Override
    protected void onResume() {
        // After onSaveInstanceState has removed the fragment, isAdded is false on the next resume,
        // so a fresh instance is created here.
        if (searchFragment == null || !searchFragment.isAdded()) {
            searchFragment = new SearchFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.searchFragment,searchFragment);
            // commitAllowingStateLoss avoids the exception a plain commit raises once state has
            // been saved.
            ft.commitAllowingStateLoss();
        }

        Bundle extras = getIntent().getExtras();

        // The category comes from the "selected_category" extra; if other extras exist without
        // that key, null is passed to the fragment.
        if(extras!=null){
            Category category = (Category) extras.getSerializable("selected_category");
            ((SearchFragment) searchFragment).setCategory(category);
        }

        ((SearchFragment) searchFragment).setMode(1);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (searchFragment != null && searchFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // This removal pairs with the re-add in onResume, so the fragment is recreated rather
            // than restored.
            ft.remove(searchFragment);
            ft.commitAllowingStateLoss();
        }
        super.onSaveInstanceState(outState);
    }

}
