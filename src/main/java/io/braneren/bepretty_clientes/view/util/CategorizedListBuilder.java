/*
 * Turns a list of items into a display list with a CategorySeparator before each run of items that
 * share a category, as the Classificator decides. Passing the list already on screen as subList
 * lets a following page carry on the last category without repeating its header.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;
import android.util.Log;

import io.braneren.bepretty_clientes.view.util.Classificators.CategorySeparator;
import io.braneren.bepretty_clientes.view.util.Classificators.Classificator;

import java.util.ArrayList;
import java.util.List;

public class CategorizedListBuilder<T> {

    private Class<T> mClazz;

    public CategorizedListBuilder(Class<T> clazz) {
        mClazz = clazz;
    }

    public List<Object> buildCategorizedList(Context context,
                                             List<T> items,
                                             Classificator<T> classificator,
                                             List<Object> subList) {
        // -1 stands for no current category, so the first item gets a header unless subList
        // supplies one.
        int currentCategory = -1;
        List<Object> answer = new ArrayList<>();

        if (subList != null && subList.size() > 0) {
            Object last = subList.get(subList.size() - 1);

            if (last == null) {
                Log.d("CategorizedListBuilder",
                        "[CategorizedListBuilder] buildCategorizedList with invalid item: { type: null }");
            } else if (mClazz.equals(last.getClass())) {
                currentCategory = classificator.classify(context, (T) last);
            } else if (!(last instanceof CategorySeparator)) {
                Log.d("CategorizedListBuilder",
                        "[CategorizedListBuilder] buildCategorizedList with invalid item: {type: "
                                + last.getClass().getSimpleName() + "}");
            }
        }

        for (T item : items) {
            int category = classificator.classify(context, item);

            // Example: subList ends with an item of category 3 and items classify as 3, 3, 5,
            // giving a, b, separator(label of 5), c. Only a change of category adds a header, so
            // input in the order 3, 5, 3 gets three headers.
            if (category != currentCategory) {
                answer.add(new CategorySeparator(classificator.getLabel(context, category)));
                currentCategory = category;
            }

            answer.add(item);
        }

        // Holds only the new items and their separators, not the contents of subList.
        return answer;
    }

}
