/*
 * Shows the picture categories as ViewPager pages. initData loads every category row and builds
 * one SvgListFragment per row, with the row's id and the colour-mode flag as arguments, and the
 * inner adapter pages through that list. When the screen is launched with a positive "left" extra,
 * the first page's list is held back. onWindowFocusChanged then hands a snapshot of the content to
 * AnimatorView, and the view's animateItemsIn callback shows the content and that list.
 * purchaseAll buys "vip" and, when it is paid, stores the ad and VIP flags and refreshes the list
 * pages that have views.
 */
package com.ixtafen.learn_to_draw.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.entity.CategoryEntity;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.manager.BillingHolder;
import com.ixtafen.learn_to_draw.utils.PrefsUtils;
import com.ixtafen.learn_to_draw.utils.billing.BillingHelper;
import com.ixtafen.learn_to_draw.view.AnimatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures, one SvgListFragment page per category. With the "left", "top", "right" and
 * "bottom" extras the screen opens with a reveal from that rect, then the list slides in.
 */
public class GroupsActivity extends BaseActivity implements AnimatorView.AnimationListener {

    /**
     * The "colorMode" extra, false when absent; it picks the title and is passed to every page.
     */
    private boolean colorMode;
    /**
     * Screen rect the reveal grows from, each -1 when its extra is missing; a left of 0 or less
     * means no reveal.
     */
    private int transitionLeft;
    private int transitionTop;
    private int transitionRight;
    private int transitionBottom;
    private ViewPager viewPager;
    /**
     * Kept in the same order as fragments, so one pager position indexes both lists.
     */
    private List<CategoryEntity> categories;
    private List<SvgListFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_groups;
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        colorMode = getIntent().getBooleanExtra("colorMode", false);
        transitionLeft = getIntent().getIntExtra("left", -1);
        transitionTop = getIntent().getIntExtra("top", -1);
        transitionRight = getIntent().getIntExtra("right", -1);
        transitionBottom = getIntent().getIntExtra("bottom", -1);
    }

    @Override
    public void initViews() {
        setTitle(colorMode ? R.string.coloring : R.string.learn_to_draw);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        categories = MyApplication.getInstance().getDaoSession().getCategoryDao().loadAll();
        for (CategoryEntity category : categories) {
            SvgListFragment fragment = new SvgListFragment();
            Bundle args = new Bundle();
            args.putLong("id", category.getId());
            args.putBoolean("colorMode", colorMode);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new GroupsAdapter(getSupportFragmentManager()));

        // Without a transition the content shows at once; otherwise the first page's list stays
        // hidden until the reveal has played.
        if (transitionLeft <= 0) {
            // A tapped entry at the screen's left edge sends left 0, so it also gets no reveal and
            // the content shows at once.
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        } else if (!fragments.isEmpty()) {
            // The page may have no view yet, so only a flag is set here; showList is called later
            // from animateItemsIn.
            fragments.get(0).setAnimating(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for window focus rather than doing this in initData gives the content a laid-out
        // size to snapshot.
        if (hasFocus && transitionLeft > 0) {
            View contentView = findViewById(R.id.main_content);
            // The drawing cache of main_content supplies the bitmap handed to AnimatorView for the
            // reveal.
            contentView.setDrawingCacheEnabled(true);
            contentView.buildDrawingCache();
            Bitmap bitmap = contentView.getDrawingCache();
            AnimatorView animatorView = (AnimatorView) findViewById(R.id.animator_view);
            animatorView.setBitmap(bitmap);
            animatorView.setRect(transitionLeft, transitionTop, transitionRight, transitionBottom);
            animatorView.setListener(this);
            animatorView.playAnimation();
            // The reveal plays once, not on every later focus gain.
            transitionLeft = -1;
        }
    }

    @Override
    public void animateItemsIn(boolean firstTime) {
        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        if (!fragments.isEmpty()) {
            fragments.get(0).showList();
        }
    }

    @Override
    public void onAnimationCompleted(boolean showScrollingText) {
    }

    /** Buys "vip": paid unlocks all pictures and removes the ads. */
    public void purchaseAll() {
        BillingHelper billingHelper = BillingHolder.getBillingHelper();
        billingHelper.purchase(this, "vip", new BillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean paid) {
                // A paid result sets both flags together, and the "noAD" pref keeps ad removal
                // across launches.
                if (paid) {
                    AppConfig.isVip = true;
                    AppConfig.noAd = true;
                    PrefsUtils.putBoolean(GroupsActivity.this, "noAD", true);
                    // Walks the fragments the manager holds rather than the local list, and
                    // refreshes only those that already have a view.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof SvgListFragment && fragment.getView() != null) {
                            ((SvgListFragment) fragment).refresh();
                        }
                    }
                } else {
                    Toast.makeText(GroupsActivity.this, R.string.purchase_unpaid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the prebuilt fragments by position; each page title comes from the category at the
     * same position.
     */
    private class GroupsAdapter extends FragmentPagerAdapter {

        GroupsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
