/*
 * Shows the ad's images in a pager with a close button. AdData lists the images as
 * android.resource URIs, and its open method shows the ad link from the string resources in a
 * viewing activity. The pager adapter gets both this activity and the AdData.
 */
package com.galdetor.clapphonefinder.custom_ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.activities.BaseActivity;
import com.galdetor.clapphonefinder.adapter.AdPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own fullscreen ad: a pager of the ad's images, each opening its link.
 */
public class CustomFullscreenAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fullscreen_ad);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new AdPagerAdapter(this, new AdData(this)));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static class AdData {
        public final List<String> images = new ArrayList<>();

        public AdData(Context context) {
            for (int image : new int[]{R.drawable.ad_image_1, R.drawable.ad_image_2}) {
                images.add("android.resource://" + context.getPackageName() + "/" + image);
            }
        }

        public void open(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.custom_ad_link)));
            // NEW_TASK lets open start the viewer from a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
