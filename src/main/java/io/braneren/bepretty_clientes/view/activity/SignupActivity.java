/*
 * Runs the email sign-up screen. It collects a name, email, password and a deals opt-in, checks
 * them locally, and sends them through the user repository. On success it records the user with
 * analytics and Sentry, stores the user and password, and registers the stored push token. It then
 * replaces the task with the home screen and may open a stored deep-link screen on top. The
 * country dialog writes the chosen code through CountryUtils, while the sign-up callback and the
 * deep-link check read the stored code back through Libcomun.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;

import io.braneren.bepretty_clientes.MyFirebaseMessagingService;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.LemmonetAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.NotificationsRepository;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.util.analytics.trackers.AbstractBePrettyAnalytics;
import io.braneren.bepretty_clientes.util.analytics.trackers.BePrettyTracker;
import io.braneren.bepretty_clientes.view.dialogs.AnimatedProgressDialog;
import io.braneren.bepretty_clientes.view.dialogs.CountrySelectionDialog;
import io.braneren.bepretty_clientes.view.notifications.NotificationsRepositoryImpl;
import io.braneren.bepretty_clientes.view.util.CountryUtils;
import io.sentry.Sentry;
import io.sentry.event.UserBuilder;

/**
 * Form screen whose flow starts from the register button and ends in goToMain or in a snackbar
 * error.
 */
public class SignupActivity extends FormActivity {
    /**
     * Extra key that getCallingIntent always puts. onCreate only tests whether the key is present
     * and never reads its value.
     */
    public static final String MESSAGE = "MESSAGE";

    View selectCountryView;

    /**
     * Shows the selected country's name and also serves as the anchor view for every snackbar
     * alert on this screen.
     */
    EditText countryEditText;

    /**
     * Its checked state is sent as the deals opt-in flag in the sign-up request.
     */
    SwitchCompat emailDealsSwitch;

    /**
     * These collaborators are public and non-final, so code outside the class can reassign them
     * before they are used.
     */
    public UserRepository userRepository = new UserRepositoryImpl();
    public BePrettyTracker analytics = Analytics.Companion.getInstance();
    public NotificationsRepository notificationsRepository = new NotificationsRepositoryImpl();
    IntentHelper intentHelper = new IntentHelper();

