// Stand-in for Glide: shows the image at a URI in an ImageView.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class Glide {
    private final String uri;

    private Glide(String uri) {
        this.uri = uri;
    }

    /** A request manager for the context. */
    public static Glide with(Context context) {
        return new Glide(null);
    }

    /** A request for the image at this URI. */
    public Glide load(String uri) {
        return new Glide(uri);
    }

    /** Shows the image in the view. */
    public void into(ImageView view) {
        // This loads synchronously, while Glide loads off the main thread.
        view.setImageURI(Uri.parse(uri));
    }
}
