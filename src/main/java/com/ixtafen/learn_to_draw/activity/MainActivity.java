package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.manager.SvgSource;
import com.ixtafen.learn_to_draw.utils.AppInitializer;

/**
 * The launcher: starts analytics, reads the online parameters and offers the three entries,
 * learn to draw, coloring and my works.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /** The promo cells of the lists, or null when the online parameters name none. */
    public static SvgSource svgSource;

    @Override
    protected boolean showBackArrow() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        findViewById(R.id.main_learn).setOnClickListener(this);
        findViewById(R.id.main_coloring).setOnClickListener(this);
        findViewById(R.id.main_my_work).setOnClickListener(this);
    }

    @Override
    public void initData() {
        AppInitializer.setupAnalytics(this);
        AppInitializer.fetchOnlineParams(this);
        // Online parameters of the promo cells: "list_ad_images" holds the image URLs and
        // "list_ad_links" the link of each image, both comma-separated and in the same order.
        String images = SDKAgent.getOnlineParam("list_ad_images");
        String links = SDKAgent.getOnlineParam("list_ad_links");
        if (TextUtils.isEmpty(images) || TextUtils.isEmpty(links)) {
            svgSource = null;
        } else {
            svgSource = new SvgSource(this, images.split("\\s*,\\s*"), links.split("\\s*,\\s*"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.main_my_work) {
            intent = new Intent(this, MyWorkActivity.class);
        } else {
            intent = new Intent(this, GroupsActivity.class);
            intent.putExtra("colorMode", v.getId() == R.id.main_coloring);
        }
        // The next screen grows from the tapped entry's rect on screen.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("right", location[0] + v.getWidth());
        intent.putExtra("bottom", location[1] + v.getHeight());
        startActivity(intent);
    }
}
