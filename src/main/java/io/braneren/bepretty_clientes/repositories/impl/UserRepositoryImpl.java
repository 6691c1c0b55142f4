/*
 * Wraps account, wallet and avatar REST calls behind UserRepository. Each public method builds a
 * JSON payload or a query map and sends it asynchronously through a new client: the older Retrofit
 * RestClient, or the retrofit2 RestClient for the wallet calls. It then relays the outcome to the
 * caller's listener or callback. No state is kept between calls. Avatar upload is a three-step
 * chain: fetch the upload info, post the file as a multipart form to the URL in that info, then
 * store the filename on the account with putUpdateAccount.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.braneren.bepretty_clientes.models.AvatarUploadInfo;
import io.braneren.bepretty_clientes.models.EditableAccountInfo;
import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.WalletDetail;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.listeners.DataFetchedListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class UserRepositoryImpl implements UserRepository {
    @Override
    public void login(String email, String password, Context context, final OnUserRetrievedListener listener) {
        // A fresh client per call; the Context is passed to the client and is not stored by this
        // class.
        RestClient restClient = new RestClient(context);
        JsonObject payload = new JsonObject();
        payload.addProperty("email", email);
        payload.addProperty("password", password);

        // A RestError from the client goes straight to onFail; a parsed User goes to
        // onUserRetrieved.
        restClient.getApiService().postLogin(payload, new RestCallback<User>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(User user, Response response) {
                listener.onUserRetrieved(user);
            }
        });
    }

    @Override
    public void loginWithFacebook(String accessToken, Context context, final OnUserSignUpListener listener) {
        RestClient restClient = new RestClient(context);
        JsonObject payload = new JsonObject();
        payload.addProperty("api_key", accessToken);

        restClient.getApiService().postLoginFB(payload, new RestCallback<User>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(User user, Response response) {
                // HTTP 201 (Created) sets signedUp to true, and any other success status such as
                // 200 sets it to false, so the listener can tell a newly created account from an
                // existing one.
                Boolean signedUp = response.getStatus() == 201;
                listener.onUserRetrieved(user, signedUp);
            }
        });
    }

    @Override
    public void signup(String name, String email, String password, Boolean emailDeals, Context context, final OnUserSignUpListener listener) {
        RestClient restClient = new RestClient(context);
        JsonObject payload = new JsonObject();
        payload.addProperty("name", name);
        payload.addProperty("email", email);
        payload.addProperty("password", password);
        // emailDeals is a boxed Boolean; Gson writes a null value as JSON null rather than leaving
        // the key out.
        payload.addProperty("email_deals", emailDeals);

        restClient.getApiService().postRegisterAccount(payload, new RestCallback<User>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(User user, Response response) {
                // Same rule as the Facebook login: only status 201 counts as a new signup.
                Boolean signedUp = response.getStatus() == 201;
                listener.onUserRetrieved(user, signedUp);
            }
        });
    }

    @Override
    public void resetPassword(String email, Context context, final Listener listener) {
        RestClient restClient = new RestClient(context);
        JsonObject payload = new JsonObject();
        payload.addProperty("email", email);

        // The server's reply is handed to onSuccess as an unparsed JsonObject.
        restClient.getApiService().resetPassword(payload, new RestCallback<JsonObject>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(JsonObject jsonObject, Response response) {
                listener.onSuccess(jsonObject);
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String email, Context context, final OnUserRetrievedListener listener) {
        RestClient restClient = new RestClient(context);
        JsonObject payload = new JsonObject();
        payload.addProperty("old_password", oldPassword);
        payload.addProperty("new_password", newPassword);
        // The email is sent together with both passwords; the server answers with the updated
        // User.
        payload.addProperty("email", email);

        restClient.getApiService().changePassword(payload, new RestCallback<User>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(User user, Response response) {
                listener.onUserRetrieved(user);
            }
        });
    }

    @Override
    public void updateInfo(int userId, EditableAccountInfo info, Context context, final OnUserRetrievedListener listener) {
        // The EditableAccountInfo is sent as the request body for this user id, and the reply is
        // parsed as a User.
        new RestClient(context).getApiService().putUpdateAccount(userId, info, new RestCallback<User>() {
            @Override
            public void success(User user, Response response) {
                listener.onUserRetrieved(user);
            }

            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }
        });
    }

    @Override
    public void getTotalCredits(final Context context, final DataFetchedListener<Double> listener) {
        io.braneren.bepretty_clientes.network.retrofit2.RestClient client = new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context);
        // The wallet detail request is sent with an empty query map, so it carries no parameters.
        client.getApiService().walletDetail(new HashMap<>()).enqueue(new Callback<WalletDetail>() {
            @Override
            public void onResponse(Call<WalletDetail> call, retrofit2.Response<WalletDetail> response) {
                // Only a 2xx response has a body here; the available credit amount is taken from
                // the WalletDetail and reported as a Double.
                if (response.isSuccessful()) {
                    WalletDetail data = response.body();
                    listener.onDataRetrieved(data.getAvailableCredits().getAmount());
                } else {
                    // Building the RestError reads the error body and can throw IOException; in
                    // that case the stack trace is printed and neither listener method is called.
                    try {
                        RestError error = new RestError(response);
                        listener.onFail(error.getMessage(), error.getCode());
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(Call<WalletDetail> call, Throwable t) {
                // No HTTP response at all (for example no connection) is reported with code 0 and
                // a fixed connection-error message.
                listener.onFail("Error con la conexi\u00f3n",0);
            }
        });
    }

    @Override
    public void getPrettyCredits(boolean future, PageRequest request, final Context context, final UserRepository.PrettyCreditsPageCallback callback) {

        // Paging values are sent as strings; for example offset 20, limit 10 and future true
        // become offset=20, limit=10, future=true.
        Map<String,String> params = new HashMap<>();
        params.put("offset", request.getOffset()+"");
        params.put("limit", request.getLimit()+"");
        params.put("future", future+"");

        io.braneren.bepretty_clientes.network.retrofit2.RestClient client = new io.braneren.bepretty_clientes.network.retrofit2.RestClient(context);
        client.getApiService().walletCredits(params).enqueue(new Callback<Page<PrettyCredit>>() {
            @Override
            public void onResponse(Call<Page<PrettyCredit>> call, retrofit2.Response<Page<PrettyCredit>> response) {
                if (response.isSuccessful()) {
                    Page<PrettyCredit> data = response.body();
                    // The whole page, with its elements and paging data, is passed on unchanged.
                    callback.onDataFetched(data);
                } else {
                    // Same error handling as getTotalCredits: if the error body can't be read,
                    // callback.onError is not called.
                    try {
                        RestError error = new RestError(response);
                        callback.onError(error.getMessage(), error.getCode());
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(Call<Page<PrettyCredit>> call, Throwable t) {
                callback.onError("Error con la conexi\u00f3n",0);
            }
        });
    }

    @Override
    public void getUser(int userId, Context context, final OnUserRetrievedListener listener) {
        // Loads the account by id from the server; the stored copy is not touched here.
        new RestClient(context).getApiService().getAccount(userId, new RestCallback<User>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(User user, Response response) {
                listener.onUserRetrieved(user);
            }
        });
    }

    @Override
    public User getSavedUser(Context context) {
        // Reads the locally stored user; no network request is made.
        return new StorageAPI(context).getUser();
    }

    @Override
    public void uploadAvatar(final int userId, final File avatarFile, final Context context, final Listener listener) {
        // Step one of the upload: ask the backend for the target URL and the form fields the
        // upload needs.
        new RestClient(context).getApiService().getAvatarUploadInfo(userId, new RestCallback<AvatarUploadInfo>() {
            @Override
            public void failure(RestError error) {
                listener.onFail(error);
            }

            @Override
            public void success(AvatarUploadInfo uploadInfo, Response response) {
                // Step two runs only after the upload info arrives; a failure here ends the chain
                // with onFail.
                _uploadAWS(userId, uploadInfo, avatarFile, context, listener);
            }
        });

    }

    /**
     * Posts the file to uploadInfo.url as a multipart form. The form carries the key, access key
     * id, policy and signature from uploadInfo, a public-read acl and the filename, with the file
     * part last. On an HTTP success it moves on to the backend update.
     */
    private void _uploadAWS(final int userId,
                            final AvatarUploadInfo uploadInfo,
                            File f,
                            final Context context,
                            final Listener listener) {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("image/jpg");
        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("Content-Type", "image/jpeg")
                .addFormDataPart("key", uploadInfo.key)
                .addFormDataPart("AWSAccessKeyId", uploadInfo.accessKeyId)
                .addFormDataPart("policy", uploadInfo.policy)
                .addFormDataPart("signature", uploadInfo.signature)
                .addFormDataPart("acl", "public-read")
                .addFormDataPart("filename", uploadInfo.filename)
                .addFormDataPart("file", uploadInfo.filename, RequestBody.create(mediaType, f))
                .build();
        Request request = new Request.Builder()
                .url(uploadInfo.url)
                .post(body)
                .build();

        // OkHttp runs these callbacks on its own worker thread, which is why both failure paths
        // post to the main looper.
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A connection failure is reported as code 0 with an empty message, on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> listener.onFail(new RestError(0,"")));
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // Only a successful HTTP status lets the backend update go ahead; an error status
                // is reported with its code and message, on the main thread.
                if (!response.isSuccessful()) {
                    final RestError error = new RestError(response.code(), response.message());
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFail(error));
                    return;
                }
                // The success path is not posted to the main thread; the backend update is started
                // from the OkHttp worker thread, and its result comes back through the Retrofit
                // callback.
                _updateBackendAvatarInfo(userId, uploadInfo.filename, context, listener);
            }
        });
    }

    /**
     * Step three: records the uploaded filename as the account's avatar.
     */
    private void _updateBackendAvatarInfo(int userId, String filename, Context context, final Listener listener) {
        RestClient client = new RestClient(context);

        // Only the avatar field is set; the object's other fields keep their default values.
        EditableAccountInfo infoFile = new EditableAccountInfo();
        infoFile.avatar = filename;

        // This call uses a plain retrofit.Callback<JsonObject> instead of RestCallback, so the
        // reply is read as raw JSON.
        client.getApiService().putUpdateAccount(userId, infoFile, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                listener.onSuccess(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                // Any RetrofitError is reported as a RestError with code 0 and the Retrofit error
                // message.
                listener.onFail(new RestError(0, error.getMessage()));
            }
        });
    }
}