    /**
     * Both activity and context alias this. They are set in onCreate and used inside anonymous
     * listeners, where this would mean the listener.
     */
    private SignupActivity activity;
    private Context context;
    /**
     * Starts as the stored country code, is passed to the dialog as the preselection, and is
     * replaced by each dialog pick.
     */
    private String mCountrySelected;
    /**
     * Shown before the sign-up request and dismissed first in both repository callbacks, so the
     * spinner never stays up after a response.
     */
    private AnimatedProgressDialog loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_register_account);
        ButterKnife.bind(this);

        context = this;
        activity = this;

        // With only one country configured there is nothing to choose, so the selector is hidden.
        if (CountryConfigurationFactory.isSingleCountry()) {
            selectCountryView.setVisibility(View.GONE);
        }
        mCountrySelected = Libcomun.getStoredCountryCode(context);
        CountryConfiguration countryConfiguration = CountryConfigurationFactory.get(mCountrySelected);
        countryEditText.setText(getString(countryConfiguration.getCountryNameResource()));


        // Declared final so the anonymous click listener can capture them.
        final EditText nombre_txt = (EditText) activity.findViewById(R.id.name);
        final EditText email_txt = (EditText) activity.findViewById(R.id.email);
        final EditText password_txt = (EditText) activity.findViewById(R.id.password);

        Libcomun.showSoftKeyboard(activity, nombre_txt);

        Button register_btn = (Button) activity.findViewById(R.id.register_button);
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateSignup(nombre_txt, email_txt, password_txt);
            }
        });

        initializeToolbar();

        // Display the warning of empty email
        Bundle extras = getIntent().getExtras();
        // Only the key's presence matters. The snackbar text is a fixed resource whatever message
        // was passed.
        if (extras != null && extras.containsKey(MESSAGE)) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_user_without_email), Snackbar.LENGTH_LONG).show();
        }

        loadingAnimation = new AnimatedProgressDialog(context);
    }

    public void selectCountry() {
        CountrySelectionDialog dialog = new CountrySelectionDialog(this, mCountrySelected);
        dialog.setOnCountrySelectedListener(new CountrySelectionDialog.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String countryCode) {
                mCountrySelected = countryCode;
                // The environment is switched before the configuration is looked up, so later
                // requests go to the newly picked country.
                Utils.setEnvironment(countryCode);
                CountryUtils.getInstance().setSelectedCountryCode(SignupActivity.this, mCountrySelected);
                CountryConfiguration newConfiguration = CountryConfigurationFactory.get(mCountrySelected);
                countryEditText.setText(getString(newConfiguration.getCountryNameResource()));
                analytics.trackSelectCountry(countryCode);
            }
        });
        dialog.show();
    }

    /**
     * Checks run in this order: name empty, email empty, email format, password empty. The first
     * failure marks its field, shows a snackbar and returns, so only one error appears per tap.
     * Name and password are not trimmed, so a value of spaces passes.
     */
    public void validateSignup(EditText nombre_txt, EditText email_txt, final EditText password_txt) {
        if (nombre_txt.getText().toString().isEmpty()) {
            nombre_txt.setError(getString(R.string.no_empty_name));
            Libcomun.bpSnackbarAlert(this, context, countryEditText, getString(R.string.no_empty_name), Snackbar.LENGTH_LONG);
            return;
        }

        if (email_txt.getText().toString().isEmpty()) {
            email_txt.setError(getString(R.string.no_empty_email));
            Libcomun.bpSnackbarAlert(this, context, countryEditText, getString(R.string.no_empty_email), Snackbar.LENGTH_LONG);
            return;
        }

        // matches() requires the whole untrimmed text to be an address, so trailing spaces fail
        // here even though the email is trimmed when sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email_txt.getText()).matches()) {
            email_txt.setError(getString(R.string.invalid_email));
            Libcomun.bpSnackbarAlert(this, context, countryEditText, getString(R.string.invalid_email), Snackbar.LENGTH_LONG);
            return;
        }

        if (password_txt.getText().toString().isEmpty()) {
            password_txt.setError(getString(R.string.no_empty_password));
            Libcomun.bpSnackbarAlert(this, context, countryEditText, getString(R.string.no_empty_password), Snackbar.LENGTH_LONG);
            return;
        }

        Libcomun.showBPLoadingAnimation(loadingAnimation, "");

        // Only the email is trimmed before sending. The name and password go exactly as typed.
        userRepository.signup(nombre_txt.getText().toString(),
                email_txt.getText().toString().trim(),
                password_txt.getText().toString(),
                emailDealsSwitch.isChecked(),
                context,
                new UserRepository.OnUserSignUpListener() {
                    @Override
                    public void onUserRetrieved(User user, Boolean isNewUser) {
                        loadingAnimation.dismiss();
                        String storedCountryCode = Libcomun.getStoredCountryCode(context);

                        // A null user without an error is reported to the user as an
                        // already-registered address.
                        if (user != null) {
                            analytics.peopleSetUser(user, storedCountryCode);
                            Sentry.getContext().setUser(new UserBuilder()
                                    .setEmail(user.email)
                                    .setId(user.id.toString())
                                    .setUsername(user.getFullName())
                                    .build());

                            // A new account reports the sign-up to the Lemmonet API, AppsFlyer and
                            // analytics. An existing account returned here is tracked as an email
                            // login instead.
                            if (isNewUser) {
                                new LemmonetAPI(context).reportSignUp(user.id + "");
                                AppsFlyerLib.sendTrackingWithEvent(context, "SignUp", "success");
                                analytics.trackSignup(user.email);
                            } else {
                                analytics.trackLogin(storedCountryCode, AbstractBePrettyAnalytics.Companion.getKValueEmail(), user.email);
                            }

                            // Save into storage
                            new StorageAPI(SignupActivity.this).saveUser(user);
                            // The password is read again from the field when the response arrives,
                            // not captured when the request was sent.
                            new StorageAPI(SignupActivity.this).savePass(password_txt.getText().toString());

                            MyFirebaseMessagingService firebase = new MyFirebaseMessagingService();
                            // The token comes from local storage, not from a new Firebase request.
                            String registrationToken = firebase.getStoredToken(getApplication());

                            notificationsRepository.register(getApplication(), registrationToken);

                            goToMain();
                        } else {
                            Libcomun.bpSnackbarAlert(activity, context, countryEditText, getString(R.string.user_already_registered), Snackbar.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFail(RestError error) {
                        loadingAnimation.dismiss();
                        Libcomun.bpSnackbarAlert(activity, context, countryEditText, error.getMessage(), Snackbar.LENGTH_LONG);
                    }
                });

    }

    /**
     * Home clears the task it starts in, so a stored link's screen is opened after it, on top.
     */
    private void goToMain() {
        startHomeActivity();
        checkIfDeeplink();
    }

    /**
     * Reads a pending deep link from the "deepLink" preferences. An id of -1 and a null string
     * mean the value is absent. The link is followed only when its country equals the stored
     * country ignoring case; for example "CL" matches "cl", and a missing link country never
     * matches.
     */
    private void checkIfDeeplink() {
        String storedCountryCode = Libcomun.getStoredCountryCode(context);
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("deepLink", Context.MODE_PRIVATE);
        String country_code = sharedPref.getString("country_code", null);
        String coupon_code = sharedPref.getString("coupon_code", null);
        int venue_id = sharedPref.getInt("venue_id", -1);
        int service_id = sharedPref.getInt("service_id", -1);
        int category_id = sharedPref.getInt("category_id", -1);

        boolean matchCountryWithStoredCountry = country_code != null && country_code.compareToIgnoreCase(storedCountryCode) == 0;
        // finish() has already been called by startHomeActivity, but it only schedules teardown,
        // so this code still runs and can start activities.
        if (matchCountryWithStoredCountry) {
            // Now go to the correct activity
            chooseDeepLinkActivity(venue_id, service_id, category_id, coupon_code);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register_email, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // When either check reports this screen is at the bottom of its task, MainActivity is
        // started in a fresh task so that leaving does not close the app. The screen finishes in
        // both cases.
        if (id == android.R.id.home) {
            if (this.isLastActivity() || isTaskRoot()) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the user just saved to storage and returns quietly if none is found. Otherwise it
     * registers the stored push token, reports the install and sets the analytics user.
     */
    private void handleUserRegistration() {
        StorageAPI storage = new StorageAPI(this);
        String storedCountryCode = Libcomun.getStoredCountryCode(context);

        User user = storage.getUser();

        if (user == null) {
            return;
        }

        MyFirebaseMessagingService firebase = new MyFirebaseMessagingService();
        String registrationToken = firebase.getStoredToken(this.getApplication());

        notificationsRepository.register(this.getApplication(), registrationToken);
        notificationsRepository.reportInstall(this);
        analytics.peopleSetUser(user, storedCountryCode);
    }

    private void startHomeActivity() {
        handleUserRegistration();
        Intent i = new Intent(context, HomePageActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so Home
        // becomes the new root.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // The result is set before finish so that a caller that started this screen for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Venue 12 with service -1 opens the venue detail with the coupon. Venue 12 with service 5
     * opens the service detail. Any other mix, such as a service without a venue, falls to the
     * splash branch. category_id plays no part in the choice.
     */
    public void chooseDeepLinkActivity(int venue_id, int service_id, int category_id, String coupon_code) {
        if(venue_id != -1 && service_id == -1) {
            startActivity(intentHelper.newVenueDetailActivity(this, venue_id, coupon_code));
        } else if(venue_id != -1 && service_id != -1) {
            startActivity(intentHelper.newVenueServiceDetailActivity(this, service_id, venue_id, coupon_code, ""));
        } else {
            // Not started: home is open already, and the splash would only open it again.
            intentHelper.newSplashActivity(this);
        }
    }

    private void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        // The layout may lack a custom title view, so the text is set only when one is found.
        if (toolbarTitle != null) {
            toolbarTitle.setText(getString(R.string.title_activity_register_email));
        }

        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom title view shows the text. The up arrow
        // enabled below is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static Intent getCallingIntent(Context context, String message) {
        Intent intent = new Intent(context, SignupActivity.class);
        // putExtra adds the key even when message is null, so every intent built here triggers the
        // empty-email snackbar in onCreate.
        intent.putExtra(MESSAGE, message);
        return intent;
    }
}
