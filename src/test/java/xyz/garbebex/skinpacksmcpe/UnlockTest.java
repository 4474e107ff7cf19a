/*
 * Checks the daily limit on unlocking collections with a rewarded video. Tapping a collection
 * shows a dialog titled with its name, and the positive answer raises the Prefs count and opens
 * the collection. After three unlocks, a tap gets the try-tomorrow message instead. Backdating
 * begin past DELTA_PUSH resets the count, and the dialog's answer still counts after a rotation.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.garbebex.skinpacksmcpe.utils.Prefs;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.fragments.CollectionSkinsFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.SkinFragment;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Test
    public void rewardedVideoOpensTheCollectionThreeTimesADay() throws Exception {
        MainActivity main = App.start();
        TextView title = main.findViewById(R.id.title);

        ((ViewPager) main.findViewById(R.id.slider)).getChildAt(1).performClick();
        App.settle();
        assertEquals("Robots", message(android.support.v7.appcompat.R.id.alertTitle));
        App.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Prefs.getInstance().loadInt("count"));
        GridView skins = (GridView) App.fragment(main, CollectionSkinsFragment.class).getView();
        assertEquals(3, skins.getAdapter().getCount());
        assertEquals("Robots", title.getText().toString());
        // The collection replaces the gallery, which stays hidden until the collection is left.
        assertEquals(View.GONE, main.findViewById(R.id.gallery).getVisibility());

        App.tap(skins, 0);
        assertNotNull(App.fragment(main, SkinFragment.class));
        // The first back closes only the skin, so the collection and its title stay; the second
        // back leaves the collection and brings the gallery back.
        main.onBackPressed();
        App.settle();
        assertNull(App.fragment(main, SkinFragment.class));
        assertEquals("Robots", title.getText().toString());
        main.onBackPressed();
        App.settle();
        assertNull(App.fragment(main, CollectionSkinsFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery).getVisibility());

        ListView collections = main.findViewById(R.id.collections);
        // Unlocks 2 and 3 come from list position 0; a back after each closes the opened
        // collection so the list can be tapped again.
        for (int unlock = 2; unlock <= 3; unlock++) {
            App.tap(collections, 0);
            App.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(unlock, Prefs.getInstance().loadInt("count"));
            main.onBackPressed();
        }
        App.tap(collections, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.try_tomorrow), message(android.R.id.message));

        // Begin is set to DELTA_PUSH plus one second ago, so the next tap finds the window over:
        // the count reads 0 while the dialog is still unanswered.
        Prefs.getInstance().saveLong("begin", System.currentTimeMillis() - MainActivity.DELTA_PUSH - 1000);
        App.tap(collections, 1);
        assertEquals("Robots", message(android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(0, Prefs.getInstance().loadInt("count"));

        // The dialog shown before rotating is answered on the new activity and still unlocks
        // Robots.
        main = App.rotate();
        App.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Prefs.getInstance().loadInt("count"));
        assertEquals("Robots", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    private static String message(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
