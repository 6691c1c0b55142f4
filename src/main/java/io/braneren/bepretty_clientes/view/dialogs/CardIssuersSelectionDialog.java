/*
 * Full-width dialog listing card issuers so the user can pick one. The constructor inflates the
 * layout and binds the RecyclerView field through ButterKnife. onCreate wraps each Issuer in an
 * IssuerElement and hands the list to a SelectableRecyclerAdapter. On a selection it unwraps the
 * issuer, passes it to the listener and closes. IssuerElement adapts an Issuer to the
 * GenericListItem interface the adapter works with, and compares wrappers by issuer id.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mercadopago.android.px.model.Issuer;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.GenericListItem;
import io.braneren.bepretty_clientes.view.adapters.SelectableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardIssuersSelectionDialog extends Dialog {

  /**
   * Kept as given and read once in onCreate to build the list items.
   */
  List<Issuer> issuers;
  public OnIssuerSelectedListener onIssuerSelectedListener;
  private SelectableRecyclerAdapter mSelectableRecyclerAdapter;

  @BindView(R.id.cardIssuersList)
  RecyclerView issuerRecyclerView;
  private Issuer selectedIssuer;

  public CardIssuersSelectionDialog(Context context, List<Issuer> issuers, OnIssuerSelectedListener onIssuerSelectedListener) {
    super(context, R.style.big_dialog);
    setContentView(R.layout.card_issuers_selection_dialog);
    // Binding needs the content view already set, because the binding looks up the list inside the
    // window's decor view.
    ButterKnife.bind(this);
    if (getWindow() != null){
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    this.issuers = issuers;
    this.onIssuerSelectedListener = onIssuerSelectedListener;
  }

  @Override
  protected void onCreate(Bundle p_savedInstanceState) {
    super.onCreate(p_savedInstanceState);

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

    lp.copyFrom(this.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(lp);

    List<GenericListItem> issuerElements = new ArrayList<>();

    // Each issuer becomes one row, in the order of the list passed in.
    for (Issuer issuer : issuers) {
      issuerElements.add(new IssuerElement(issuer));
    }

    List<GenericListItem> selectedIssuers = new ArrayList<>();

    if(selectedIssuer != null){
      selectedIssuers.add(new IssuerElement(selectedIssuer));
    }

    LinearLayoutManager layoutManager =
            new LinearLayoutManager(getContext());
    issuerRecyclerView.setLayoutManager(layoutManager);
    issuerRecyclerView.setHasFixedSize(true);
    // The last argument is the same flag CategoryFilterSelectionDialog passes as its
    // multiple-choice setting; false here.
    mSelectableRecyclerAdapter = new SelectableRecyclerAdapter(R.layout.filter_selection_element,
            issuerElements, selectedIssuers, false);
    mSelectableRecyclerAdapter.setOnSelectListener(new SelectableRecyclerAdapter.OnSelectListener() {
      @Override
      public void onSelect(GenericListItem category) {
        if(onIssuerSelectedListener != null){
          // The cast holds because every item given to the adapter above is an IssuerElement.
          Issuer selectedIssuer = ((IssuerElement) category).issuer;
          onIssuerSelectedListener.onIssuerSelected(selectedIssuer);
        }
        // The dialog closes after any pick, even when no listener was given.
        dismiss();
      }
    });
    issuerRecyclerView.setAdapter(mSelectableRecyclerAdapter);

    issuerRecyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Adapts an Issuer to GenericListItem: the label is the issuer's name, icon and type are always
   * 0, and the setters ignore their arguments.
   */
  private class IssuerElement implements GenericListItem {

    public Issuer issuer;

    @Override
    public void setLabel(String label) {

    }

    public IssuerElement(Issuer issuer){
      this.issuer = issuer;
    }

    @Override
    public String getLabel() {
      return issuer.getName();
    }

    @Override
    public int getIconResource() {
      return 0;
    }

    @Override
    public void setIconResource(int resource) {

    }

    @Override
    public int getType() {
      return 0;
    }

    @Override
    public void setType(int type) {

    }

    /**
     * Two wrappers are equal when their issuers have equal ids, so a newly built wrapper for the
     * selected issuer matches its row in the full list.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof IssuerElement) {
        IssuerElement issuerElement = (IssuerElement)obj;
        return this.issuer.getId().equals(issuerElement.issuer.getId());
      }
      return false;
    }
  }

  /**
   * Receives the issuer the user tapped, just before the dialog closes.
   */
  public interface OnIssuerSelectedListener {
    void onIssuerSelected(Issuer issuer);
  }
}
