/*
 * A ViewPager with the two standard constructors, used for the collections slider; it adds no
 * behaviour of its own.
 */
package xyz.garbebex.skinpacksmcpe.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The collections slider of the main screen.
 */
public class ViewPagerGallery extends ViewPager
{
    public ViewPagerGallery(Context context)
    {
        super(context);
    }

    /**
     * The constructor used when the widget is declared in a layout file and inflated.
     */
    public ViewPagerGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
