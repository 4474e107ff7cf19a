/*
 * Opens the splash screen, checks its title font, hands over to MainActivity and prints what the
 * main screen shows to standard output: the splash title, the slider's page count and a walk of
 * the main window's visible views.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;

/**
 * The app's start, which the README runs: the launcher's activity hands over to the main screen,
 * and what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsTitleThenOpensMain() throws Exception {
        Activity splash = App.launch();
        TextView title = splash.findViewById(R.id.title);
        // The shadow records the asset path as the family name, so this shows that the title's
        // typeface was built from fonts/pixel.ttf.
        assertEquals("fonts/pixel.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        System.out.println("Splash: " + title.getText());

        MainActivity main = App.handOver(splash);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), main.getIntent().getComponent().getClassName());
        System.out.println("Main screen, gallery pages: "
                + ((ViewPager) main.findViewById(R.id.slider)).getAdapter().getCount());
        print(main.getWindow().getDecorView());
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        // An AdapterView lists its adapter's items, and its child views are not walked, so items
        // without a row on screen are printed too.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("Listed: " + adapter.getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
