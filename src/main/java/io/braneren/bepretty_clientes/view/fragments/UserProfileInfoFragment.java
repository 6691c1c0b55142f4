/*
 * Shows and edits the stored user's profile, together with a version label and links to password
 * change, terms, logout and country selection. Name, phone and city are saved when their field
 * loses focus, and again on pause if the text differs from the stored user. Both paths go through
 * saveUserInfo, which sends the update and then re-reads the stored user. On failure, saveUserInfo
 * puts back each field that was sent. isSavingInfo is shared so that onPause does not start a save
 * while one is pending. Changing the country needs confirmation, then logs out and switches the
 * environment.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.Unbinder;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfiguration;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.EditableAccountInfo;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.activity.ChangePasswordActivity;
import io.braneren.bepretty_clientes.view.activity.LegalActivity;
import io.braneren.bepretty_clientes.view.dialogs.CountrySelectionDialog;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;
import io.braneren.bepretty_clientes.view.util.CountryUtils;

public class UserProfileInfoFragment extends Fragment
    implements CountrySelectionDialog.OnCountrySelectedListener
{

    private Unbinder unbinder;

    public UserRepository userRepository = new UserRepositoryImpl();
    public EditText name;
    public EditText email;
    public EditText phone;
    public EditText city;
    public EditText country;
    private User user;
    /**
     * The country code in effect. A dialog choice equal to it is ignored.
     */
    public String mCountrySelected;


    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.focusLayout)
    LinearLayout focusLayout;

    View mFillerView;

    @BindView(R.id.select_country_view)
    View selectCountryView;

    /**
     * True from the start of saveUserInfo until either repository callback runs. onPause checks it
     * to skip a second save.
     */
    boolean isSavingInfo;

    OnActionClickListener onClickGoToFavoritesListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.user_info_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The host must implement OnActionClickListener, or a RuntimeException is thrown.
        if (getContext() instanceof OnActionClickListener) {
            onClickGoToFavoritesListener = (OnActionClickListener) getContext();
        } else {
            throw new RuntimeException("Context must implement OnActionClickListener");
        }

        user = new StorageAPI(getActivity()).getUser();
        // The label is the app name followed by the versionCode. The number is 0 if the package
        // lookup fails.
        version.setText(Utils.getApplicationName(getContext())+" "+getVersionCode());

        // The country picker is hidden when the configuration has only one country.
        selectCountryView.setVisibility(CountryConfigurationFactory.isSingleCountry() ? View.GONE : View.VISIBLE);

        loadUserProps();

        isSavingInfo = false;
        MaterialViewPagerHelper.registerNestedScrollView(getActivity(), scrollView);

        // Adjust-resize shrinks the window when the keyboard opens, so the edit fields can stay in
        // view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if( isVisibleToUser ) {
            Analytics.getInstance().trackDidUserProfileInfoScreen();
        }
    }

    private void loadUserProps() {
        name.setText(user.getFullName());
        email.setText(user.email);
        phone.setText(user.phone);
        city.setText(user.location);

        // The stored country code selects a configuration. Its code becomes mCountrySelected, and
        // its name resource fills the country field.
        final CountryConfiguration configuration = CountryConfigurationFactory.get(Libcomun.getStoredCountryCode(getContext()));
        mCountrySelected = configuration.getCountryCode();
        country.setText(getString(configuration.getCountryNameResource()));
    }

    @OnClick(R.id.changePassword)
    public void goTochangePassword() {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    @OnClick(R.id.select_country_button)
    public void onClickCountry() {
        CountrySelectionDialog dialog = new CountrySelectionDialog(getContext(), mCountrySelected);
        dialog.setOnCountrySelectedListener(this);
        dialog.show();
    }

    @Override
    public void onCountrySelected(final String countryCode) {
        if (! countryCode.equals(mCountrySelected)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.change_country))
                    .setMessage(getString(R.string.change_country_message))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        // On confirmation the app logs out and finishes the host activity first.
                        // It then switches the environment, stores the new code and records the
                        // event.
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                            Utils.setEnvironment(countryCode);

                            Context context = getContext();
                            CountryUtils.getInstance().setSelectedCountryCode(context, countryCode);
                            Analytics.getInstance().trackSelectCountry(countryCode);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }


    @OnClick(R.id.terms_and_conditions)
    public void goToTermsAndConditions() {
        Intent intent = new Intent(getActivity(), LegalActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.logout)
    public void logout() {
        Utils.logout(getContext());
        // Finishes the host activity after Utils.logout has run.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    @OnFocusChange( {R.id.phone, R.id.city, R.id.name })
    public void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus triggers a save. Each case fills one field of a fresh
        // EditableAccountInfo and returns without a request if the value equals the stored one.
        if(!hasFocus) {
            EditableAccountInfo userData = new EditableAccountInfo();
            switch(view.getId()) {
                case R.id.phone:
                    userData.phone = this.phone.getText().toString();
                    if(userData.phone.equals(user.phone)) return;
                    break;
                case R.id.city:
                    userData.location = this.city.getText().toString();
                    if(userData.location.equals(user.location)) return;
                    break;
                case R.id.name:
                    boolean noEmptyName = setUserName(userData);
                    if(!noEmptyName
                            || (userData.first_name.equals(user.first_name)
                            && userData.last_name.equals(user.last_name))) {
                        // An empty name is not sent: a snackbar explains why and the stored full
                        // name is restored in the field.
                        if (! noEmptyName) {
                            String message = getContext().getResources().getString(R.string.no_empty_name);
                            Libcomun.bpSnackbarAlert(getActivity(), getContext(), this.name, message, 0);
                            this.name.setText(user.getFullName());
                        }
                        return;
                    }
                    break;
            }
            saveUserInfo(userData);
        }
    }

    private boolean setUserName(EditableAccountInfo userData) {
        if(this.name.getText().toString().isEmpty()) {
            return false;
        }

        // Splits on the first single space. "A B C" gives first "A" and last "B C", while one word
        // gives last "". Surrounding spaces are trimmed first.
        String[] name = this.name.getText().toString().trim().split(" ", 2);
        userData.first_name = name[0];
        if(name.length > 1) userData.last_name = name[1];
        else userData.last_name = "";

        return true;
    }

    public void saveUserInfo(EditableAccountInfo userData) {
        isSavingInfo = true;
        Activity activity = getActivity();
        // An empty name field is reset to the stored full name and no request is made.
        if(this.name.getText().toString().isEmpty()) {
            this.name.setText(user.getFullName());
            return;
        }
        userRepository.updateInfo(user.id, userData, getContext(), new UserRepository.OnUserRetrievedListener() {
            @Override
            public void onUserRetrieved(User user) {
                // On success the returned user is saved and read back, so later comparisons use
                // the stored values.
                if(user != null) {
                    UserProfileInfoFragment.this.user.setUserProfileAvatarThumbnail(user.getUserProfileAvatarThumbnail());
                    new StorageAPI(activity).saveUser(user);
                    UserProfileInfoFragment.this.user = new StorageAPI(activity).getUser();
                }
                isSavingInfo = false;
            }

            @Override
            public void onFail(RestError error) {
                isSavingInfo = false;
                // The stored user is read again, then each field that was sent and differs is
                // reverted. For example, sending phone "555" when "444" is stored puts "444" back
                // and shows the existing-phone message.
                UserProfileInfoFragment.this.user = new StorageAPI(activity).getUser();
                Context context = getContext();
                if(context == null || UserProfileInfoFragment.this.user == null) return;
                if (userData.first_name != null && userData.last_name != null
                        && (!userData.first_name.equals(UserProfileInfoFragment.this.user.first_name) ||
                        !userData.last_name.equals(UserProfileInfoFragment.this.user.last_name))) {
                    UserProfileInfoFragment.this.name.setText(UserProfileInfoFragment.this.user.getFullName());
                }
                if (userData.phone != null && !userData.phone.equals(UserProfileInfoFragment.this.user.phone)) {
                    phone.setText(UserProfileInfoFragment.this.user.phone);
                    String phoneExistsMessage = context.getResources().getString(R.string.existing_phone);
                    Libcomun.bpSnackbarAlert(activity, context, phone, phoneExistsMessage, 0);
                }
                if (userData.location != null && !userData.location.equals(UserProfileInfoFragment.this.user.location)) {
                    city.setText(UserProfileInfoFragment.this.user.location);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while a save is pending. All three fields are collected, and the name counts as
        // edited only if it is non-empty. Any difference sends the whole set.
        if(!isSavingInfo) {
            EditableAccountInfo userData = new EditableAccountInfo();
            boolean hasName = setUserName(userData);
            boolean edited = hasName && (!userData.first_name.equals(user.first_name)
                    || !userData.last_name.equals(user.last_name));
            userData.phone = this.phone.getText().toString();
            if(!edited) edited = !userData.phone.equals(user.phone);
            userData.location = this.city.getText().toString();
            if(!edited) edited = !userData.location.equals(user.location);

            if(edited) {
                saveUserInfo(userData);
            }
        }
    }

    /**
     * Returns the package's versionCode, or 0 when the package is not found.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
