/*
 * Gives the ViewPager one page per collection from the Model singleton, so the count and each page
 * follow Model.getCollections() at the moment they are asked for. Each page is inflated, filled
 * with the collection's name and a Picasso-loaded preview, added to the container and returned as
 * its own key. The tap listener reaches the host through the interface set by setiGalleryAdapter.
 */
package xyz.garbebex.skinpacksmcpe.view.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;
import xyz.garbebex.skinpacksmcpe.model.SkinsCollection;

/**
 * One page per collection of Model: its name over the preview of its first skin. A tap on a page
 * is handed to IGalleryAdapter with the page's position.
 */
public class GalleryAdapter extends PagerAdapter {

    /**
     * The host implements this to learn which collection page was tapped; the position is the
     * index into Model.getCollections().
     */
    public interface IGalleryAdapter {
        void onGalleryItemClick(int position);
    }

    private IGalleryAdapter iGalleryAdapter;

    public void setiGalleryAdapter(IGalleryAdapter iGalleryAdapter) {
        this.iGalleryAdapter = iGalleryAdapter;
    }

    @Override
    public int getCount() {
        // An empty collection list gives a pager with no pages.
        return Model.getInstance().getCollections().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SkinsCollection collection = Model.getInstance().getCollections().get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        ((TextView) page.findViewById(R.id.name)).setText(collection.name);
        // The picture is found through the collection key of the collection's first skin, the same
        // key form that names a skin's preview everywhere else.
        Picasso.with(container.getContext())
                .load(Model.getInstance().getFavoritesSkinPreviewPath(
                        Model.formatCollectionKey(collection, collection.skins.get(0))))
                .into((ImageView) page.findViewById(R.id.preview));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the page is tapped, not when it is made, so
                // setiGalleryAdapter must have been called before any tap.
                iGalleryAdapter.onGalleryItemClick(position);
            }
        });
        // PagerAdapter requires instantiateItem to add its view and return a key object; the page
        // view is the key, which is why isViewFromObject compares by identity and destroyItem can
        // cast it back to remove it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
