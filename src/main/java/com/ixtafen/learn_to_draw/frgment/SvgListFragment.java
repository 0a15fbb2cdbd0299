/*
 * Shows one category's drawings as a two-column grid, mixes promoted ad cells in at random
 * positions, and ends the grid with a full-width banner cell. onViewCreated runs initData,
 * initAdSlots and setupRecyclerView in that order, because each step reads fields the previous one
 * filled. Adapter positions and svgItems indices differ whenever ad cells come before an item, so
 * toRealPosition and the save receiver translate between them. Tapping a locked drawing opens a
 * shop dialog, and its video option unlocks the item once the ad closes. A save broadcast reloads
 * the painting for one record and redraws its cell.
 */
package com.ixtafen.learn_to_draw.frgment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.data.AdBase;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.MainActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.manager.BillingHolder;
import com.ixtafen.learn_to_draw.manager.SvgSource;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;
import com.ixtafen.learn_to_draw.dialog.NewOrContinueDialog;
import com.ixtafen.learn_to_draw.dialog.ShopDialog;
import com.ixtafen.learn_to_draw.dialog.UnlockSuccessDialog;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.utils.ImageSaver;
import com.ixtafen.learn_to_draw.utils.ImageLoader;
import com.ixtafen.learn_to_draw.utils.billing.BillingHelper;
import com.ixtafen.learn_to_draw.utils.billing.ProductInfo;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SvgListFragment extends Fragment implements ShopDialog.ShopListener {

    /**
     * Records of the category, in the order the grid shows them once ad cells are removed.
     */
    private List<SvgEntity> svgItems;
    private RecyclerView recyclerView;
    private SvgAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Parallel to svgItems: the saved painting for the same index, or null when none exists. A
     * non-null entry makes the cell show the painting's thumbnail and lets a tap open it
     * regardless of the lock.
     */
    private ImageEntity[] paintings;
    /**
     * Adapter position, not svgItems index, of the locked cell the shop dialog was opened for;
     * showPaintingDialog converts it back with toRealPosition.
     */
    private int pendingPosition;
    private int itemSpacing;
    private boolean colorMode;
    private ImageLoader imageLoader;
    private int imageSize;
    private int previewSize;
    private SvgSource svgSource;
    /**
     * Maps the adapter position of each ad cell to the index of that ad in svgSource, numbering ad
     * cells from the top; null when no ad cells are placed.
     */
    private Map<Integer, Integer> positionMap;
    /**
     * One flag per adapter position except the trailing banner; true marks an ad cell. Its length
     * is the svg count plus the ad count, or just the svg count without ads, and getItemCount adds
     * one for the banner.
     */
    private boolean[] adSlots;
    /**
     * While true, the grid stays invisible until showList plays the slide-in animation.
     */
    private boolean animating;
    private BroadcastReceiver saveReceiver;
    private boolean adLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recyclerview_layout, null);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initData();
        initAdSlots();
        setupRecyclerView();
    }

    private void initData() {
        // Category id from the arguments bundle; SaveBroadcastReceiver compares incoming
        // broadcasts against the same key.
        long gId = getArguments().getLong("id");

        svgItems = new SvgDao().getByCategory(gId);
        paintings = new ImageEntity[svgItems.size()];
        PaintingDao paintingDao = new PaintingDao();
        for (int i = 0; i < svgItems.size(); i++) {
            paintings[i] = paintingDao.getBySvgId(svgItems.get(i).getId());
        }
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Width of one grid column: half the screen width minus 12dp. For example, a 1080px screen
        // at density 3 gives 540 - 36 = 504px, which is used as the load size for cell images.
        imageSize = point.x / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        previewSize = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
    }

    /**
     * Fills adSlots and positionMap. Ad cells are placed only for users who are not VIP and have
     * ads allowed, with the list ad switch on and a source shared by MainActivity.
     */
    private void initAdSlots() {
        if (AppConfig.isVip || AppConfig.noAd) {
            // no ad slots in the list
        } else {
            if (!AppConfig.listAdEnabled || MainActivity.svgSource == null) {
                // no ad source available, no ad slots
            } else {
                svgSource = MainActivity.svgSource;
                // 计算插位
                adSlots = new boolean[svgItems.size() + svgSource.getCount()];

                // spread the ad slots randomly over the list, never at the first position
                long rand = Math.abs(new Random().nextLong());
                // Each pass places one ad. With k ads left to place, indices 1 to length-1 hold
                // n+k-1 free cells (n being the svg count), so rand modulo that count picks one,
                // and the division afterwards gives other digits for the next pass. Example: n=4,
                // two ads, rand=13. For k=2, 13%5=3 picks the fourth free cell, index 4, and rand
                // becomes 13/6=2. For k=1, 2%4=2 among free cells 1,2,3,5 picks index 3.
                for (int k = svgSource.getCount() ; k > 0 ; k--) {
                    long remain = rand % (svgItems.size() + k - 1);
                    // Starting at 1 keeps index 0 for a drawing; remain counts down over free
                    // cells only, so slots already chosen are stepped over.
                    for (int i = 1; i < adSlots.length; i++) {
                        if (!adSlots[i]) {
                            if (remain == 0) {
                                adSlots[i] = true;
                                break;
                            }
                            remain--;
                        }
                    }
                    rand /= (svgItems.size() + k);
                }
                positionMap = new HashMap<>(svgSource.getCount());
                int k = 0;
                // Numbers the ad cells top to bottom; in the example, index 3 maps to ad 0 and
                // index 4 to ad 1.
                for (int i = 0; i < adSlots.length; i++) {
                    if (adSlots[i] && k < svgSource.getCount()) {
                        positionMap.put(i, k);
                        k++;
                    }
                }
            }
        }
        // Without ads every position is a drawing, so all flags stay false and adapter positions
        // equal svgItems indices.
        if (adSlots == null) {
            adSlots = new boolean[svgItems.size()];
        }
    }

    private void setupRecyclerView() {
        final Resources res = getResources();
        itemSpacing = res.getDimensionPixelSize(R.dimen.dimen_4dp);
        // Defaults to false when absent; it is passed on to PaintingActivity whenever a drawing is
        // started from its svg.
        colorMode = getArguments().getBoolean("colorMode", false);

        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // ItemSpanLookup reads the adapter field, which is assigned a few lines below; the lookup
        // is only queried once layout runs.
        layoutManager.setSpanSizeLookup(new ItemSpanLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new SvgAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        imageLoader = ImageLoader.getInstance();

        // Honors a setAnimating call made before the view existed, so the grid stays hidden until
        // showList.
        if (animating) {
            recyclerView.setVisibility(View.INVISIBLE);
        }

        // A rebuilt view registers anew, so the receiver of the previous view is released first.
        if (saveReceiver != null) getContext().unregisterReceiver(saveReceiver);
        saveReceiver = new SaveBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.learn_to_draw.save_action");
        // SaveBroadcastReceiver handles this action; it is unregistered here on a rebuild and in
        // onDestroy.
        getContext().registerReceiver(saveReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch absorbs the exception Android throws when unregistering a receiver that is no
        // longer registered.
        if(saveReceiver != null) {
            try {
                getContext().unregisterReceiver(saveReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks that showList should animate. If the view exists it is hidden now; otherwise
     * setupRecyclerView hides it when built.
     */
    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (animating && recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With animation, each child from index 0 up to the last visible position slides up from one
     * list height below, and each starts 40ms after the previous. For example, i=4 starts at 160ms
     * and ends at 660ms. animating is cleared when the whole set ends. Without animation the grid
     * is made visible, with one retry on a later main-thread message if the view is not built yet.
     */
    public void showList() {
        if(animating && layoutManager != null) {
            final int lastIndex = layoutManager.findLastVisibleItemPosition();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Cells are pushed below the grid before it is revealed, so they do not appear
                    // at rest before their animators move them.
                    for(int i = 0; i <= lastIndex; i++) {
                        layoutManager.getChildAt(i).setTranslationY(recyclerView.getHeight());
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            for(int i = 0; i <= lastIndex; i++) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutManager.getChildAt(i), "translationY", recyclerView.getHeight(), 0);
                objectAnimator.setInterpolator(new DecelerateInterpolator(2));
                objectAnimator.setDuration(500);
                // after(i * 40) delays each animator relative to the set's start, which produces
                // the staggered cascade.
                animatorSet.play(objectAnimator).after(i * 40);
            }
            animatorSet.start();
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPurchaseAll() {
        MobclickAgent.onEvent(getContext(), "buy_all");
        ((GroupsActivity)getActivity()).purchaseAll();
    }

    /**
     * Rebinds every cell, so lock icons and thumbnails reflect the current AppConfig flags and
     * stored records.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPurchaseImage() {
        MobclickAgent.onEvent(getContext(), "unlock_by_ad");
        if (SDKAgent.hasVideo()) {
            // While adLoading is true, taps on list cells are ignored, so a second video or dialog
            // cannot start. The flag is cleared on no-fill, on a playback error or when the ad closes.
            adLoading = true;
            SDKAgent.setAdListener(new AdListener(){
                @Override
                public void onAdLoadSucceeded(AdBase adBase) {
                }

                @Override
                public void onAdNoFound(AdBase adBase) {
                    adLoading = false;
                }

                @Override
                public void onAdError(AdBase adBase, String s, Exception e) {
                    adLoading = false;
                }

                @Override
                public void onAdClosed(AdBase adBase) {
                    super.onAdClosed(adBase);
                    adLoading = false;
                    // The unlock happens on close, not on load or view end, so pendingPosition
                    // must still name the cell tapped before the shop dialog opened.
                    showPaintingDialog();
                }

                @Override
                public void onAdViewEnd(AdBase adBase) {
                    super.onAdViewEnd(adBase);
                }
            });
            SDKAgent.showVideo();
        }
    }

    /**
     * Marks the pending record unlocked, saves it and redraws that cell, then offers to open
     * PaintingActivity on it with this fragment's colorMode. notifyItemChanged takes
     * pendingPosition directly because it is already an adapter position.
     */
    private void showPaintingDialog() {
        final SvgEntity entity = svgItems.get(toRealPosition(pendingPosition));
        entity.setUnlocked(1);
        new SvgDao().update(entity);
        adapter.notifyItemChanged(pendingPosition);

        final UnlockSuccessDialog unlockSuccessDialog = new UnlockSuccessDialog(getContext());
        unlockSuccessDialog.setImagePath(entity.getPath());
        unlockSuccessDialog.setListener(new UnlockSuccessDialog.UnlockListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getContext(), PaintingActivity.class);
                intent.putExtra("sId", entity.getId());
                intent.putExtra("colorMode", colorMode);
                startActivity(intent);
            }
        });
        unlockSuccessDialog.show();
    }

    /**
     * Drawing cell. Clicks come from the mask overlay, and position holds the adapter position
     * last bound, which onClick converts with toRealPosition.
     */
    private class SvgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private ImageView previewView;
        private View lockView;
        private int position;

        public SvgViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);
            previewView = (ImageView) view.findViewById(R.id.preview);
            lockView = view.findViewById(R.id.lock);
            view.findViewById(R.id.mask).setOnClickListener(this);
        }

        /**
         * Chooses between two layouts. A painted record shows the saved painting large and the svg
         * as a small preview. An unpainted one shows the svg large, with the lock icon depending
         * on unlock state.
         */
        public void bind(int pos) {
            position = pos;
            int realPos = toRealPosition(pos);
            if (paintings[realPos] != null) {
                previewView.setVisibility(View.VISIBLE);
                imageLoader.loadSvg(svgItems.get(realPos).getPath(), previewView, previewSize, previewSize, 0, 0);
                imageLoader.loadThumbnail(paintings[realPos].getImagePath(), imageView, imageSize, imageSize);
                lockView.setVisibility(View.INVISIBLE);
            } else {
                imageLoader.loadSvg(svgItems.get(realPos).getPath(), imageView, imageSize, imageSize, 1, 0);
                previewView.setVisibility(View.INVISIBLE);

                // These three conditions, plus a saved painting, are the same ones onClick uses to
                // decide whether a tap opens the drawing or the shop dialog.
                if (svgItems.get(realPos).getUnlocked() != 0 || AppConfig.isVip || AppConfig.unlockAll == 1) {
                    lockView.setVisibility(View.INVISIBLE);
                } else {
                    lockView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if(adLoading) {
                return;
            }

            final int index = toRealPosition(position);
            // Opens the drawing when it has a painting or is unlocked by its record flag, VIP
            // status or the unlockAll switch; otherwise the tap shows the shop.
            if (paintings[index] != null || svgItems.get(index).getUnlocked() != 0 ||
                    AppConfig.isVip ||
                    AppConfig.unlockAll == 1) {

                if (paintings[index] != null) {
                    // The dialog offers continue, restart, save and share. Continue opens the
                    // saved image by its id, always in color mode. Restart opens the svg with this
                    // fragment's colorMode. Both use REQ_PAINTING_ID.
                    final NewOrContinueDialog dialog = new NewOrContinueDialog(getContext(), paintings[index].getImagePath());
                    dialog.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_edit:
                                case R.id.mask: {
                                    MobclickAgent.onEvent(getContext(), "dialog_edit");
                                    Intent intent = new Intent(getContext(), PaintingActivity.class);
                                    intent.putExtra("iId", paintings[index].getId());
                                    intent.putExtra("colorMode", true);
                                    startActivityForResult(intent, SvgAdapter.REQ_PAINTING_ID);
                                    break;
                                }
                                case R.id.dialog_new: {
                                    MobclickAgent.onEvent(getContext(), "dialog_new");
                                    Intent intent = new Intent(getContext(), PaintingActivity.class);
                                    intent.putExtra("sId", svgItems.get(index).getId());
                                    intent.putExtra("colorMode", colorMode);
                                    startActivityForResult(intent, SvgAdapter.REQ_PAINTING_ID);
                                    break;
                                }
                                case R.id.dialog_save: {
                                    MobclickAgent.onEvent(getContext(), "dialog_save");
                                    ImageSaver.saveToGallery(getContext(), paintings[index].getImagePath(), true);
                                    Toast.makeText(getContext(), R.string.success_save, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case R.id.dialog_share: {
                                    MobclickAgent.onEvent(getContext(), "dialog_share");
                                    Intent intent = new Intent(getContext(), ShareActivity.class);
                                    intent.putExtra("imgPath", paintings[index].getImagePath());
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    break;
                                }
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // The label uses the adapter position plus one, so ad cells above an item
                    // raise its number.
                    MobclickAgent.onEvent(getContext(), (colorMode ? "color_" : "learn_") + (position + 1));
                    Intent intent = new Intent(getContext(), PaintingActivity.class);
                    intent.putExtra("sId", svgItems.get(index).getId());
                    intent.putExtra("colorMode", colorMode);
                    startActivityForResult(intent, SvgAdapter.REQ_PAINTING_ID);
                }
            } else {
                // Remembered so that onPurchaseImage, called back from the shop dialog, can unlock
                // this exact cell later.
                pendingPosition = position;

                BillingHelper billingHelper = BillingHolder.getBillingHelper();
                final ShopDialog shopDialog = new ShopDialog(getContext());
                // The price is set only when billing is ready and knows the vip product; otherwise
                // ShopDialog keeps whatever it shows by default.
                if(billingHelper != null) {
                    ProductInfo productInfo = billingHelper.getProduct("vip");
                    if(productInfo != null) {
                        shopDialog.setPrice(productInfo.getPrice());
                    }
                }
                shopDialog.setListener(SvgListFragment.this);
                // The video unlock path is offered when either the local switch or the online
                // parameter "switch_video_ad" equals "1"; otherwise the dialog's purchase views
                // are hidden.
                if(AppConfig.switchVideoAd || "1".equals(SDKAgent.getOnlineParam("switch_video_ad"))) {
                    shopDialog.setImagePath(svgItems.get(index).getPath());
                } else {
                    shopDialog.hidePurchaseViews();
                }
                shopDialog.show();
            }
        }
    }

    /**
     * Ad cell. bind looks up its ad through positionMap using the adapter position.
     */
    private class SvgAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private int position;

        public SvgAdViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);
            view.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bind(int pos) {
            position = pos;
            // positionMap has an entry for every adapter position flagged in adSlots, and this
            // holder is bound only at such positions, so the lookup finds a value.
            final String file = svgSource.getImagePath(positionMap.get(pos));
            imageLoader.load(file, imageView, imageSize, imageSize);
        }

        @Override
        public void onClick(View v) {
            Log.i("SvgListFragment", "onClick: " + positionMap.get(position));
            MobclickAgent.onEvent(getContext(), "list_ad");
            svgSource.openAd(positionMap.get(position));
        }
    }

    /**
     * Serves three view types: drawing cells, ad cells at flagged positions, and one banner at the
     * end. REQ_PAINTING_ID is the request code for PaintingActivity launches.
     */
    private class SvgAdapter extends RecyclerView.Adapter {

        private static final int TYPE_SVG = 0x20E;
        private static final int TYPE_ADV = 0x162;
        private static final int TYPE_SVG_AD = 0x246;
        private static final int REQ_PAINTING_ID = 0x124;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view;

            switch (viewType) {
                case TYPE_SVG:
                    view = getLayoutInflater(null).inflate(R.layout.svg_item_view, parent, false);
                    viewHolder = new SvgViewHolder(view);
                    break;
                case TYPE_ADV:
                    view = new AdvView(getContext());
                    // The banner holder needs no binding; onBindViewHolder skips TYPE_ADV.
                    viewHolder = new RecyclerView.ViewHolder(view) {
                    };
                    break;
                case TYPE_SVG_AD:
                    view = getLayoutInflater(null).inflate(R.layout.ad_item_view, parent, false);
                    viewHolder = new SvgAdViewHolder(view);
                    break;
            }
            // An unknown view type leaves the holder null.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_SVG:
                    ((SvgViewHolder) holder).bind(position);
                    break;
                case TYPE_SVG_AD:
                    ((SvgAdViewHolder) holder).bind(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra position past the slots holds the AdvView banner, even when no ad cells
            // are placed.
            return adSlots.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last slot is the banner, so adSlots is never indexed out
            // of range here.
            if (position == adSlots.length) {
                return TYPE_ADV;
            } else {
                return adSlots[position] ? TYPE_SVG_AD : TYPE_SVG;
            }
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With two columns, adapter positions 0 and 1 form the first row, so only that row
            // gets top spacing.
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = itemSpacing;
            }
        }
    }

    public class ItemSpanLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Drawing and ad cells take one column each; the banner spans both.
            switch (adapter.getItemViewType(position)) {
                case SvgAdapter.TYPE_SVG:
                case SvgAdapter.TYPE_SVG_AD:
                    return 1;
                case SvgAdapter.TYPE_ADV:
                default:
                    return 2;
            }

        }
    }

    public class SaveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to -1 when missing.
            long gId = intent.getLongExtra("cId", -1);
            long sId = intent.getLongExtra("sId", -1);

            // A cId of -1 (absent or explicit) matches any category. The -2 default for the
            // argument can never equal the -1 of a missing extra, though such a broadcast still
            // matches through the second test.
            if (gId == getArguments().getLong("id", -2) || gId == -1) {

                for (int i = 0; i < svgItems.size(); i++) {
                    if (sId == svgItems.get(i).getId()) {
                        // find the adapter position of the i-th svg item, skipping ad slots
                        int index = i;
                        // Walks adapter positions and counts only drawing cells, so the cell where
                        // the count reaches i is this record's position. For example, with ad
                        // cells at 3 and 4, i=3 lands on position 5. index keeps falling
                        // afterwards, so only that position is redrawn.
                        for (int j = 0; j < adSlots.length; j++) {
                            if(!adSlots[j]) {
                                if (index == 0) {
                                    paintings[i] = new PaintingDao().getBySvgId(sId);
                                    adapter.notifyItemChanged(j);
                                }
                                index--;
                            }
                        }
                    }
                }
            }
        }
    }

    // maps an adapter position to an index in svgItems, skipping ad slots
    private int toRealPosition(int position) {
        // Subtracts each ad cell before position. For example, with ad cells at 3 and 4, position
        // 5 gives 5 - 2 = 3.
        int realPos = position;
        for (int i = 0; i < position; i++) {
            if (adSlots[i]) realPos--;
        }
        // Positions past the last drawing, such as the banner's, are clamped to the last svgItems
        // index.
        if (realPos >= svgItems.size()) realPos = svgItems.size() - 1;
        return realPos;
    }
}
