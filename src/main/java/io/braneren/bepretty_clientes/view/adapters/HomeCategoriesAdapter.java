/*
 * Feeds a grid of categories, with one category_grid_item view per entry showing the category's
 * name and logo. getView reuses convertView when one is given. The logo comes from the category's
 * icon URL when it has one. Otherwise it is a drawable chosen from the stored country and the
 * category id. Both paths load through Picasso with fit and centerCrop.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.CategoryItem;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCategoriesAdapter extends BaseAdapter {
    private final Context context;
    private List<CategoryItem> categories;

    public HomeCategoriesAdapter(final Context context,
                                 final List<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(final int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(final int i) {
        // The position doubles as the id, so an item's id changes whenever entries before it are
        // added or removed.
        return i;
    }

    private void loadImage(final int res, ImageView categoryLogo) {
        Picasso.with(context)
                .load(res)
                .fit()
                .centerCrop()
                .into(categoryLogo);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final CategoryItem category = categories.get(position);
        View categoryItemView = convertView;
        if (categoryItemView == null) {
            categoryItemView = LayoutInflater.from(context)
                    .inflate(R.layout.category_grid_item, null);
        }
        final TextView label = (TextView) categoryItemView.findViewById(R.id.categoryNameLabel);
        final ImageView categoryLogo = (ImageView) categoryItemView.findViewById(R.id.categoryLogo);

        if (category.icon != null && !category.icon.isEmpty()) {
            // The map asks for a w and h of 133 each. It goes to Utils.toQueryString together with
            // the icon URL plus a trailing '&', and Picasso loads the returned string.
            Map<String, String> s = new HashMap<>();
            s.put("w","133");
            s.put("h","133");
            String x = Utils.toQueryString(s,category.icon+"&");
            Picasso.with(context)
                    .load(x)
                    .fit()
                    .centerCrop()
                    .into(categoryLogo);
        }
        else {
            // pin_map is the default. The configuration for the stored country code replaces it
            // only when it returns a non-null icon for this category id.
            int logo = R.drawable.pin_map;
            Integer logoId = CountryConfigurationFactory.get(
                    Libcomun.getStoredCountryCode(context)).getCategoryIcon(category.id);
            if (logoId != null) logo = logoId;
            loadImage(logo, categoryLogo);
        }

        label.setText(category.name);

        return categoryItemView;
    }
}
