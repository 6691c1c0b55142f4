/*
 * Validates the typed e-mail, then logs in with e-mail and password, asks the server to send a
 * password reset, or opens sign-up; the Facebook button starts a Facebook login whose token goes
 * to the server. Both kinds of successful login meet in onLoggedIn. It stores the user, sets up
 * analytics, Sentry and push notifications, and replaces the task with HomePageActivity. Facebook
 * results only arrive because onActivityResult forwards them to callbackManager.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;

import java.util.Arrays;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.NotificationsRepository;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.analytics.trackers.AbstractBePrettyAnalytics;
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker;
import io.braneren.bepretty_clientes.view.dialogs.AnimatedProgressDialog;
import io.braneren.bepretty_clientes.view.notifications.NotificationsRepositoryImpl;
import io.sentry.Sentry;
import io.sentry.event.UserBuilder;

/**
 * The logged-out screen: log in with e-mail and password or with Facebook, ask for a new
 * password, or go to sign-up.
 */
public class MainActivity extends BaseActivity {

    public UserRepository userRepository = new UserRepositoryImpl();
    public BePrettyTracker analytics = Analytics.Companion.getInstance();
    public NotificationsRepository notificationsRepository = new NotificationsRepositoryImpl();

    EditText emailText;
    EditText passwordText;
    private AnimatedProgressDialog loadingAnimation;
    /**
     * Created with the activity and registered with LoginManager in onCreate; this same instance
     * must receive the activity results.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        emailText = (EditText) findViewById(R.id.email);
        passwordText = (EditText) findViewById(R.id.password);
        // One progress dialog is reused by every request and dismissed in each callback, on
        // success or failure.
        loadingAnimation = new AnimatedProgressDialog(this);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SignupActivity.class));
            }
        });
        findViewById(R.id.facebook_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks only for the profile and e-mail read permissions. The e-mail matters
                // because loginWithFacebook refuses a user without one.
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false and puts the reason on the e-mail field. An empty string gets no_empty_email,
     * and text that fails Patterns.EMAIL_ADDRESS gets invalid_email.
     */
    private boolean isValidEmail(String email) {
        if (email.isEmpty()) {
            emailText.setError(getString(R.string.no_empty_email));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getString(R.string.invalid_email));
            return false;
        }
        return true;
    }

    private void login() {
        // The e-mail is trimmed but the password is taken exactly as typed, spaces included. The
        // password is checked only after the e-mail passes, so an invalid e-mail hides a missing
        // password until the next tap.
        final String email = emailText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        if (!isValidEmail(email)) {
            return;
        }
        if (password.isEmpty()) {
            passwordText.setError(getString(R.string.no_empty_password));
            return;
        }
        Libcomun.showBPLoadingAnimation(loadingAnimation, "");
        userRepository.login(email, password, this, new UserRepository.OnUserRetrievedListener() {
            @Override
            public void onUserRetrieved(User user) {
                loadingAnimation.dismiss();
                // The password is saved locally only after the server accepts it.
                new StorageAPI(MainActivity.this).savePass(password);
                onLoggedIn(user, AbstractBePrettyAnalytics.Companion.getKValueEmail());
            }

            @Override
            public void onFail(RestError e) {
                loadingAnimation.dismiss();
                showMessage(e.getMessage());
            }
        });
    }

    private void loginWithFacebook(final String token) {
        Libcomun.showBPLoadingAnimation(loadingAnimation, "");
        userRepository.loginWithFacebook(token, this, new UserRepository.OnUserSignUpListener() {
            @Override
            public void onUserRetrieved(User user, Boolean isNewUser) {
                loadingAnimation.dismiss();
                // A Facebook account without an e-mail is not logged in here: sign-up opens with
                // an explanation, and neither the token nor the user is stored.
                if (user.email == null || user.email.isEmpty()) {
                    startActivity(SignupActivity.getCallingIntent(MainActivity.this, getString(R.string.error_user_without_email)));
                    return;
                }
                new StorageAPI(MainActivity.this).saveFbToken(token);
                // Sign-up is tracked only when the server reports a new user; the login itself is
                // tracked in onLoggedIn either way.
                if (isNewUser) {
                    analytics.trackSignup(user.email);
                }
                onLoggedIn(user, AbstractBePrettyAnalytics.Companion.getKValueFacebook());
            }

            @Override
            public void onFail(RestError e) {
                loadingAnimation.dismiss();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * method is the analytics value for e-mail or Facebook login. The user is saved before
     * anything else reads it, and the device's stored Firebase token is then registered for
     * notifications.
     */
    private void onLoggedIn(User user, String method) {
        String storedCountryCode = Libcomun.getStoredCountryCode(this);
        new StorageAPI(this).saveUser(user);
        analytics.peopleSetUser(user, storedCountryCode);
        analytics.trackLogin(storedCountryCode, method, user.email);
        Sentry.getContext().setUser(new UserBuilder()
                .setEmail(user.email)
                .setId(user.id.toString())
                .setUsername(user.getFullName())
                .build());
        String registrationToken = new MyFirebaseMessagingService().getStoredToken(getApplication());
        notificationsRepository.register(getApplication(), registrationToken);

        // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so Back from the
        // home page does not return to the login form; finish is called as well.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only the e-mail is validated and the password field is ignored; on success a snackbar says
     * the reset was sent.
     */
    private void resetPassword() {
        String email = emailText.getText().toString().trim();
        if (!isValidEmail(email)) {
            return;
        }
        Libcomun.showBPLoadingAnimation(loadingAnimation, "");
        userRepository.resetPassword(email, this, new UserRepository.Listener() {
            @Override
            public void onSuccess(JsonObject response) {
                loadingAnimation.dismiss();
                showMessage(getString(R.string.reset_password_sent));
            }

            @Override
            public void onFail(RestError e) {
                loadingAnimation.dismiss();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * Snackbar on the activity's content view, used for every server and Facebook error message.
     */
    private void showMessage(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
