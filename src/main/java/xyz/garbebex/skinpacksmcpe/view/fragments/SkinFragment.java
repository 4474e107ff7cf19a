/*
 * Opened in three ways: by a main-list index, by a favorite key, or by collection and skin
 * indexes. onCreate normalises all three into a collection index (-1 for the main list), a
 * position and a key. The key finds the preview and the favorite state; the indexes feed saving
 * and adding to favorites. The favorite toggle and updateFavorites both read Model, so the button
 * follows the stored state rather than its own.
 */
package xyz.garbebex.skinpacksmcpe.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.model.SkinsCollection;
import xyz.garbebex.skinpacksmcpe.view.IMainActivity;
import xyz.garbebex.skinpacksmcpe.view.activities.MainActivity;

/**
 * One skin, large, with its save and favorite controls. The skin is held as list indexes, as
 * Model.save takes them: collection -1 with position into Model.getSkins(), or a collection index
 * with position into its skins. A favorite's key is resolved to those indexes.
 */
public class SkinFragment extends Fragment {

    /**
     * Bundle keys; all four are read back in onCreate, so the state survives recreation.
     */
    private static final String KEY_FROM = "from";
    private static final String KEY_COLLECTION = "collection";
    private static final String KEY_POSITION = "position";
    private static final String KEY_SKIN = "skin";

    private IMainActivity iMainActivity;

    private int from;
    private int collection;
    private int position;
    private String key;

    private ToggleButton favorite;

    /**
     * Main-list skin: collection -1 and id as the position into Model.getSkins().
     */
    public static SkinFragment newInstance(int from, int id) {
        return newInstance(from, -1, id);
    }

    /**
     * Both indexes start at -1; the key is put into the same arguments Bundle that the
     * three-argument newInstance set, and onCreate resolves it.
     */
    public static SkinFragment newInstance(int from, String key) {
        SkinFragment fragment = newInstance(from, -1, -1);
        fragment.getArguments().putString(KEY_SKIN, key);
        return fragment;
    }

    /**
     * from is one of MainActivity's FROM_ constants and is passed on when a main-list skin is
     * saved.
     */
    public static SkinFragment newInstance(int from, int collection, int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_FROM, from);
        args.putInt(KEY_COLLECTION, collection);
        args.putInt(KEY_POSITION, position);
        SkinFragment fragment = new SkinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getFrom() {
        return from;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iMainActivity = (IMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolving happens here rather than in onCreateView, so it runs once per fragment
        // instance, including one restored from saved state.
        from = getArguments().getInt(KEY_FROM);
        collection = getArguments().getInt(KEY_COLLECTION);
        position = getArguments().getInt(KEY_POSITION);
        key = getArguments().getString(KEY_SKIN);

        ArrayList<SkinsCollection> collections = Model.getInstance().getCollections();
        // The loops never stop early, so a later match wins, and the collection scan runs second;
        // a key matching nothing leaves collection and position at -1.
        if (key != null) {
            for (int i = 0; i < Model.getInstance().getSkins().size(); i++) {
                if (key.equals(Model.formatSkinKey(Model.getInstance().getSkins().get(i)))) {
                    position = i;
                }
            }
            // On a match, collection becomes the index of the collection holding the skin; for
            // example, the second skin of the first collection gives collection 0 and position 1.
            for (int c = 0; c < collections.size(); c++) {
                for (int i = 0; i < collections.get(c).skins.size(); i++) {
                    if (key.equals(Model.formatCollectionKey(collections.get(c), collections.get(c).skins.get(i)))) {
                        collection = c;
                        position = i;
                    }
                }
            }
        } else if (collection == -1) {
            // Indexes given directly are turned into the key, so preview and favorite lookups are
            // the same for all three ways in.
            key = Model.formatSkinKey(Model.getInstance().getSkins().get(position));
        } else {
            key = Model.formatCollectionKey(collections.get(collection), collections.get(collection).skins.get(position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skin, container, false);
        // The image comes from the key, not the indexes.
        Picasso.with(getActivity()).load(Model.getInstance().getFavoritesSkinPreviewPath(key))
                .into((ImageView) view.findViewById(R.id.preview));

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A main-list skin keeps its origin flag; a collection skin is always saved as
                // FROM_COLLECTION, even when opened from favorites, so a favorite resolved to
                // collection 0, position 1 saves as (FROM_COLLECTION, 0, 1).
                if (collection == -1) {
                    iMainActivity.saveSkin(from, position, -1);
                } else {
                    iMainActivity.saveSkin(MainActivity.FROM_COLLECTION, collection, position);
                }
            }
        });

        favorite = view.findViewById(R.id.favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Model model = Model.getInstance();
                // The decision reads Model, not the button; the ToggleButton flips itself on the
                // click, and updateFavorites brings it back in line with Model.
                if (model.inFavorites(key)) {
                    model.removeFromFavorites(key);
                } else if (collection == -1) {
                    // Adding takes the Skin objects found by the resolved indexes, not the key.
                    model.addToFavorites(model.getSkins().get(position));
                } else {
                    model.addToFavorites(model.getCollections().get(collection),
                            model.getCollections().get(collection).skins.get(position));
                }
            }
        });
        // Sets the button's initial state from Model before the view is shown.
        updateFavorites();

        iMainActivity.showGallery(View.GONE);
        iMainActivity.showToolbar(View.VISIBLE);
        // A favorite that resolved to a collection shows that collection's name, like one opened
        // from the collection.
        iMainActivity.setTitle(collection == -1 ? getString(R.string.app_name)
                : Model.getInstance().getCollections().get(collection).name);
        return view;
    }

    /**
     * favorite is set in onCreateView, so this works only once the view exists.
     */
    public void updateFavorites() {
        favorite.setChecked(Model.getInstance().inFavorites(key));
    }
}
