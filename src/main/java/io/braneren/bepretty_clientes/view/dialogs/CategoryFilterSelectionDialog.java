/*
 * Full-width dialog for choosing treatment categories as a filter. onCreate wires cancel and done,
 * then asks the category repository for data. When the data arrives, the list is built as one
 * header item per category group followed by that group's entries, limited to a single group when
 * a known category was passed in. Done hands the adapter's selected items to the caller's listener
 * and closes; cancel just closes.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.CategoryListItem;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.repositories.CategoryRepository;
import io.braneren.bepretty_clientes.repositories.impl.CategoryRepositoryImpl;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class CategoryFilterSelectionDialog extends Dialog {
  private OnDoneListener mOnDoneListener;
  private CategoryRepository mCategoriesRepository;
  private SelectableRecyclerAdapter mSelectableRecyclerAdapter;
  private Category mSelectedCategory;
  /**
   * Items already chosen, passed to the adapter so they start out selected.
   */
  private List<GenericListItem> mCurrentSelection;
  /**
   * Passed straight to the adapter to set whether one or several items can be chosen.
   */
  private boolean mMultipleChoice;

  public CategoryFilterSelectionDialog(Context context, List<GenericListItem> selection, Category category, boolean multipleChoice, OnDoneListener onDoneListener) {
    super(context, R.style.big_dialog);
    setContentView(R.layout.filter_selection_dialog);
    mOnDoneListener = onDoneListener;
    if (getWindow() != null){
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    mCategoriesRepository = new CategoryRepositoryImpl();
    mCurrentSelection = selection;
    mSelectedCategory = category;
    mMultipleChoice = multipleChoice;
  }

  @Override
  protected void onCreate(Bundle p_savedInstanceState) {
    super.onCreate(p_savedInstanceState);

    final TextView titleTxv = (TextView)findViewById(R.id.title);
    final View doneBtn = (View)findViewById(R.id.doneButton);
    final View cancelBtn = (View)findViewById(R.id.cancel_button);
    // The loading view stays visible until the repository callback builds the list.
    final View loadingCategories = findViewById(R.id.loading);
    titleTxv.setText(getContext().getString(R.string.treatments));
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The adapter exists only after the data has arrived, so pressing done before then closes
        // the dialog without calling the listener.
        if(mOnDoneListener != null && mSelectableRecyclerAdapter != null){
          mOnDoneListener.done(mSelectableRecyclerAdapter.getSelectedItems());
        }
        dismiss();
      }
    });

    // The repository is handed the done button as its view before fetching.
    mCategoriesRepository.setView(doneBtn);
    // The fetch answers through a callback, and the list is built only inside it.
    mCategoriesRepository.fetchData(getContext(), new CategoryRepository.Listener() {
      @Override
      public void onCategoryDataFetched(SortedMap<String, List<Category>> sortedCategory) {
        initCategoriesList(sortedCategory);
        loadingCategories.setVisibility(View.GONE);
      }
    });

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

    lp.copyFrom(this.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(lp);

  }

  private void initCategoriesList(SortedMap<String, List<Category>> sortedCategory) {

    RecyclerView list = (RecyclerView)findViewById(R.id.list);

    LinearLayoutManager layoutManager =
            new LinearLayoutManager(getContext());
    list.setLayoutManager(layoutManager);
    list.setHasFixedSize(true);

    List<GenericListItem> elements = new ArrayList<>();
    // A selected category whose name is a key of the map shows only that group; a null category or
    // an unknown name falls back to every group.
    if(mSelectedCategory != null && sortedCategory.get(mSelectedCategory.name) != null){
      // The header row is a new Category built from just the group name, shown above the group's
      // entries.
      Category category = new Category(mSelectedCategory.name);
      elements.add(new CategoryListItem(category));
      for (Category element : sortedCategory.get(mSelectedCategory.name)) {
        elements.add(new CategoryListItem(element));
      }
    }else{
      // For example, with groups Hair: [Cut, Colour] and Nails: [Manicure], the list becomes Hair,
      // Cut, Colour, Nails, Manicure; the sorted map puts the groups in key order.
      for (Map.Entry<String, List<Category>> entry : sortedCategory.entrySet())
      {
        Category category = new Category(entry.getKey());
        elements.add(new CategoryListItem(category));
        for (Category element : entry.getValue()) {
          elements.add(new CategoryListItem(element));
        }

      }
    }

    // Each fetch builds a new adapter with the earlier selection, so the selection state lives in
    // the adapter from here on.
    mSelectableRecyclerAdapter = new SelectableRecyclerAdapter(R.layout.filter_selection_element,
            elements, mCurrentSelection, mMultipleChoice);
    list.setAdapter(mSelectableRecyclerAdapter);
    list.setVisibility(View.VISIBLE);
  }


  /**
   * Receives the adapter's selected items when done is pressed.
   */
  public interface OnDoneListener {
    void done(List<GenericListItem> selectedTreatments);
  }
}
