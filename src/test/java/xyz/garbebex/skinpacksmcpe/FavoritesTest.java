/*
 * Drives the favorites path from start to end through the real screens: it marks the first
 * main-list skin and the second skin of the first collection, after unlocking that collection
 * through its dialog. It then checks the count on the button, the previews listed by
 * FavoritesFragment, removal from a favorite's own screen, and that the JSON stored under
 * "favorites" holds the same keys as the Model. Each step relies on App.settle to let background
 * and main-thread work finish.
 */
package xyz.garbebex.skinpacksmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.model.Skin;
import xyz.garbebex.skinpacksmcpe.utils.Prefs;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.fragments.CollectionSkinsFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.FavoritesFragment;
import xyz.garbebex.skinpacksmcpe.view.fragments.SkinFragment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void addsListsOpensAndRemovesFavorites() throws Exception {
        // Launches the app and waits until the Model has loaded.
        MainActivity main = App.start();
        App.tap((GridView) main.findViewById(R.id.skins), 0);
        toggleFavorite(main, R.string.added_fav);
        main.onBackPressed();

        App.tap((ListView) main.findViewById(R.id.collections), 0);
        // The first tap on this collection shows the unlock dialog; a yes answer leads to
        // CollectionSkinsFragment, which the next line reads.
        App.answer(DialogInterface.BUTTON_POSITIVE);
        // The fragment's view is the grid itself, as CollectionSkinsFragment returns it from
        // onCreateView.
        App.tap((GridView) App.fragment(main, CollectionSkinsFragment.class).getView(), 1);
        toggleFavorite(main, R.string.added_fav);
        // Two backs: the first leaves the skin screen, the second the collection screen.
        main.onBackPressed();
        main.onBackPressed();
        // Lets the back-stack pops run before the button is read.
        App.settle();

        Button favorites = main.findViewById(R.id.favorites);
        assertEquals("Favorites (2)", favorites.getText().toString());
        favorites.performClick();
        App.settle();
        GridView list = (GridView) App.fragment(main, FavoritesFragment.class).getView();
        HashSet<String> previews = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The map's key order is not fixed, so the previews are compared as a set.
            previews.add(Model.getInstance().getFavoritesSkinPreviewPath((String) list.getAdapter().getItem(i)));
        }
        assertEquals(new HashSet<>(Arrays.asList("file:///android_asset/skins/1.png",
                "file:///android_asset/collections/Knights/2.png")), previews);

        App.tap(list, 0);
        // Which favorite is first depends on the key order, so the test records the key it removed
        // instead of assuming one.
        String removed = (String) list.getAdapter().getItem(0);
        // Opened from favorites, the toggle starts checked.
        assertTrue(((ToggleButton) App.fragment(main, SkinFragment.class).getView().findViewById(R.id.favorite)).isChecked());
        toggleFavorite(main, R.string.delete_fav);
        main.onBackPressed();
        App.settle();
        // Still the same grid object; a count of one shows the list was rebuilt after the removal.
        assertEquals(1, list.getAdapter().getCount());

        // The stored JSON is read back as a map from key to Skin, the shape the Model writes.
        HashMap<String, Skin> stored = new Gson().fromJson(Prefs.getInstance().loadString("favorites"),
                new TypeToken<HashMap<String, Skin>>(){}.getType());
        assertEquals(Model.getInstance().getFavorites().keySet(), stored.keySet());
        assertFalse(stored.containsKey(removed));
    }

    /**
     * Clicks the favorite toggle on the skin screen and checks the toast, which differs for adding
     * (added_fav) and removing (delete_fav).
     */
    private static void toggleFavorite(MainActivity main, int toast) throws InterruptedException {
        App.fragment(main, SkinFragment.class).getView().findViewById(R.id.favorite).performClick();
        App.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
