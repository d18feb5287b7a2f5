// Stand-in for the support library's ViewPager: shows its current page, the first, through the adapter.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        if (adapter.getCount() > 0) {
            adapter.instantiateItem(this, 0);
        }
    }
}
