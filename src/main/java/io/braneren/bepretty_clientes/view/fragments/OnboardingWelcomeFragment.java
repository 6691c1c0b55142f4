/*
 * Inflates the onboarding welcome layout and keeps it in mView, which getView returns instead of
 * the base class's view reference.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.braneren.bepretty_clientes.R;

public class OnboardingWelcomeFragment extends Fragment {
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.onboarding_welcome_fragment, container, false);
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }
}
