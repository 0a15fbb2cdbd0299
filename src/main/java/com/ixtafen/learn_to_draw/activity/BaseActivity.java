package com.ixtafen.learn_to_draw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ixtafen.learn_to_draw.R;

/**
 * Sets the layout and its toolbar as the action bar, then runs the steps each screen fills in:
 * onToolbarSetup, readIntentExtras, initViews, initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set before the toolbar becomes the action bar, so the window's title
        // doesn't replace it.
        onToolbarSetup();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBackArrow());
        readIntentExtras(savedInstanceState);
        initViews();
        initData();
    }

    protected boolean showBackArrow() {
        return true;
    }

    public void onToolbarSetup() {
    }

    public void readIntentExtras(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    public void initData() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
