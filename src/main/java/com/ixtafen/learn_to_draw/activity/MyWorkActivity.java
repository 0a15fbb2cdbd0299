/*
 * Shows the user's saved paintings as a vertical list that ends with one ad row, and lets each
 * painting be reopened, shared, saved to the gallery, deleted or restarted from its template.
 * initData loads the works from PaintingDao into the list that the adapter, its view holders and
 * deleteWork all read and change. When the intent carries a source rectangle, the first window
 * focus plays a zoom from it on a snapshot of the content; otherwise it slides the visible rows
 * in. Paintings reopened for editing come back through onActivityResult, which reloads the list.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.utils.ImageLoader;
import com.ixtafen.learn_to_draw.utils.ImageSaver;
import com.ixtafen.learn_to_draw.utils.PermissionUtils;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MyWorkActivity extends BaseActivity implements AnimatorView.AnimationListener {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageLoader imageLoader;
    private List<ImageEntity> works;
    private View noWorkView;
    /**
     * Bounds of the on-screen rectangle the screen zooms out from; -1 when the launching intent
     * gave none.
     */
    private int transitionLeft;
    private int transitionRight;
    private int transitionTop;
    private int transitionBottom;
    private Handler handler;

    /**
     * Set at the end of initData and cleared on the first window focus, so the row slide-in runs
     * at most once per launch.
     */
    private boolean pendingEntryAnimation = false;

    @Override
    protected boolean showBackArrow() {
        return true;
    }

    @Override
    public void onToolbarSetup() {
        toolbar.setTitle(getString(R.string.my_work));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mywork;
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        // A left value of 0 or below means no zoom transition: initData then shows the content at
        // once and onWindowFocusChanged skips the snapshot.
        transitionLeft = getIntent().getIntExtra("left", -1);
        transitionRight = getIntent().getIntExtra("right", -1);
        transitionTop = getIntent().getIntExtra("top", -1);
        transitionBottom = getIntent().getIntExtra("bottom", -1);
    }

    @Override
    public void initViews() {
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        noWorkView = findViewById(R.id.no_work_view);
    }

    @Override
    public void onBackPressed() {
        // The custom dialog is only in the view tree while shown, so back closes it first and
        // leaves the screen only when none is open.
        View dialog = findViewById(R.id.custom_ad_dialog_view);
        if (dialog != null) {
            ((CustomAdDialogView) dialog).close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Screen width minus 8dp, and a 4dp gap that TopSpacingDecoration puts above the first
        // row.
        itemWidth = point.x - getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        itemTopMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);

        PaintingDao dao = new PaintingDao();
        // The same list object is later refilled in place and shrunk by deleteWork, so the adapter
        // always reads the current works.
        works = dao.queryAll();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TopSpacingDecoration());

        imageLoader = ImageLoader.getInstance();

        handler = new Handler();

        checkEvaluateExtra();

        // Without a source rectangle the content is shown now; with one it stays hidden until the
        // zoom animation reveals it.
        if (transitionLeft <= 0) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }

        // The no-work view starts visible in the layout and is hidden here only when there is at
        // least one painting.
        if (!works.isEmpty()) {
            noWorkView.setVisibility(View.INVISIBLE);

        }
        pendingEntryAnimation = true;

        // Show an interstitial at most once every 5 seconds
        if (!AppConfig.noAd) {
            if (!AppConfig.adSuppressed) {
                long time = System.currentTimeMillis();
                // lastAdTime is a static shared across screens, so this gate covers every screen
                // using it: if the last ad was at 10000 ms and now is 14000 ms, the 4000 ms gap is
                // not over 5000 and no ad is shown.
                if (time - AppConfig.lastAdTime > 5000) {
                    SDKAgent.showInterstitial(this,"main");
                    AppConfig.lastAdTime = time;
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A painting opened from this list may have been saved again: reload the works.
        if (requestCode == 130 && resultCode == RESULT_OK) {
            // Clearing and refilling keeps the adapter bound to the same list instead of swapping
            // the field.
            works.clear();
            works.addAll(new PaintingDao().queryAll());
            adapter.notifyDataSetChanged();
            noWorkView.setVisibility(works.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void checkEvaluateExtra() {
        if (getIntent().getBooleanExtra("evaluate", false)) {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The snapshot needs a laid-out window, which is why it runs on focus gain rather than
            // in initData. The content is drawn into its drawing cache, hidden, and the bitmap is
            // zoomed by AnimatorView from the given rectangle; this activity is its listener.
            if (transitionLeft > 0) {
                View contentView = findViewById(R.id.main_content);
                contentView.setDrawingCacheEnabled(true);
                contentView.buildDrawingCache();
                Bitmap bitmap = contentView.getDrawingCache();
                contentView.setVisibility(View.INVISIBLE);
                AnimatorView animatorView = (AnimatorView) findViewById(R.id.animator_view);
                animatorView.setBitmap(bitmap);
                animatorView.setRect(transitionLeft, transitionTop, transitionRight, transitionBottom);
                animatorView.setListener(this);
                animatorView.playAnimation();
                // Resetting the left edge keeps later focus gains, such as returning from another
                // screen, from replaying the zoom.
                transitionLeft = -1;
            } else if (pendingEntryAnimation) {
                animateItemsIn(true);
            }
            // Cleared after either path, so neither the zoom nor the slide-in repeats on later
            // focus changes.
            pendingEntryAnimation = false;
        }
    }

    @Override
    public void animateItemsIn(boolean firstTime) {
        // The content is made visible first so that it appears whether or not there are rows to
        // slide.
        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        // The content is made visible before this return. With no works there is nothing to slide,
        // and the no-work view stays as initData left it.
        if (works.isEmpty()) {
            return;
        }

        // Only rows already laid out on screen are animated; rows further down appear normally
        // when scrolled to.
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (int i = 0; i <= lastVisiblePosition; i++) {
                    // Every visible row is pushed down by the list height before the first frame,
                    // so staggered rows wait off-screen rather than flashing in place.
                    layoutManager.getChildAt(i).setTranslationY(recyclerView.getHeight());
                }
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Slide the visible items up from the bottom, staggered by 40ms each
        for (int i = 0; i <= lastVisiblePosition; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutManager.getChildAt(i), "translationY", recyclerView.getHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator(2));
            animator.setDuration(500);
            // Each row starts 40 ms after the one above and runs 500 ms; with five visible rows (0
            // to 4) the last starts at 160 ms and lands at 660 ms.
            set.play(animator).after(i * 40);
        }
        set.start();
    }

    @Override
    public void onAnimationCompleted(boolean showScrollingText) {

    }

    private int itemWidth;
    private int itemTopMargin;

    /**
     * Removes the painting's image, front and back files, its chartlet file when it has one, its
     * database row, and its list entry, in that order.
     */
    private void deleteWork(int position) {
        ImageEntity work = works.get(position);
        new File(work.getImagePath()).delete();
        new File(work.getFrontPath()).delete();
        new File(work.getBackPath()).delete();
        if (work.getChartletPath() != null) {
            new File(work.getChartletPath()).delete();
        }
        new PaintingDao().delete(work);
        works.remove(position);
        adapter.notifyItemRemoved(position);
        // The full refresh rebinds the remaining rows, so each WorkViewHolder stores its shifted
        // position; click handlers rely on that stored index.
        adapter.notifyDataSetChanged();

        // When the last painting is gone the list is hidden and the empty-state view shown, the
        // reverse of what initData does.
        if (works.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            noWorkView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Maps positions 0 to works.size()-1 to painting rows and one extra trailing position to the
     * ad row; with three works, positions 0–2 are paintings and 3 is the ad, and with none the
     * list holds just the ad.
     */
    private class WorkAdapter extends RecyclerView.Adapter {

        /**
         * Two distinct view type constants; their only role is to tell painting rows from the ad
         * row in onCreateViewHolder.
         */
        private static final int WORK_ITEM_VIEW_TYPE = 0x20e;
        private static final int AD_VIEW_TYPE = 0x162;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case WORK_ITEM_VIEW_TYPE: {
                    View view = getLayoutInflater().inflate(R.layout.work_item_view, parent, false);
                    viewHolder = new WorkViewHolder(view);
                    break;
                }
                case AD_VIEW_TYPE: {
                    // The ad row needs no binding, so an anonymous holder wrapping a new AdvView
                    // is enough.
                    viewHolder = new RecyclerView.ViewHolder(new AdvView(MyWorkActivity.this)) {};
                    break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position != works.size()) { // the last position is the ad item
                ((WorkViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the works for the trailing ad row.
            return works.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == works.size() ? AD_VIEW_TYPE : WORK_ITEM_VIEW_TYPE;
        }


    }

    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position from the latest bind, read by every click action to pick the painting.
         */
        private int position;
        private View moreButton;
        private ImageView thumbnail;

        public WorkViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.work_more);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            moreButton.setOnClickListener(this);
            // The mask over the thumbnail takes the open-to-edit click, while the more button
            // opens the action popup.
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // The two zeros are passed to loadThumbnail as given.
            imageLoader.loadThumbnail(works.get(position).getImagePath(), thumbnail, 0, 0);
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.mask: {
                    Intent intent = new Intent(MyWorkActivity.this, PaintingActivity.class);
                    intent.putExtra("iId", works.get(position).getId());
                    intent.putExtra("colorMode", true);
                    // Reopens the saved painting by id in color mode; the result comes back to
                    // onActivityResult with code 130.
                    startActivityForResult(intent, 130);
                    break;
                }
                case R.id.work_more: {
                    MobclickAgent.onEvent(MyWorkActivity.this, "more");
                    View contentView = getLayoutInflater().inflate(R.layout.more_popup_layout, null);
                    // The final argument makes the popup focusable so it takes touches while open.
                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.more_share: {
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_share");
                                    Intent intent = new Intent(MyWorkActivity.this, ShareActivity.class);
                                    intent.putExtra("imgPath", works.get(position).getImagePath());
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    break;
                                }
                                case R.id.more_save:
                                case R.id.more_delete: {
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_delete");
                                    // Save and delete share one confirmation dialog; this flag
                                    // picks its texts and what the positive button does.
                                    final boolean isSave = v.getId() == R.id.more_save;
                                    MobclickAgent.onEvent(MyWorkActivity.this, isSave ? "more_save" : "more_delete");
                                    final CustomAdDialogView dialog = new CustomAdDialogView(MyWorkActivity.this, (FrameLayout) findViewById(R.id.root));
                                    dialog.setHasAD(true);
                                    dialog.setActivity(MyWorkActivity.this);
                                    dialog.setNegativeText(R.string.cancel);
                                    dialog.setPositiveText(isSave ? R.string.save : R.string.delete);
                                    dialog.setTitleText(isSave ? R.string.save : R.string.delete);
                                    dialog.setMsgText(isSave ? R.string.save_confirm : R.string.remove_confirm);
                                    // The listener is attached after show, so only button clicks
                                    // after this line reach it.
                                    dialog.show();
                                    dialog.setListener(new CustomAdDialogView.ActionListener() {
                                        @Override
                                        public void onButtonClick(int buttonId) {
                                            switch (buttonId) {
                                                case R.id.dialog_positive: {
                                                    if (isSave) {
                                                        // The image is copied to the gallery and the toast
                                                        // shown only when the storage permission check
                                                        // returns true; otherwise nothing is saved.
                                                        if (PermissionUtils.requestStoragePermission(MyWorkActivity.this)) {
                                                            ImageSaver.saveToGallery(MyWorkActivity.this, works.get(position).getImagePath(), true);
                                                            Toast.makeText(MyWorkActivity.this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        // Uses the holder's stored position, which
                                                        // deleteWork's full refresh keeps in step with the
                                                        // list.
                                                        deleteWork(position);
                                                    }

                                                    break;
                                                }
                                            }
                                        }
                                    });
                                    break;
                                }
                                case R.id.more_new:
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_new");
                                    Intent intent = new Intent(MyWorkActivity.this, PaintingActivity.class);
                                    // Starts a fresh, uncolored painting from the same template id
                                    // rather than reopening the saved one.
                                    intent.putExtra("sId", works.get(position).getSvgId());
                                    intent.putExtra("colorMode", false);
                                    startActivity(intent);
                                    break;
                            }
                            // Runs after every popup choice, including save and delete, whose
                            // dialog stays on the activity root after the popup closes.
                            window.dismiss();
                        }
                    };
                    contentView.findViewById(R.id.more_share).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_save).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_delete).setOnClickListener(listener);
                    contentView.findViewById(R.id.more_new).setOnClickListener(listener);

                    window.setOutsideTouchable(true);
                    // A background drawable is set together with outside-touchable so that a touch
                    // outside closes the popup.
                    window.setBackgroundDrawable(new BitmapDrawable());

                    View root = findViewById(android.R.id.content);

                    // Bottom of the clicked view relative to the content root
                    int viewTop = view.getBottom();
                    View v = view;
                    while (v != root) {
                        v = (View) v.getParent();
                        viewTop += v.getTop();
                    }
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    // Space below the button, compared with four 48dp rows, one per popup entry.
                    int availableSpace = point.y - viewTop;
                    int requireSpace = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
                    int requireWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
                    if (availableSpace > requireSpace) {
                        if (point.x - itemView.getRight() > requireWidth) {
                            // With enough room the popup drops down shifted up by the button's
                            // height, so its top lines up with the button's top.
                            window.showAsDropDown(view, 0, -view.getHeight());
                        } else {
                            window.showAsDropDown(view, 0, -view.getHeight());
                        }
                    } else {
                        if (point.x - itemView.getRight() > requireWidth) {
                            // Without enough room it is shifted up by the full menu height so it
                            // opens above the row instead of running off the bottom of the screen.
                            window.showAsDropDown(view, 0, -requireSpace);
                        } else {
                            window.showAsDropDown(view, 0, -requireSpace);
                        }
                    }
                    break;
                }
            }
        }
    }

    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Only the first row gets the top gap; a view not yet bound to an adapter position
                // reports -1 and also falls under this test.
                if (pos < 1) {
                    outRect.top = itemTopMargin;
                }
            }
    }

}
