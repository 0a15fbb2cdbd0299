/*
 * Shows a horizontal strip of every MagicPenEnum value and lets the user choose one. The choice is
 * stored by writing the class name into the PenEnum passed to setPenEnum, and items match by
 * class-name suffix. A click updates that shared PenEnum, logs an analytics event, rebinds all
 * items and slides the strip out; the listener's onHidden runs once the slide-out ends. setPenEnum
 * must come before items are bound, and setListener before animateOut finishes, because both are
 * used without null checks.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.widget.SimpleAnimatorListener;
import com.ixtafen.learn_to_draw.widget.MagicPenEnum;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

public class MagicPenView extends RecyclerView {

    private PenEnum selectedPen;
    private MagicPenEnum[] penEnums;
    private int itemSpacing;
    private PenAdapter adapter;
    private MagicPenListener listener;

    public MagicPenView(Context context) {
        this(context, null);
    }

    public MagicPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        penEnums = MagicPenEnum.values();
        adapter = new PenAdapter();
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration());
    }

    public void setPenEnum(PenEnum penEnum) {
        this.selectedPen = penEnum;
        for (int i = 0; i < penEnums.length; i++) {
            // endsWith lets a fully qualified class name match the shorter name held by the enum.
            // Only the first match is scrolled to.
            if (selectedPen.getClsName().endsWith(penEnums[i].getClsName())) {
                scrollToPosition(i);
                break;
            }
        }
    }

    public void setListener(MagicPenListener listener) {
        this.listener = listener;
    }

    public void animateIn() {
        final SimpleAnimatorListener animationEventListener = new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is moved down by its own height before it appears, so it does not flash
                // at its final place.
                setVisibility(VISIBLE);
                setTranslationY(getMeasuredHeight());
            }
        };
        // Slides up from one measured height below its position to 0 over 200 ms, slowing as it
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(MagicPenView.this, "translationY", getMeasuredHeight(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(animationEventListener);
        animator.start();
    }

    public void animateOut() {
        final SimpleAnimatorListener animationEventListener = new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(INVISIBLE);
                listener.onHidden();
            }
        };
        // Slides down by the measured height. The view is hidden and the listener is told only
        // when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(MagicPenView.this, "translationY", 0, getMeasuredHeight());
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(animationEventListener);
        animator.start();
    }

    public interface MagicPenListener {
        void onHidden();
    }

    private class PenAdapter extends Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((PenItemHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PenItemHolder createHolder(ViewGroup parent, int type) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.magic_pen_item, null);
            return new PenItemHolder(root);
        }

        public void bindHolder(PenItemHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return penEnums.length;
        }
    }

    private class PenItemHolder extends ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView image;
        private View selectedIcon;
        public PenItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            image.setImageResource(penEnums[this.position].getResId());
            if (selectedPen.getClsName().endsWith(penEnums[position].getClsName())) {
                selectedIcon.setVisibility(VISIBLE);
            } else {
                selectedIcon.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The shared PenEnum is changed in place, so any caller holding the same object sees
            // the new class name.
            selectedPen.setClsName(penEnums[this.position].getClsName());
            MobclickAgent.onEvent(getContext(), penEnums[position].getUmengId());
            // A full rebind moves the selected icon off the previously chosen pen.
            adapter.notifyDataSetChanged();
            animateOut();
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Outer items get double spacing on their outside edge, and every item gets double spacing
         * above and below. For example, if itemSpacing were 10 px, the first item would get 20
         * left and 10 right, the last 10 left and 20 right, and each item 20 top and bottom.
         */
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = itemSpacing * 2;
            } else {
                outRect.left  = itemSpacing;
            }
            if (position == adapter.getItemCount() - 1) {
                outRect.right = itemSpacing * 2;
            } else {
                outRect.right = itemSpacing;
            }
            outRect.top = itemSpacing * 2 ;
            outRect.bottom = itemSpacing * 2;
        }
    }
}
