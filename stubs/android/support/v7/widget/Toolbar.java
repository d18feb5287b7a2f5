// Stand-in for the support library's Toolbar: a horizontal bar whose title, android:title, stands in a TextView child.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Toolbar extends LinearLayout {
    /**
     * The title is fixed at inflation, since there is no setTitle.
     */
    private final CharSequence title;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0);
        title = id != 0 ? context.getText(id) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
    }

    public CharSequence getTitle() {
        return title;
    }
}
