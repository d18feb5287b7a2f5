/*
 * Turns an ad's list of images into swipeable pages. Each page is inflated from a row layout, and
 * Glide loads the image at that page's position into it asynchronously. Tapping any page calls the
 * ad data's open method. The page count follows the size of the images list, so that list must not
 * change without the pager being told. The object that instantiateItem returns is the inflated
 * root view itself, and isViewFromObject and destroyItem cast it back to LinearLayout.
 */
package com.galdetor.clapphonefinder.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galdetor.clapphonefinder.R;
import com.galdetor.clapphonefinder.custom_ad.CustomFullscreenAdActivity;

public class AdPagerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    private Context context;
    private CustomFullscreenAdActivity.AdData adData;

    public AdPagerAdapter(Context context, CustomFullscreenAdActivity.AdData adData) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adData = adData;
    }

    @Override
    public int getCount() {
        return adData.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because each page's key object is its own view. Because of the
        // cast, the pager_item layout root must be a LinearLayout, or this throws
        // ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false means the view is added to the container exactly once,
        // by the addView call below.
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView
                .findViewById(R.id.imageView);

        // Capture position and set to the ImageView
        Glide.with(context)
                .load(adData.images.get(position))
                .into(imageView);

        container.addView(itemView);

        // Capture item click

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Every page opens the same ad, whichever position was tapped.
                adData.open(context);
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
