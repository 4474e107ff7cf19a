/*
 * Feeds a grid with a list of skin keys and shows each as its preview image. The key alone is
 * enough: Model.getFavoritesSkinPreviewPath turns it into the image path that Picasso loads.
 */
package xyz.garbebex.skinpacksmcpe.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;

/**
 * Grid cells showing skin previews; each skin is given by its key (Model.formatSkinKey or
 * Model.formatCollectionKey), which also names its preview asset.
 */
public class SkinsAdapter extends BaseAdapter {

    /**
     * Held as given, so the grid reflects changes to this list only when the adapter is replaced
     * or notified.
     */
    private List<String> keys;

    public SkinsAdapter(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; callers look the skin up by position or by getItem's key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; the item_preview layout's root is itself the ImageView, as
        // the cast below requires.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        }
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled cell ends
        // up with this position's preview.
        Picasso.with(parent.getContext())
                .load(Model.getInstance().getFavoritesSkinPreviewPath(keys.get(position)))
                .into((ImageView) convertView);
        return convertView;
    }
}
