/*
 * Base class for repositories that must confirm the stored session with the server before acting.
 * validate sends a session check through a new RestClient and runs the callback only on success.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.util.Utils;

import retrofit.client.Response;

public abstract class SecureRepository {
    public void validate(final Context context, final SecureCallback callback){
        RestClient client = new RestClient(context);
        client.getApiService().validateSession(new RestCallback<Object>() {
            @Override
            public void failure(RestError error) {
                // For errors other than 401, the server's message is shown and the callback is
                // skipped.
                if(error.getCode() != 401){
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                } else if(new StorageAPI(context).getUser() != null) {
                    Toast.makeText(context, context.getString(R.string.expired_session), Toast.LENGTH_LONG).show();
                    Utils.logout(context);
                }
            }

            @Override
            public void success(Object o, Response response) {
                // This is the only path that runs the protected action.
                callback.execute();
            }
        });
    }

    public interface SecureCallback {
        void execute();
    }
}
