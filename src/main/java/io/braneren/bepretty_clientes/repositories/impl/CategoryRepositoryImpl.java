/*
 * Fetches the category tree through NetworkAPI, caches the raw reply in StorageAPI, and hands the
 * listener a map from each parent category name to its subcategories. A boolean guard drops
 * fetchData calls while one is in flight, and it is cleared on both success and failure. An
 * optional View lets a 404 failure show a snackbar.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.NetworkAPI;
import io.braneren.bepretty_clientes.network.ObjectCallback;
import io.braneren.bepretty_clientes.repositories.CategoryRepository;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class CategoryRepositoryImpl implements CategoryRepository {

    private View mView;
    private boolean mGettingCategories = false;

    /**
     * Orders categories by name ignoring case, so Hands sorts before toes; it is used to sort each
     * subcategory list in place.
     */
    Comparator categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category c1, Category c2) {
            return c1.name.compareToIgnoreCase(c2.name);
        }
    };

    @Override
    public void setView(View v) {
        mView = v;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void fetchData(final Context context, final Listener listener) {
        // A call made while a fetch is pending returns without calling the listener.
        if (mGettingCategories)
            return;
        mGettingCategories = true;
        NetworkAPI networkAPI = new NetworkAPI(context);
        networkAPI.getCategories(new ObjectCallback<JsonObject>(context, false, null, "") {
            @Override
            public void onFail(String errorCode, String errorMessage) {
                mGettingCategories = false;
                // Only a 404 produces visible feedback; other failures just clear the guard. The
                // context must be an Activity for the cast to work.
                if (errorCode.equals("404 NOT FOUND")) {
                    Libcomun.bpSnackbarStandard((Activity) context, mView, context.getResources().getString(R.string.error_loading_info), 0);
                }
            }

            @Override
            protected Object processData(JsonObject jsonObject) {
                // cache api response in local storage
                StorageAPI localStorage = new StorageAPI(context);
                localStorage.saveCategoriesRequest(jsonObject);

                // The categories are read from the reply's objects array.
                JsonArray body = jsonObject.getAsJsonArray("objects");
                Type type = new TypeToken<ArrayList<Category>>() {
                }.getType();
                List<Category> categoriesList = new Gson().fromJson(body, type);
                // TreeMap keys sort in String natural order, which is case-sensitive, unlike the
                // subcategory order. Example: a parent Nails with subcategories toes and Hands
                // maps Nails to [Hands, toes].
                SortedMap<String, List<Category>> categoryMap = new TreeMap<>();
                for (Category category : categoriesList) {
                    // Parents with a null or empty subcategory list are left out of the map, and a
                    // repeated parent name replaces the earlier entry.
                    if (category.subcategories != null && category.subcategories.size() > 0) {
                        Collections.sort(category.subcategories, categoryComparator);
                        categoryMap.put(category.name, category.subcategories);
                    }
                }
                if (listener != null) {
                    listener.onCategoryDataFetched(categoryMap);
                }
                mGettingCategories = false;
                return null;
            }
        });
    }

}
