/*
 * Lists the keys of Model's favorites in a grid and opens the tapped one through the host.
 * updateFavorites rebuilds both the key list and the adapter from Model, so it can be called again
 * after a favorite is added or removed, once the view exists.
 */
package xyz.garbebex.skinpacksmcpe.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.view.IMainActivity;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.adapters.SkinsAdapter;

/**
 * The favorite skins, by their keys; a tap opens one.
 */
public class FavoritesFragment extends Fragment {

    private IMainActivity iMainActivity;

    private GridView skins;
    /**
     * Kept beside the adapter so a tap's position maps to the same key that cell shows.
     */
    private List<String> keys;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iMainActivity = (IMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skins = (GridView) inflater.inflate(R.layout.fragment_skins, container, false);
        skins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A key is passed rather than an index, since a favorite may come from the main
                // list or any collection; SkinFragment resolves it back to indexes.
                iMainActivity.showSkin(MainActivity.FROM_FAVORITES, keys.get(position));
            }
        });
        // Filled before the view is returned, so the grid is never shown without an adapter.
        updateFavorites();
        return skins;
    }

    public void updateFavorites() {
        // A fresh snapshot of the map's keys; their order is the map's iteration order, not the
        // order in which favorites were added.
        keys = new ArrayList<>(Model.getInstance().getFavorites().keySet());
        skins.setAdapter(new SkinsAdapter(keys));
    }
}
