/*
 * Holds a device's registration id, name and version, with a builder that keeps the same three
 * values and copies them into a new request on each call.
 */
package io.braneren.bepretty_clientes.models.requestBuilders

import java.io.Serializable

data class RegisterDeviceRequest(
        var registration_id: String,
        var name: String,
        var version: String): Serializable {

    class RegisterDeviceRequestBuilder(var nestedRegistrationId: String, var nestedAppName: String, var nestedVersion: String){

        fun createRegisterDeviceRequest(): RegisterDeviceRequest {
            return RegisterDeviceRequest(nestedRegistrationId, nestedAppName, nestedVersion)
        }
    }

}
