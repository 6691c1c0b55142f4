/*
 * Fragment whose only behavior is inflating the empty_fragment layout as its view.
 */
package io.braneren.bepretty_clientes.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.braneren.bepretty_clientes.R;

public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }

}
