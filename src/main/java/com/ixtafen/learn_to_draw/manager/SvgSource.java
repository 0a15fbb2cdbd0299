/*
 * Serves promo entries as parallel arrays of image URLs and links, and opens a link in whichever
 * app handles it.
 */
package com.ixtafen.learn_to_draw.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The promo cells of the picture lists: an image URL and a link for each.
 */
public class SvgSource {
    private Context context;
    private String[] images;
    private String[] links;

    public SvgSource(Context context, String[] images, String[] links) {
        // Keeps the application context so this object holds no activity; starting an activity
        // from that context is why openAd adds the new-task flag.
        this.context = context.getApplicationContext();
        this.images = images;
        this.links = links;
    }

    public int getCount() {
        // Entries past the end of the shorter array are never counted.
        return Math.min(images.length, links.length);
    }

    public String getImagePath(int index) {
        return images[index];
    }

    public void openAd(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[index]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
