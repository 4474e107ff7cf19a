/*
 * Shows the skins of the collection at the position kept in its arguments, as a grid of collection
 * keys built each time the view is made. A tap hands the collection and skin indexes to the host
 * activity, which opens the skin screen. Making the view also hides the gallery, shows the toolbar
 * and sets the title, so these hold again whenever the fragment's view is rebuilt after a
 * back-stack pop.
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
import xyz.garbebex.skinpacksmcpe.model.Skin;
import xyz.garbebex.skinpacksmcpe.model.SkinsCollection;
import xyz.garbebex.skinpacksmcpe.view.IMainActivity;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;
import xyz.garbebex.skinpacksmcpe.view.adapters.SkinsAdapter;

/**
 * The skins of one unlocked collection, under the toolbar with the collection's name.
 */
public class CollectionSkinsFragment extends Fragment {

    /**
     * Bundle key for the collection index, stored in arguments so it survives recreation.
     */
    private static final String KEY_POSITION = "position";

    private IMainActivity iMainActivity;

    private int position;
    private SkinsCollection collection;

    /**
     * position is an index into Model.getCollections(); it is read back in onCreateView.
     */
    public static CollectionSkinsFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        CollectionSkinsFragment fragment = new CollectionSkinsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IMainActivity, or attaching throws ClassCastException.
        iMainActivity = (IMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // collection is set only here, so updateTitle works only after the view has been made.
        position = getArguments().getInt(KEY_POSITION);
        collection = Model.getInstance().getCollections().get(position);

        // One key per skin, in the collection's order, so a grid position equals the skin's index
        // in collection.skins.
        List<String> keys = new ArrayList<>();
        for (Skin skin : collection.skins) {
            keys.add(Model.formatCollectionKey(collection, skin));
        }
        GridView skins = (GridView) inflater.inflate(R.layout.fragment_skins, container, false);
        skins.setAdapter(new SkinsAdapter(keys));
        skins.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int skin, long id) {
                // The grid position is the skin's index inside this collection; with the
                // collection position it gives SkinFragment its index pair.
                iMainActivity.showSkin(MainActivity.FROM_COLLECTION, position, skin);
            }
        });

        // Run on every view creation, so returning here from the skin screen restores this
        // screen's layout.
        iMainActivity.showGallery(View.GONE);
        iMainActivity.showToolbar(View.VISIBLE);
        updateTitle();
        return skins;
    }

    /**
     * Lets the host restore this title, for example after the skin screen changed it; collection
     * must already be set by onCreateView.
     */
    public void updateTitle() {
        iMainActivity.setTitle(collection.name);
    }
}
