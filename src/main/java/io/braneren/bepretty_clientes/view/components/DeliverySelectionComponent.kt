/*
 * Radio-button picker for the delivery method that passes user choices to
 * DeliverySelectionPresenter and is driven back by it through setDeliveryMethod and
 * setDeliveryMethodOptions. init inflates the layout, looks up the views and wires the group
 * listener. It then attaches itself as the presenter's view and calls the presenter's init.
 * disconnect destroys the presenter.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.application.DeliveryMethod
import io.braneren.bepretty_clientes.presenters.DeliverySelectionPresenter
import io.braneren.bepretty_clientes.view.ContainerView
import io.braneren.bepretty_clientes.view.DeliverySelectionView

class DeliverySelectionComponent : LinearLayout, DeliverySelectionView, ContainerView {

    var deliveryAtLocationMethodBtn: RadioButton? = null
    var pickUpAtVenueMethodBtn: RadioButton? = null
    var deliveryMethodsGroup: RadioGroup? = null
    var deliverySelectionContainer: ViewGroup? = null
    /**
     * Keys are the radio button ids, so a checked id reported by the group converts directly to a
     * DeliveryMethod.
     */
    var deliveryMethodOptionsMap: Map<Number, DeliveryMethod> = mapOf(
        R.id.pick_up_at_venue_method to DeliveryMethod.PICK_UP_AT_VENUE,
        R.id.delivery_at_location_method to DeliveryMethod.DELIVER_AT_LOCATION
    )
    // Maps a "shown" flag to the matching view visibility
    @get:JvmName("getVisibility_2")
    val visibility = mapOf(
        true to View.VISIBLE,
        false to View.GONE
    )

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        val view = inflate(context, R.layout.delivery_method_selection, this)
        deliveryAtLocationMethodBtn = view.findViewById(R.id.delivery_at_location_method)
        pickUpAtVenueMethodBtn = view.findViewById(R.id.pick_up_at_venue_method)
        deliveryMethodsGroup = view.findViewById(R.id.delivery_methods_group)
        deliverySelectionContainer = view.findViewById(R.id.delivery_method_selection_container)

        // An id that is not in the map, such as -1 when the check is cleared, yields null and is
        // ignored.
        deliveryMethodsGroup?.setOnCheckedChangeListener { _, checkedId ->
            deliveryMethodOptionsMap[checkedId]?.let {
                deliverySelectionPresenter.onDeliveryMethodSelected(it)
            }
        }
        deliverySelectionPresenter.view = this
        deliverySelectionPresenter.init()
    }

    /**
     * Although declared below init, this initializer runs after the super call and before any
     * secondary constructor body, so the presenter exists when init uses it.
     */
    val deliverySelectionPresenter = DeliverySelectionPresenter()

    override fun disconnect() {
        deliverySelectionPresenter.destroy()
    }

    /**
     * Setting isChecked goes through the group's listener, so the presenter also receives this
     * method via onDeliveryMethodSelected.
     */
    override fun setDeliveryMethod(deliveryMethod: DeliveryMethod) {
        when (deliveryMethod) {
            DeliveryMethod.PICK_UP_AT_VENUE -> pickUpAtVenueMethodBtn?.isChecked = true
            DeliveryMethod.DELIVER_AT_LOCATION -> deliveryAtLocationMethodBtn?.isChecked = true
        }
    }

    override fun setDeliveryMethodOptions(allowDeliveryAtLocation: Boolean, allowPickUpDeliveriesAtVenue: Boolean) {
        if (context == null) return
        // Both boolean keys exist in the visibility map, so these lookups never return null.
        pickUpAtVenueMethodBtn?.visibility = visibility[allowPickUpDeliveriesAtVenue]!!
        deliveryAtLocationMethodBtn?.visibility = visibility[allowDeliveryAtLocation]!!
        // The container is hidden only when neither option is allowed; for example, false and true
        // keeps it visible with just the pick-up button shown.
        deliverySelectionContainer?.visibility = visibility[allowPickUpDeliveriesAtVenue || allowDeliveryAtLocation]!!
    }
}
