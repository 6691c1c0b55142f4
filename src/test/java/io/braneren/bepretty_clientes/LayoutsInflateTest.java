package io.braneren.bepretty_clientes;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import io.braneren.bepretty_clientes.view.util.CountryUtils;

/**
 * Inflates each of the app's own layouts (R.layout names that have a file in src/main/res/layout)
 * with the app's theme. A layout that uses a view or fragment class whose source is still in
 * build.excludes waits until that class compiles; any other missing class fails its layout.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    private final String layout;
    private final String missingClass;

    public LayoutsInflateTest(String layout, String missingClass) {
        this.layout = layout;
        this.missingClass = missingClass;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() throws Exception {
        List<String> excludes = Files.readAllLines(Paths.get("build.excludes"));
        List<Object[]> layouts = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            File file = new File("src/main/res/layout", field.getName() + ".xml");
            if (!file.exists()) {
                continue;
            }
            String missing = null;
            boolean excluded = false;
            NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("*");
            for (int i = 0; i < tags.getLength(); i++) {
                Element tag = (Element) tags.item(i);
                String name = tag.getTagName().equals("fragment") ? tag.getAttribute("android:name") : tag.getTagName();
                if (!name.contains(".")) {
                    continue;
                }
                try {
                    Class.forName(name, false, LayoutsInflateTest.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    String source = name.replace('.', '/');
                    if (excludes.contains(source + ".java") || excludes.contains(source + ".kt")) {
                        excluded = true;
                    } else {
                        missing = name;
                    }
                }
            }
            if (missing != null || !excluded) {
                layouts.add(new Object[]{field.getName(), missing});
            }
        }
        return layouts;
    }

    @Test
    public void inflatesWithTheAppTheme() throws Exception {
        if (missingClass != null) {
            fail(layout + " uses " + missingClass + ", which is neither built nor left out in build.excludes");
        }
        // The app's screens show after a country is chosen: the components read its endpoint
        CountryUtils.getInstance().setSelectedCountryCode(RuntimeEnvironment.getApplication(), "cl");
        // An activity with the app's theme as the context, as the components expect, so that
        // <fragment> tags inflate too
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Attached, so that a <merge> root (a component's own layout) inflates as well
        activity.getLayoutInflater().inflate(R.layout.class.getField(layout).getInt(null), parent, true);
        assertTrue(layout, parent.getChildCount() > 0);
    }
}
