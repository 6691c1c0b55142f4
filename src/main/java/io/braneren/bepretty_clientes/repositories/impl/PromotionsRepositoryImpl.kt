/*
 * Implements PromotionsRepository over two HTTP client stacks. discountTypes goes through the
 * Retrofit 1 style RestClient and RestCallback. discountType uses the retrofit2 RestClient with a
 * Call queued by enqueue. Both build a fresh client from the Context for each request and only
 * forward results to the listener. Because the stacks differ, so do the error paths: one delivers
 * a RestError, the other a message and a code.
 */
package io.braneren.bepretty_clientes.repositories.impl

import android.content.Context
import io.braneren.bepretty_clientes.models.DiscountType
import io.braneren.bepretty_clientes.models.requestBuilders.DiscountTypeRequest
import io.braneren.bepretty_clientes.network.Page
import io.braneren.bepretty_clientes.network.RestCallback
import io.braneren.bepretty_clientes.network.RestClient
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.PromotionsRepository
import retrofit.client.Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response as Retrofit2Response

class PromotionsRepositoryImpl: PromotionsRepository {
    override fun discountTypes(ctx: Context, discountTypeRequest: DiscountTypeRequest,
                        listener: PromotionsRepository.DiscountTypesPageRetrievedListener) {
        // The request's own queryParameters() call builds the parameters before they reach the
        // service.
        RestClient(ctx).apiService.discountTypes(discountTypeRequest.queryParameters(), object : RestCallback<Page<DiscountType>>() {
            override fun failure(error: RestError) {
                listener.onFail(error)
            }

            override fun success(discountTypesPage: Page<DiscountType>, response: Response) {
                listener.onSuccess(discountTypesPage)
            }
        })
    }

    override fun discountType(ctx: Context, discountTypeSlug: String,
                               listener: PromotionsRepository.DiscountTypeRetrievedListener) {
        // The name is fully qualified because the Retrofit 1 RestClient is imported under the same
        // simple name.
        val restClient = io.braneren.bepretty_clientes.network.retrofit2.RestClient(ctx)
        // Creating the Call sends nothing; the request starts only at enqueue.
        val call = restClient.apiService.discountType(discountTypeSlug)
        call.enqueue(object : Callback<DiscountType> {
            // Any transport failure or thrown exception lands here with a fixed message and code
            // 0. The Throwable is not passed on, so callers cannot tell failures apart by cause.
            override fun onFailure(call: Call<DiscountType>, t: Throwable) {
                listener.onError("Error con la conexión", 0)
            }

            override fun onResponse(call: Call<DiscountType>, response: Retrofit2Response<DiscountType>) {
                // Only a non-null body reaches onSuccess; when the body is null, as with an
                // unsuccessful HTTP response, onError receives the status message and code.
                val body = response.body()
                if (body != null) listener.onSuccess(body) else listener.onError(response.message(), response.code())
            }

        })
    }
}
