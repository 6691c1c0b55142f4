/*
 * Shows the location-permission onboarding page. Its button asks for fine-location access with
 * request code 1. When a permission result with that code reaches this fragment, the same button
 * is relabelled as already active and stops taking clicks.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.braneren.bepretty_clientes.R;

public class OnboardingLocationPermFragment extends Fragment {

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.onboarding_location_perm_fragment, container, false);
        Button button = (Button) mView.findViewById(R.id.activate_maps);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes through the host activity with code 1, the value the switch in
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                         1
                );
            }
        });
        return mView;
    }

    /**
     * Returns the view kept from onCreateView in this class's own field, not the base class's
     * reference.
     */
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // mView is null until onCreateView has run, so a result arriving earlier changes
                // nothing.
                if (mView != null){
                    Button button = (Button)mView.findViewById(R.id.activate_maps);
                    button.setText(getString(R.string.already_active));
                    button.setClickable(false);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
