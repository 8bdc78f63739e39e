package sens.clashmaps;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of map pages. ViewPager asks a page's canScrollHorizontally before it turns, so a
 * zoomed TouchImageView pans first and the page turns only at the picture's edge.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
