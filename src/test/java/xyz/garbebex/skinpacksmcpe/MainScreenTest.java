/*
 * Checks the main screen against the test assets: two collections shown in the slider with one dot
 * each, the slider moving every five seconds and wrapping back, three main skins, and a skin
 * screen that hides the gallery and shows the toolbar. It also checks that back, from the toolbar
 * or after a rotation, returns to the main screen instead of closing the activity.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.fragments.SkinFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void galleryShowsEachCollectionAndSlidesEveryFiveSeconds() throws Exception {
        MainActivity main = App.start();
        ViewPager slider = main.findViewById(R.id.slider);
        ViewGroup dots = main.findViewById(R.id.dots);

        // The test assets hold two collection folders; AssetListShadow makes them list as Android
        // lists them.
        assertEquals(2, Model.getInstance().getCollections().size());
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The first dot is selected before any slide.
        assertTrue(dots.getChildAt(0).isSelected());

        // Five seconds of main-looper time move the slider one page and the selected dot with it.
        App.idleFor(5);
        assertEquals(1, slider.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        App.idleFor(5);
        // With two pages the next step wraps back to the first.
        assertEquals(0, slider.getCurrentItem());
    }

    @Test
    public void skinOpensFromTheListAndBackReturns() throws Exception {
        MainActivity main = App.start();
        GridView skins = main.findViewById(R.id.skins);
        // Three skins in the test assets' main list.
        assertEquals(3, skins.getAdapter().getCount());

        App.tap(skins, 2);
        assertNotNull(App.fragment(main, SkinFragment.class));
        assertEquals(View.GONE, main.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        // The toolbar's back button undoes both changes the skin screen made to the layout.
        main.findViewById(R.id.back).performClick();
        App.settle();
        assertNull(App.fragment(main, SkinFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());

        App.tap(skins, 2);
        // After rotation SkinFragment is restored from saved state; back has to pop it rather than
        // finish the activity.
        main = App.rotate();
        main.onBackPressed();
        App.settle();
        assertFalse(main.isFinishing());
        assertNull(App.fragment(main, SkinFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery).getVisibility());
    }
}
