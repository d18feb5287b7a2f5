package com.galdetor.clapphonefinder.custom_ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdetor.clapphonefinder.AppTest;
import com.galdetor.clapphonefinder.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomFullscreenAdTest extends AppTest {

    @Test
    public void pageShowsAdImageAndTapOpensLink() {
        CustomFullscreenAdActivity ad = Robolectric.buildActivity(CustomFullscreenAdActivity.class).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(R.id.view_pager)).getChildAt(0);
        ImageView image = page.findViewById(R.id.imageView);
        assertEquals(R.drawable.ad_image_1, shadowOf(image.getDrawable()).getCreatedFromResId());

        page.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://search?q=pub:Galdetor", open.getDataString());

        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());
    }
}
