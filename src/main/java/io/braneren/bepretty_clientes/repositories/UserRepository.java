/*
 * Declares the user-account operations: fetching a user, login by email or Facebook token, signup,
 * profile and password changes, avatar upload, password reset, credit totals and pages of credits.
 * Every method except getSavedUser returns void and reports its outcome later through a listener
 * passed with a Context. getSavedUser answers directly. The nested listener types differ in what
 * success carries: a User, a User plus a Boolean flag, a raw JsonObject, or a Page of
 * PrettyCredit, which reports failure as a message and code instead of a RestError.
 */
package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.EditableAccountInfo;
import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.listeners.DataFetchedListener;

import java.io.File;

public interface UserRepository {

    void getUser(int id, Context context, OnUserRetrievedListener listener);

    void login(String email, String password, Context context, OnUserRetrievedListener listener);

    void loginWithFacebook(String token, Context context, OnUserSignUpListener listener);

    void getTotalCredits(Context context, DataFetchedListener<Double> listener);

    void updateInfo(int id, EditableAccountInfo editableAccountInfo, Context context, OnUserRetrievedListener listener);

    void getPrettyCredits(boolean allCredits, PageRequest pageRequest, Context context, PrettyCreditsPageCallback callback);

    /**
     * accepts_newsletter is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void signup(String name, String email, String password, Boolean accepts_newsletter, Context context, OnUserSignUpListener listener);

    User getSavedUser(Context context);

    void changePassword(String oldPassword, String newPassword, String passwordRepeat, Context context, OnUserRetrievedListener listener);

    void uploadAvatar(int id, File imageFile, Context context, Listener listener);

    void resetPassword(String email, Context context, Listener listener);

    interface OnUserRetrievedListener {
        void onUserRetrieved(User user);
        void onFail(RestError e);
    }

    /**
     * Used by uploadAvatar and resetPassword, where success hands back the raw JSON reply.
     */
    interface Listener {
        void onSuccess(JsonObject response);
        void onFail(RestError e);
    }

    interface OnUserSignUpListener {
        void onUserRetrieved(User user, Boolean isNewUser);
        void onFail(RestError e);
    }

    interface PrettyCreditsPageCallback {
        void onDataFetched(Page<PrettyCredit> page);
        void onError(String error, Integer code);
    }

}
