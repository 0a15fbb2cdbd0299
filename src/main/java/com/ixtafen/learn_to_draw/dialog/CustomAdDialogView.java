/*
 * An overlay view that acts as a dialog inside a given FrameLayout container. It covers the
 * container, centres a content layout, and fades in and out by animating alpha. Callers set text
 * resource ids, the ad flag and the activity, then call show. show inflates the dialog layout,
 * fills in only the texts with non-zero ids, may place a native ad below a placeholder, and adds
 * the view to the container. Button clicks go to the ActionListener and then dismiss the overlay,
 * and a press outside the content also dismisses it.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.utils.ViewUtils;

public class CustomAdDialogView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * Parent that show adds this view to and that dismiss removes it from.
     */
    private FrameLayout container;
    private Activity activity;
    private boolean hasAd;
    /**
     * Set by the first dismiss and never cleared, so each overlay fades out at most once.
     */
    private boolean dismissing;
    protected ActionListener listener;
    protected DismissListener dismissListener;
    private View contentView;

    /**
     * String resource ids; 0 leaves that part of the layout as it was inflated.
     */
    private int negativeTextRes;
    private int positiveTextRes;
    private int titleTextRes;
    private int msgTextRes;

    public interface ActionListener {
        void onButtonClick(int id);
    }

    /**
     * Only this constructor sets container and context, and show needs both.
     */
    public CustomAdDialogView(Context context, FrameLayout container) {
        this(context, (AttributeSet) null);
        this.container = container;
        this.context = context;
    }

    public CustomAdDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAdDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setBackgroundColor(0xee000000);
        setId(R.id.custom_ad_dialog_view);
    }

    public void setContentView(View view) {
        // The content is centred and sized to itself; it is kept in contentView for the
        // outside-touch test.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.gravity = Gravity.CENTER;

        view.setLayoutParams(lp);
        contentView = view;
        addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is always consumed. A press outside contentView dismisses the overlay, and a
        // press inside is still swallowed, so views behind the overlay never receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtils.isTouchInside(contentView, event)) dismiss();

            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Both buttons route here. The listener tells them apart by view id, and every click
        // closes the overlay.
        if (listener != null) listener.onButtonClick(v.getId());

        dismiss();
    }

    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_dialog, null);

        // If adding or resizing the content throws, show returns before the overlay is added to
        // the container, so nothing appears.
        try {
            setContentView(dialogView);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
            // The width is replaced by dialog_width, and the height stays wrap_content.
            lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            dialogView.setLayoutParams(lp);
        } catch (Exception e) {
            return;
        }

        // The negative button is set up only when a positive text is also set. With a positive id
        // of 0, neither button gets a handler or text.
        if (positiveTextRes != 0) {
            final TextView tvNegative = (TextView) findViewById(R.id.dialog_negative);
            final TextView tvPositive = (TextView) findViewById(R.id.dialog_positive);

            tvPositive.setOnClickListener(this);
            tvPositive.setText(positiveTextRes);

            if (negativeTextRes != 0) {
                tvNegative.setVisibility(VISIBLE);
                tvNegative.setOnClickListener(this);
                tvNegative.setText(negativeTextRes);
            }
        }

        if (titleTextRes != 0) {
            final TextView tvTitle = (TextView) findViewById(R.id.title);
            tvTitle.setText(titleTextRes);
            tvTitle.setVisibility(VISIBLE);
        }

        if (msgTextRes != 0) {
            final TextView tvMsg = (TextView) findViewById(R.id.msg);
            tvMsg.setText(msgTextRes);
            tvMsg.setVisibility(VISIBLE);
        }

        // A native ad needs all four conditions: hasAd true, AppConfig.noAd false,
        // SDKAgent.hasNative() true and an activity set.
        if (hasAd) {
            if (!AppConfig.noAd) {
                if (SDKAgent.hasNative() && activity != null) {
                    final View adView = dialogView.findViewById(R.id.ad_replace);
                    adView.setVisibility(VISIBLE);

                    // 布局完成后根据广告占位的位置显示原生广告
                    adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Sums the placeholder's bottom within its parent, the parent's top
                            // and the grandparent's top. For example, 300 + 200 + 100 gives 600,
                            // and on a display 1920 px tall the last argument becomes 1320.
                            int top = ((View) adView.getParent()).getTop() + adView.getBottom();
                            top += ((View) adView.getParent().getParent()).getTop();

                            SDKAgent.showNative(activity, getResources().getDimensionPixelSize(R.dimen.dialog_width), getResources().getDimensionPixelSize(R.dimen.dialog_ad_height), -1,
                                    getResources().getDisplayMetrics().heightPixels - top);
                            // The listener removes itself after the first layout, so the ad is
                            // shown once per show.
                            adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            }
        }

        container.addView(this);

        // Fades in from fully transparent to opaque, using the animator's default duration.
        ObjectAnimator.ofFloat(this, "alpha", 0, 1).start();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public void dismiss() {
        // The ad is hidden as soon as the fade starts. Removal from the container and the dismiss
        // callback wait until the fade ends. A cancelled fade does neither. Only the first call fades.
        if (dismissing) return;
        dismissing = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (hasAd && activity != null) SDKAgent.hideNative(activity);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // A failure to remove the view is printed, and the dismiss listener still
                    // runs.
                    container.removeView(CustomAdDialogView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dismissListener != null) dismissListener.onDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * Same as dismiss.
     */
    public void close() {
        dismiss();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CustomAdDialogView setListener(ActionListener listener) {
        this.listener = listener;

        return this;
    }

    public void setHasAD(boolean hasAD) {
        this.hasAd =
                hasAD;
    }

    public void setNegativeText(int negativeText) {
        this.negativeTextRes = negativeText;
    }

    public void setPositiveText(int positiveText) {
        this.positiveTextRes =
                positiveText;
    }

    public void setTitleText(int titleText) {
        this.titleTextRes = titleText;
    }

    public void setMsgText(int msgText) {
        this.msgTextRes = msgText;
    }


    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 关闭监听
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
