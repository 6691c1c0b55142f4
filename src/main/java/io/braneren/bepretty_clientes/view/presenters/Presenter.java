/*
 * Base for presenters that bind their annotated fields to views with ButterKnife and then fill
 * them in present(). getContext() prefers the bound view's context over the bound activity and
 * returns null when neither was bound.
 */
package io.braneren.bepretty_clientes.view.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

@Deprecated
public abstract class Presenter {
    View mView;
    Activity mActivity;

    /**
     * Binds against the activity's own view hierarchy and leaves mView as it was.
     */
    public void bind(Activity activity) {
        mActivity = activity;
        ButterKnife.bind(this, activity);
    }

    public void bind(View view, Activity activity) {
        mActivity = activity;
        mView = view;
        ButterKnife.bind(this, view);
    }

    public void bind(View view) {
        mView = view;
        ButterKnife.bind(this, view);
    }

    abstract void present();

    public Context getContext() {
        return mView != null ? mView.getContext() : mActivity;
    }
}
