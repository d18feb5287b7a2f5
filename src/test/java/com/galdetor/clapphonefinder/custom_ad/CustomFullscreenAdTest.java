/*
 * Checks the custom fullscreen ad: its pager shows the ad images in order, a horizontal swipe
 * moves to the next one, a tap opens a store search by ACTION_VIEW, and the close button finishes
 * the screen.
 */
package com.galdetor.clapphonefinder.custom_ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomFullscreenAdTest extends AppTest {

    /** The user's finger on the pager: down at fromX, then on to toX and up. */
    private static void touch(ViewGroup pager, float fromX, float toX) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share time 0 and y = 100, and only the down uses fromX, so 300 to
            // 100 is a 200 px leftward drag and equal values make a tap.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, 100, 0));
        }
        idle(0);
    }

    private static int image(ViewGroup pager) {
        // Identifies the shown image by the resource its drawable was created from.
        return shadowOf(((ImageView) pager.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesShowAdImagesAndTapOpensLink() {
        CustomFullscreenAdActivity ad = Robolectric.buildActivity(CustomFullscreenAdActivity.class).setup().get();
        ViewGroup pager = ad.findViewById(R.id.view_pager);
        assertEquals(R.drawable.ad_image_1, image(pager));
        // A swipe right to left shows the second image.
        touch(pager, 300, 100);
        assertEquals(R.drawable.ad_image_2, image(pager));

        touch(pager, 100, 100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://search?q=pub:Galdetor", open.getDataString());

        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());
    }
}
