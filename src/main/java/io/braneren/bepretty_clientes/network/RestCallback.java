/*
 * Turns a Retrofit failure into a RestError that holds the HTTP status and a user-facing message
 * in Spanish, then passes it to the subclass's failure(RestError) overload. Codes 403 and 401 get
 * fixed texts. Other codes use the message NetworkUtils finds in the JSON error body, and a
 * generic server-error text when none is found.
 */
package io.braneren.bepretty_clientes.network;

import android.util.Log;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class RestCallback<T> implements Callback<T> {
    public void failure(RetrofitError error) {
        int errorCode = this.getErrorCode(error);
        failure(new RestError(errorCode, getErrorMessage(error)));
    }

    public abstract void failure(RestError error);

    private String getErrorMessage(RetrofitError error) {
        int errorCode = getErrorCode(error);

        if (errorCode == 403) {
            return "Accesso Denegado";
        } else if (errorCode == 401) {
            return "Sesión expirada. Haga login nuevamente.";
        }
        String message = "";
        try {
            JsonObject error_body = (JsonObject) error.getBodyAs(JsonObject.class);
            message = NetworkUtils.getErrorMessage(error_body);
        }
        catch (Exception e) {
            Log.e("Sentry", e.getMessage(), e);
        }
        if (message.equalsIgnoreCase("")) {
            message = "Error con el servidor. Por favor revisar los datos y reintentar.";
        }
        return message;
    }

    /**
     * When there is no response, as on a connection error, getResponse() yields null, the
     * exception is caught, and the code stays at 0.
     */
    private int getErrorCode(RetrofitError retrofitError) {
        int errorCode = 0;
        try {
            errorCode = retrofitError.getResponse().getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }
}
