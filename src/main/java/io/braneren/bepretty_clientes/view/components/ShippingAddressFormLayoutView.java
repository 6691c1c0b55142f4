/*
 * Drives a delivery-address form in which the user either picks a saved address from a list or
 * types a street and notes. The view subscribes to DeliveryStore so that the loader, the address
 * list and its label follow the store's loading flag and address list. The list adapter reports
 * selection and unselection, and text watchers on the street field track whether the street is
 * valid. Each validity change goes through an internal listener, which rebuilds the delivery on
 * ProductOrderConfirmationStore's pending ProductOrderRequest and dispatches
 * LoadProductOrderToConfirm. The view registers itself in FormRegistry for validate and submit,
 * and disconnect must be called to drop both the store subscription and the registry entry.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.Utils;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.application.DeliveryMethod;
import io.braneren.bepretty_clientes.flux.Dispatcher;
import io.braneren.bepretty_clientes.flux.actions.DeliveryActionsKt;
import io.braneren.bepretty_clientes.flux.actions.LoadProductOrderToConfirm;
import io.braneren.bepretty_clientes.flux.stores.DeliveryStore;
import io.braneren.bepretty_clientes.flux.stores.ProductOrderConfirmationStore;
import io.braneren.bepretty_clientes.models.ShippingAddress;
import io.braneren.bepretty_clientes.models.requestBuilders.ProductOrderRequest;
import io.braneren.bepretty_clientes.registry.FormRegistry;
import io.braneren.bepretty_clientes.view.ContainerView;
import io.braneren.bepretty_clientes.view.FormView;
import io.braneren.bepretty_clientes.view.adapters.ShippingAddressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingAddressFormLayoutView extends LinearLayout implements ContainerView,FormView {
    /**
     * Because inflate attaches the layout to this view, it returns this view itself, so mView is
     * this form.
     */
    public View mView;
    /**
     * Handle returned by DeliveryStore.subscribe, kept so that disconnect can unsubscribe the same
     * listener.
     */
    DeliveryStore.StateChangeListener deliveryStateHandler;
    /**
     * Built once in init and handed to the adapter; it is never reassigned afterwards.
     * setShippingAddresses clears and refills it in place, then calls notifyDataSetChanged.
     */
    List<ShippingAddress> shippingAddresses;
    /**
     * Only setStreetInputInvalid and setStreetInputValid write this flag, and isValidAddress
     * returns it. It starts false, so an untouched street field counts as invalid.
     */
    boolean streetNameValid = false;
    @BindView(R.id.street_input)
    public EditText streetInput;
    @BindView(R.id.notes_input)
    public EditText notesInput;
    @BindView(R.id.shippingAddresses)
    RecyclerView shippingAddressRV;
    @BindView(R.id.new_shipping_address_button)
    public View newShippingAddressButton;
    @BindView(R.id.other_shipping_address_button)
    View otherShippingAddressesButton;
    @BindView(R.id.new_shipping_address_section)
    View newShippingAddressSection;
    @BindView(R.id.shipping_addresses_label)
    View shippingAddressesLabel;
    @BindView(R.id.shipping_addresses_loader)
    View shippingAddressesLoader;
    @BindView(R.id.shipping_addresses_container)
    View shippingAddressesContainer;

    /**
     * Height of one address row in dp. The RecyclerView is sized to this many pixels times the
     * number of rows it should show.
     */
    public static final int LINE_SIZE_DP = 62;
    ShippingAddressListAdapter mShippingAddressAdapter;
    /**
     * Assigned last in init, after the watchers and adapter callbacks that use it are installed,
     * which is why every call site checks it for null.
     */
    OnValidAddressListener onValidAddressListener;
    /**
     * The validity last reported to the listener. notifyValidityIfChanged uses it to fire only on
     * transitions, and the adapter's select and unselect callbacks overwrite it.
     */
    boolean wasPreviouslyValid = false;

    /**
     * Callback pair fired when the chosen or typed address becomes usable or stops being usable.
     */
    public interface OnValidAddressListener{
        void onValidAddress();
        void onInvalidAddress();
    }

    /**
     * All three constructors pass through init, so the layout, bindings, store subscription and
     * listener exist whichever constructor Android uses.
     */
    public ShippingAddressFormLayoutView(Context context) {
        super(context);
        init(context);
    }

    public ShippingAddressFormLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShippingAddressFormLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Compares before writing, because setText fires the street watcher, which would dispatch
     * setStreetName and recheck validity even when the text is unchanged.
     */
    private void setStreetName(String streetName) {
        if (!streetInput.getText().toString().equals(streetName)) {
            streetInput.setText(streetName);
        }
    }

    private void setNotes(String notes) {
        if (!notesInput.getText().toString().equals(notes)) {
            notesInput.setText(notes);
        }
    }

    /**
     * The order matters: shippingAddresses must exist before the adapter receives it, and inflate
     * plus bind must run before any init helper touches a bound view.
     */
    private void init(Context context){
        shippingAddresses = new ArrayList<>();
        mView = inflate(context, R.layout.shipping_address_form_layout, this);
        ButterKnife.bind(this,mView);
        initShippingAddressList();
        initOtherShippingAddressButton();
        initNewShippingAddressButton();
        initWatcherToStreetInput();
        initWatcherToNotesInput();
        deliveryStateHandler = DeliveryStore.INSTANCE.subscribe(new DeliveryStore.StateChangeListener() {
            @Override
            public void onStateChange(DeliveryStore.DeliveryStoreState state, DeliveryStore.DeliveryStoreState previousState) {
                // While the store is loading, only the loader shows; otherwise the container
                // shows.
                if (state.getLoadingShippingAddresses()){
                    shippingAddressesLoader.setVisibility(VISIBLE);
                    shippingAddressesContainer.setVisibility(GONE);
                }else{
                    shippingAddressesLoader.setVisibility(GONE);
                    shippingAddressesContainer.setVisibility(VISIBLE);
                }
                // The list is replaced only when the count differs, so a store update that keeps
                // the same number of addresses leaves the shown list unchanged.
                if (shippingAddresses.size() != state.getShippingAddresses().size()){
                    setShippingAddresses(state.getShippingAddresses());
                }
                // The label hides only when there are no addresses and nothing is loading, so it
                // stays up during a load.
                if (shippingAddresses.size() == 0 && !state.getLoadingShippingAddresses()){
                    shippingAddressesLabel.setVisibility(GONE);
                }else{
                    shippingAddressesLabel.setVisibility(VISIBLE);
                }


            }
        });

        // Registers under the deliver-at-location method string; disconnect removes the entry.
        FormRegistry.INSTANCE.add(DeliveryMethod.DELIVER_AT_LOCATION.getDeliveryMethodString(),this);

        // Both callbacks edit the ProductOrderRequest held by ProductOrderConfirmationStore and
        // re-dispatch it. They do nothing when the store has no request yet.
        onValidAddressListener = new OnValidAddressListener() {
            @Override
            public void onValidAddress() {
                Context context = getContext();
                ProductOrderRequest productOrderRequest = ProductOrderConfirmationStore.INSTANCE.getState().getProductOrderRequest();
                if(context==null || productOrderRequest==null){
                    return;
                }
                ShippingAddress shippingAddress = getSelectedShippingAddress();
                // Three cases: no selection but a non-blank trimmed street builds a new
                // ShippingAddress from the street and notes; a selected saved address is used as
                // is; anything else clears the delivery.
                if (shippingAddress == null && getStreetName().length()>0) {
                    shippingAddress = new ShippingAddress(null, null,getStreetName(), null,null, getNotes(),null);
                    productOrderRequest.setDelivery(
                            new ProductOrderRequest.SimpleDelivery(DeliveryMethod.DELIVER_AT_LOCATION.getDeliveryMethodString(), shippingAddress));
                }else if (shippingAddress != null){
                    productOrderRequest.setDelivery(
                            new ProductOrderRequest.SimpleDelivery(DeliveryMethod.DELIVER_AT_LOCATION.getDeliveryMethodString(), shippingAddress));
                }
                else{
                    productOrderRequest.setDelivery(null);
                }
                // The request object is edited in place, and then the same object is dispatched so
                // the confirmation flow reloads with the new delivery.
                Dispatcher.INSTANCE.dispatch(new LoadProductOrderToConfirm(productOrderRequest));
            }

            @Override
            public void onInvalidAddress() {
                Context context = getContext();
                ProductOrderRequest productOrderRequest = ProductOrderConfirmationStore.INSTANCE.getState().getProductOrderRequest();
                if(context==null || productOrderRequest==null){
                    return;
                }
                // An invalid address always removes the delivery from the pending request.
                productOrderRequest.setDelivery(null);

                Dispatcher.INSTANCE.dispatch(new LoadProductOrderToConfirm(productOrderRequest));
            }
        };
    }

    /**
     * The button starts hidden and only setShippingAddresses or the adapter's onSelect shows it,
     * when there are two or more addresses. A click expands the list to show every row.
     */
    private void initOtherShippingAddressButton() {
        otherShippingAddressesButton.setVisibility(View.GONE);
        otherShippingAddressesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float height = Utils.dpToPx(LINE_SIZE_DP, getContext());

                ViewGroup.LayoutParams params = shippingAddressRV.getLayoutParams();
                // The cast applies to height before the multiply. For example, a row of 124.5 px
                // becomes 124, and 3 addresses give 372 px.
                params.height = (int)height*shippingAddresses.size();
                shippingAddressRV.setLayoutParams(params);

                otherShippingAddressesButton.setVisibility(GONE);

                newShippingAddressButton.setVisibility(VISIBLE);
                // Tells the adapter to list every address instead of only the first.
                mShippingAddressAdapter.setShowFirstOnly(false);
            }
        });
    }

    /**
     * The layout manager refuses vertical scrolling and nested scrolling is off, so how many rows
     * are visible depends only on the pixel height set on the RecyclerView.
     */
    private void initShippingAddressList() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        shippingAddressRV.setLayoutManager(mLayoutManager);
        shippingAddressRV.setNestedScrollingEnabled(false);
        mShippingAddressAdapter = new ShippingAddressListAdapter(new ShippingAddressListAdapter.OnSelectShippingAddressListener() {
            @Override
            public void onSelect() {
                // On selection, the typed-address section hides and the list collapses to one row.
                newShippingAddressSection.setVisibility(GONE);

                float height = Utils.dpToPx(LINE_SIZE_DP, getContext());

                ViewGroup.LayoutParams params = shippingAddressRV.getLayoutParams();
                params.height = (int)height;
                shippingAddressRV.setLayoutParams(params);


                // With one address there is nothing more to expand, so the new-address button
                // shows; with more, the expand button shows instead.
                if (shippingAddresses.size() == 1){
                    newShippingAddressButton.setVisibility(VISIBLE);
                    otherShippingAddressesButton.setVisibility(GONE);
                }else{
                    newShippingAddressButton.setVisibility(GONE);
                    otherShippingAddressesButton.setVisibility(VISIBLE);
                }

                if (onValidAddressListener != null)
                    onValidAddressListener.onValidAddress();
                // Records the valid state directly so that a later street edit compares against
                // it.
                wasPreviouslyValid = true;
            }

            @Override
            public void onUnSelect() {
                if (onValidAddressListener != null)
                    onValidAddressListener.onInvalidAddress();
                // Records the invalid state directly, matching the onInvalidAddress call made just
                // above.
                wasPreviouslyValid = false;
            }
        }, shippingAddresses);
        shippingAddressRV.setAdapter(mShippingAddressAdapter);
    }

    @Override
    public void disconnect(){
        if (deliveryStateHandler!=null)
            DeliveryStore.INSTANCE.unsubscribe(deliveryStateHandler);
        FormRegistry.INSTANCE.remove(this);
    }

    @Override
    public boolean validate(){
        ShippingAddress shippingAddress = getSelectedShippingAddress();
        setFormFieldsValidity();
        return isValidAddress() || shippingAddress != null;
    }

    @Override
    public Map<String, Object> submit() {
        Map<String, Object> data = new HashMap<>();
        ShippingAddress shippingAddress = getSelectedShippingAddress();
        if (shippingAddress == null){
            data.put("STREET_NAME",getStreetName());
            data.put("NOTES",getNotes());
        }else{
            data.put("SHIPPING_ADDRESS",shippingAddress);
        }
        return data;
    }


    /**
     * The click drops the current selection, shows the typed-address section, then calls
     * onValidAddress when a listener exists. With an empty street and no selection, that call sets
     * the delivery to null. Finally the button hides itself.
     */
    private void initNewShippingAddressButton() {
        newShippingAddressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mShippingAddressAdapter.unSelectCurrent(true);

                newShippingAddressSection.setVisibility(VISIBLE);

                if (isValidAddress() && onValidAddressListener != null){
                    onValidAddressListener.onValidAddress();
                }else{
                    if (onValidAddressListener != null){
                        onValidAddressListener.onValidAddress();
                    }
                }
                newShippingAddressButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every notes change is forwarded untrimmed through DeliveryActionsKt.setNotes; notes never
     * affect validity.
     */
    private void initWatcherToNotesInput() {
        notesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                DeliveryActionsKt.setNotes(editable.toString());
            }
        });
    }

    private void initWatcherToStreetInput() {
        streetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text marks the street invalid, then restores the normal colours, so an
                // emptied field looks neutral while the flag stays false; empty text is not
                // forwarded. Whitespace such as two spaces has length 2 and counts as valid, yet
                // getStreetName trims it to empty.
                if(editable.length()==0){
                    setStreetInputInvalid();
                    setValidColorsForStreet();
                }else{
                    DeliveryActionsKt.setStreetName(editable.toString());
                    setStreetInputValid();
                }
            }
        });
    }

    /**
     * Fires only on a change. For example, false then true calls onValidAddress, true then false
     * calls onInvalidAddress, and true then true calls nothing. The stored state updates even when
     * no listener is set.
     */
    private void notifyValidityIfChanged() {
        boolean isValidAddress = isValidAddress();
        if (onValidAddressListener != null) {
            if (!wasPreviouslyValid && isValidAddress) {
                onValidAddressListener.onValidAddress();
            } else if(wasPreviouslyValid && !isValidAddress) {
                onValidAddressListener.onInvalidAddress();
            }
        }
        wasPreviouslyValid = isValidAddress;
    }

    /**
     * Clears the flag, applies the error colour to text and hint, then reports any change in
     * validity.
     */
    private void setStreetInputInvalid() {
        streetNameValid=false;
        streetInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        streetInput.setHintTextColor(getContext().getResources().getColor(R.color.error_label));
        streetInput.setTextColor(getContext().getResources().getColor(R.color.error_label));
        notifyValidityIfChanged();
    }

    /**
     * Sets the flag and normal colours, then reports any change in validity.
     */
    private void setStreetInputValid() {
        streetNameValid=true;
        setValidColorsForStreet();
        notifyValidityIfChanged();
    }

    /**
     * The text ends up in label_blue, the colour set last, and the hint takes light_grey_label.
     */
    private void setValidColorsForStreet() {
        streetInput.setTextColor(getContext().getResources().getColor(R.color.black));
        streetInput.setHintTextColor(getContext().getResources().getColor(R.color.light_grey_label));
        streetInput.setTextColor(getContext().getResources().getColor(R.color.label_blue));
    }

    /**
     * Trimmed, so notes made only of spaces read as empty.
     */
    public String getNotes(){
        return notesInput.getText().toString().trim();
    }

    /**
     * Trimmed, so the caller's length check treats a blank street as empty.
     */
    public String getStreetName(){
        return streetInput.getText().toString().trim();
    }

    public boolean isValidAddress() {
        return streetNameValid;
    }

    /**
     * Reapplies the current flag rather than re-reading the text. This recolours the field and
     * runs notifyValidityIfChanged, so validate can fire the listener.
     */
    public void setFormFieldsValidity() {
        if(!streetNameValid){
            setStreetInputInvalid();
        }else{
            setStreetInputValid();
        }
    }

    /**
     * Returns null until the adapter exists, and otherwise whatever the adapter reports as
     * selected.
     */
    public ShippingAddress getSelectedShippingAddress() {
        if (mShippingAddressAdapter != null)
            return mShippingAddressAdapter.getSelectedShippingAddress();
        return null;
    }
    /**
     * The first row's height comes from dpToPx. With no addresses, the typed section shows and
     * both buttons hide. With one, the list gets one row and the new button shows. With three, the
     * expand button shows and the list collapses to one row.
     */
    public void setShippingAddresses(List<ShippingAddress> newShippingAddresses) {
        shippingAddresses.clear();
        shippingAddresses.addAll(newShippingAddresses);
        float height = Utils.dpToPx(LINE_SIZE_DP, getContext());
        if (shippingAddresses.size()>0) {
            shippingAddressesLabel.setVisibility(VISIBLE);
            newShippingAddressSection.setVisibility(GONE);
            if (shippingAddresses.size() == 1){
                newShippingAddressButton.setVisibility(VISIBLE);
                otherShippingAddressesButton.setVisibility(GONE);
            }else{
                newShippingAddressButton.setVisibility(GONE);
                otherShippingAddressesButton.setVisibility(VISIBLE);
            }
            ViewGroup.LayoutParams params = shippingAddressRV.getLayoutParams();

            if(otherShippingAddressesButton.getVisibility() == VISIBLE){
                params.height = (int) height;
                shippingAddressRV.setLayoutParams(params);
            }
            else {
                // Reached only with exactly one address, where this button is already visible. The
                // list height becomes one row times the count.
                newShippingAddressButton.setVisibility(VISIBLE);
                params.height = (int) height * shippingAddresses.size();
                shippingAddressRV.setLayoutParams(params);
            }
        }
        else {
            shippingAddressesLabel.setVisibility(GONE);
            newShippingAddressSection.setVisibility(VISIBLE);
            otherShippingAddressesButton.setVisibility(GONE);
            newShippingAddressButton.setVisibility(GONE);

        }
        // The adapter was given this same list object in initShippingAddressList, so it is told
        // here that the contents changed.
        mShippingAddressAdapter.notifyDataSetChanged();


    }
}
