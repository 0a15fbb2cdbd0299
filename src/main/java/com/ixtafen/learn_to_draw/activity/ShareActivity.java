/*
 * Shows a saved image with buttons to share it or copy it to the gallery. readIntentExtras takes
 * the "save" flag from the launching intent, and initData loads the thumbnail from "imgPath" and,
 * when the screen was opened after a save, shows an interstitial under the same 5000 ms throttle
 * on AppConfig.lastAdTime that PaintingActivity uses. Every button routes to onClick, which either
 * saves to the gallery or hands the view id to ShareHelper.
 */
package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.utils.ImageLoader;
import com.ixtafen.learn_to_draw.utils.ImageSaver;
import com.ixtafen.learn_to_draw.utils.ShareHelper;
import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private String imagePath;
    private boolean fromSave = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share;
    }

    /**
     * Reads the launching intent instead of the bundle; initData uses this flag to decide whether
     * an ad may appear.
     */
    @Override
    public void readIntentExtras(Bundle bundle) {
        fromSave = getIntent().getBooleanExtra("save", false);
    }

    @Override
    public void onToolbarSetup() {
        toolbar.setTitle(getString(R.string.share));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                // Opens the main screen on top without finishing this one.
                startActivity(new Intent(this, MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_clear_black));
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_google).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.share_twi).setOnClickListener(this);

        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);


    }

    @Override
    public void initData() {
        imagePath = getIntent().getStringExtra("imgPath");
        ImageLoader.getInstance().loadThumbnail(imagePath, (ImageView) findViewById(R.id.img), 0, 0);
        if (fromSave && !AppConfig.noAd && !AppConfig.adSuppressed) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - AppConfig.lastAdTime > 5000) {
                SDKAgent.showInterstitial(this, "main");
                AppConfig.lastAdTime = currentTimeMillis;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The save button copies the image to the gallery and confirms with a toast; any other
        // registered button is a share target that ShareHelper tells apart by its view id.
        if(v.getId() == R.id.save){
            ImageSaver.saveToGallery(this, imagePath, true);
            Toast.makeText(this, R.string.success_save, Toast.LENGTH_SHORT).show();
        } else {
            ShareHelper.share(v.getId(), this, imagePath);
        }

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
