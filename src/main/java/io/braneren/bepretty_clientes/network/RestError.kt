/*
 * Holds an API error as a status code, a readable message and the raw error body, and can be built
 * from a failed Retrofit response or passed between Android components through Parceler.
 */
package io.braneren.bepretty_clientes.network

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import org.parceler.Parcel
import org.parceler.ParcelConstructor
import retrofit2.Response
import java.io.IOException

@Parcel
class RestError {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("error_message")
    var message: String = ""

    var errorJsonBody: String? = null

    @ParcelConstructor
    constructor(code: Int, message: String) {
        this.code = code
        this.message = message
    }

    constructor(message: String) {
        this.message = message
    }

    @Throws(IOException::class)
    constructor(response: Response<*>) {
        // A successful response leaves code at 0, message empty and errorJsonBody null.
        if (!response.isSuccessful) {
            this.code = response.code()
            val body: ResponseBody = response.errorBody()!!
            val content = body.string()
            this.errorJsonBody = content
            val errorJsonObject = NetworkUtils.parseJsonObject(content)
            // When the body does not parse as a JSON object, message stays empty while the raw
            // text is still kept in errorJsonBody.
            if (errorJsonObject != null)
                this.message = NetworkUtils.getErrorMessage(errorJsonObject)
        }
    }

    companion object {
        val ERROR_NOT_FOUND = 404
        val ERROR_FORBIDDEN = 403
    }
}
