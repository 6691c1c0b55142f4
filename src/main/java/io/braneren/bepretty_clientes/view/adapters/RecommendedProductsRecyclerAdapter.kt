/*
 * Fills a RecyclerView with small product rows, one row per entry in the given product list. Each
 * row shows the product's first variant: name, price formatted with the locale of the stored
 * country, description, an image loaded through Picasso, and a discounted price when one exists.
 * Tapping a row passes the whole Product, not the variant, to the OnClickItemListener supplied by
 * the caller.
 */
package io.braneren.bepretty_clientes.view.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.models.Product
import io.braneren.bepretty_clientes.services.images.ImageUrlService
import io.braneren.bepretty_clientes.services.images.ImageUrlServiceImpl
import io.braneren.bepretty_clientes.util.Libcomun

class RecommendedProductsRecyclerAdapter(private val products: List<Product>, private val onClickItemListener: OnClickItemListener) : RecyclerView.Adapter<RecommendedProductsRecyclerAdapter.ViewHolder>() {

    private val imageUrlService: ImageUrlService = ImageUrlServiceImpl()

    /**
     * Callback for row taps; it receives the Product at the tapped row's bound position.
     */
    interface OnClickItemListener {
        fun onClick(product: Product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        val productItemView = inflater.inflate(R.layout.small_product_item_view, parent, false)
        return ViewHolder(productItemView)
    }

    /**
     * Each product must have at least one variant, because index 0 of productVariants is read with
     * no check and an empty list would throw.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // only the first variant of each recommended product is shown
        val product = products[position].productVariants[0]
        // The context comes from the name view, so a row layout without that view is left unbound.
        val context = holder.productName?.context ?: return

        // The stored country is looked up again on every bind, so prices follow the current stored
        // country code.
        val countryCode = Libcomun.getStoredCountryCode(context)
        val countryConfiguration = CountryConfigurationFactory.get(countryCode)
        holder.productName!!.text = product.name
        holder.productPrice?.text = product.price.getFormatted(countryConfiguration.locale)
        holder.productDescription?.text = product.description
        // The stock line is hidden in every row of this list.
        holder.productStock?.visibility = View.GONE

        holder.productImageView?.let {
            // The variant's image reference is turned into a full URL before Picasso loads it; the
            // placeholder shows until the load finishes.
            imageUrlService.getImageUrl(product.imageUrl).let {imageUrl ->
                Picasso.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.item_placeholder)
                        .fit()
                        .centerInside()
                        .into(holder.productImageView)
            }
        }

        // Both branches set visibility because holders are recycled, and a reused row that showed
        // a discount would otherwise keep showing it.
        if (product.discountedPrice != null) {
            holder.productDiscountPrice?.text = product.discountedPrice!!.getFormatted(countryConfiguration.locale)
            holder.productDiscountPrice?.visibility = View.VISIBLE
        } else {
            holder.productDiscountPrice?.visibility = View.GONE
        }
        // The listener captures the position from this bind, so a tap reports the product that was
        // bound to this row.
        holder.goToProductDetail?.setOnClickListener { view ->
            if (view != null) {
                onClickItemListener.onClick(products[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Each lookup is nullable, so an id missing from the layout gives a null field instead of
     * failing here.
     */
    class ViewHolder(productItemView: View) : RecyclerView.ViewHolder(productItemView) {

        val productName: TextView? = productItemView.findViewById(R.id.product_name_info) as TextView?
        val productPrice: TextView? = productItemView.findViewById(R.id.product_price) as TextView?
        val productDiscountPrice: TextView? = productItemView.findViewById(R.id.product_discount_price) as TextView?
        val productDescription: TextView? = productItemView.findViewById(R.id.product_variant_description) as TextView?
        val productStock: TextView? = productItemView.findViewById(R.id.product_stock) as TextView?
        val productImageView: ImageView? = productItemView.findViewById(R.id.product_variant_image_view) as ImageView?
        val goToProductDetail: View? = productItemView.findViewById(R.id.go_to_product_detail)

    }
}
