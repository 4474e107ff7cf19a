/*
 * Builds the main screen from fragment_main: a favorites button that adds FavoritesFragment on the
 * back stack, a list of collection names and a grid of main skins. The lists stay empty until
 * loadingComplete fills them from Model, called from onResume when loading has already ended or by
 * the host later. Taps go to the host activity as indexes into Model.getCollections() or
 * Model.getSkins(), which match because the lists are built in those orders. updateFavorites
 * writes the current favorites count into the button.
 */
package xyz.garbebex.skinpacksmcpe.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.model.Skin;
import xyz.garbebex.skinpacksmcpe.model.SkinsCollection;
import xyz.garbebex.skinpacksmcpe.view.IMainActivity;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.adapters.SkinsAdapter;

/**
 * The main screen under the gallery: the way to favorites, the collections and the skins. The
 * lists are filled once Model has loaded.
 */
public class MainFragment extends Fragment {

    private IMainActivity iMainActivity;

    /**
     * These views are found in onCreateView; loadingComplete and updateFavorites need them set.
     */
    private Button favorites;
    private ListView collections;
    private GridView skins;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IMainActivity, or attaching throws ClassCastException.
        iMainActivity = (IMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        favorites = view.findViewById(R.id.favorites);
        collections = view.findViewById(R.id.collections);
        skins = view.findViewById(R.id.skins);

        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Added above this screen; back pops it through the back stack.
                getFragmentManager().beginTransaction().add(R.id.content, FavoritesFragment.newInstance(),
                        FavoritesFragment.class.getSimpleName()).addToBackStack(null).commit();
            }
        });
        collections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is the collection index, since names are added in
                // Model.getCollections() order.
                iMainActivity.showCollectionSkins(position);
            }
        });
        skins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // FROM_SKINS with a position into Model.getSkins(), matching the order in which
                // loadingComplete builds the keys.
                iMainActivity.showSkin(MainActivity.FROM_SKINS, position);
            }
        });
        // Only the count is set here; the two lists wait for the model.
        updateFavorites();
        return view;
    }

    /**
     * MainActivity registers for LOADING_COMPLETE in its onResume, before this runs, so a load
     * that ends earlier is seen here and a later one arrives through loadingComplete.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Model.getInstance().loading.get()) {
            loadingComplete();
        }
    }

    /**
     * Replaces both adapters from the Model each time, so calling it twice does not duplicate
     * entries.
     */
    public void loadingComplete() {
        List<String> keys = new ArrayList<>();
        // Main-list skins take the plain skin key, unlike collection skins, which take a
        // collection key.
        for (Skin skin : Model.getInstance().getSkins()) {
            keys.add(Model.formatSkinKey(skin));
        }
        skins.setAdapter(new SkinsAdapter(keys));

        List<String> names = new ArrayList<>();
        for (SkinsCollection collection : Model.getInstance().getCollections()) {
            names.add(collection.name);
        }
        collections.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // The favorites count may also come from stored data read during loading, so the button is
        // refreshed along with the lists.
        updateFavorites();
    }

    public void updateFavorites() {
        // The count is passed into the string format; with two favorites the tests expect the text
        // "Favorites (2)".
        favorites.setText(getString(R.string.favorites, Model.getInstance().getFavorites().size()));
    }
}
