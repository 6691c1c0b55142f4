package io.braneren.bepretty_clientes;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import io.braneren.bepretty_clientes.view.util.CountryUtils;
import org.robolectric.android.controller.ActivityController;

/**
 * Inflates each of the app's own layouts (R.layout names that have a file in src/main/res/layout)
 * with the app's theme.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    private final String layout;

    public LayoutsInflateTest(String layout) {
        this.layout = layout;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        List<Object[]> layouts = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            if (new File("src/main/res/layout", field.getName() + ".xml").exists()) {
                layouts.add(new Object[]{field.getName()});
            }
        }
        return layouts;
    }

    @Test
    public void inflatesWithTheAppTheme() throws Exception {
        // An activity with the app's theme as the context, so that <fragment> tags and the
        // components that need their activity inflate too
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // As after onboarding: a country is chosen, so the components that load data have an endpoint
        CountryUtils.getInstance().setSelectedCountryCode(activity, "cl");
        FrameLayout parent = new FrameLayout(activity);
        // Attached, so that a <merge> root (a component's own layout) inflates as well
        LayoutInflater.from(activity).inflate(R.layout.class.getField(layout).getInt(null), parent, true);
        assertTrue(layout, parent.getChildCount() > 0);
    }
}
