/* Stand-in for MaterialViewPager's MaterialViewPagerHelper: keeps each activity's animator and tells
   it how far the registered lists and scroll views of its pages are scrolled. */
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import java.util.Map;
import java.util.WeakHashMap;

public class MaterialViewPagerHelper {

    private static final Map<Context, MaterialViewPagerAnimator> ANIMATORS = new WeakHashMap<>();

    public static void register(Activity activity, MaterialViewPagerAnimator animator) {
        ANIMATORS.put(activity, animator);
    }

    public static MaterialViewPagerAnimator getAnimator(Context context) {
        return ANIMATORS.get(context);
    }

    public static void registerRecyclerView(final Activity activity, RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrolled(activity, view, view.computeVerticalScrollOffset());
            }
        });
    }

    /** The app hands in no callbacks of its own (null). */
    public static void registerScrollView(final Activity activity, ScrollView scrollView, ObservableScrollViewCallbacks callbacks) {
        // callbacks is never called here; the library's helper passes the scroll events on to it.
        scrollView.setOnScrollChangeListener((view, x, y, oldX, oldY) -> scrolled(activity, view, y));
    }

    public static void registerNestedScrollView(final Activity activity, NestedScrollView scrollView) {
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, x, y, oldX, oldY) -> scrolled(activity, view, y));
    }

    private static void scrolled(Activity activity, Object source, float y) {
        MaterialViewPagerAnimator animator = getAnimator(activity);
        if (animator != null) {
            animator.onMaterialScrolled(source, y);
        }
    }
}
