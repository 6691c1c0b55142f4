/*
 * Static view helpers: one scrolls a container so that a nested view comes into view, and two
 * overloads dismiss the soft keyboard.
 */
package io.braneren.bepretty_clientes.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class ViewUtils {
    /**
     * Adds up the view's offsets up to the container, then scrolls vertically to that y;
     * containers that are not a `ScrollView` are not scrolled.
     */
    public static void scrollToView(ViewGroup scrollView, View view) {
        // Compute the view's offset inside the scroll container
        Point p = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, p);
        if(scrollView instanceof ScrollView){
            ((ScrollView)scrollView).smoothScrollTo(0, p.y);
        }
    }

    /**
     * Adds the child's left and top (relative to its direct parent) and then recurses one level
     * up. The climb stops only on reaching `mainParent`, so `child` must sit inside it.
     */
    private static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();

        if (parentGroup.equals(mainParent)) {
            return;
        }

        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the window token of the activity's content view, so it works without a reference to
        // the focused view.
        inputMethodManager.hideSoftInputFromWindow(
                activity.findViewById(android.R.id.content).getWindowToken(), 0);
    }
    public static void hideSoftKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token to identify the window whose input should be hidden.
        inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }

}
