/*
 * Runs the screen where a user draws an SVG template step by step and then colors it, or reopens a
 * saved painting, around a PaintingView. initData loads either a saved ImageEntity (extra "iId")
 * or an SvgEntity (extra "sId"), picks drawing or coloring tools, and starts the bouncing
 * next-step hint. A main-thread Handler carries the work: 3 prepares coloring, 5 drives the
 * bounce, 4 and 7 finish a save, 8 broadcasts the saved category and 9 starts a save-and-close.
 * The flags canUndo, canRedo and canSave feed onPrepareOptionsMenu through invalidateOptionsMenu,
 * while saved and firstStep decide whether back asks to save. saveInBackground writes the database
 * row and bitmaps on a worker thread and reports back through the handler.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.AppConfig;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.dao.PaintingDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;
import com.ixtafen.learn_to_draw.utils.DialogUtils;
import com.ixtafen.learn_to_draw.utils.ImageLoader;
import com.ixtafen.learn_to_draw.utils.ImageSaver;
import com.ixtafen.learn_to_draw.utils.PrefsUtils;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.view.PaintingView;
import com.ixtafen.learn_to_draw.view.PenView;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.ixtafen.learn_to_draw.widget.SimpleAnimatorListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PaintingActivity extends BaseActivity implements View.OnClickListener, ColorSelectorView.ColorChangeListener, PaintingView.PaintingListener, PenView.PenSelectListener {
    private PaintingView paintingView;
    private ImageEntity imageEntity;
    private SvgEntity svgEntity;
    private boolean colorMode;
    private ProgressDialog savingDialog;
    private ColorSelectorView colorSelector;
    private Set<PenView> penViews;
    private PenView currentPen;
    /**
     * Menu state and flow flags: onPaintChanged sets the first three, setColoringMode clears undo
     * and redo, saved is cleared by any paint change, and firstStep stays true until the first
     * next-step tap outside coloring mode.
     */
    private boolean canRedo = false, canUndo = false, canSave = false, saved = false, firstStep = true, coloring = false;
    private boolean shareOpened;
    /**
     * Every save result and animation tick comes through here, so UI work requested from the save
     * thread or from animator callbacks runs on the main thread in the order it was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    paintingView.prepareColoring();
                    break;
                case 4:
                    if (savingDialog != null) {
                        savingDialog.dismiss();
                    }
                    if (AppConfig.adRequested) {
                        // The ad dialog is shown first and the share screen opens only when it is
                        // dismissed; the flag is reset so the next save counts afresh.
                        DialogUtils.showDialog(PaintingActivity.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                openShare();
                            }
                        });
                        AppConfig.adRequested = false;
                    } else {
                        openShare();
                    }
                    saved = true;
                    break;
                case 5:
                    bounceNextStep();
                    break;
                case 6:
                    savingDialog.dismiss();
                    finish();
                    break;
                // Sent by the save thread when closing; since saved is now true, onBackPressed
                // takes its finish branch instead of prompting again.
                case 7:
                    saved = true;
                    savingDialog.dismiss();
                    onBackPressed();
                    break;
                case 8:
                    Intent intent = new Intent();
                    intent.setAction("com.learn_to_draw.save_action");
                    // A reopened painting has no SvgEntity loaded, so its category is looked up
                    // through the template id stored on the image.
                    if (svgEntity == null) {
                        intent.putExtra("cId", new SvgDao().getById(imageEntity.getSvgId()).getCategoryId());
                    } else {
                        intent.putExtra("cId", svgEntity.getCategoryId());
                    }
                    if (imageEntity != null) {
                        intent.putExtra("sId", imageEntity.getSvgId());
                    }
                    sendBroadcast(intent);
                    break;
                case 9:
                    saveDrawing(true);
                    break;
            }

        }
    };
    private boolean animateHint = true;
    /**
     * Starts far below zero so the bounce started from initData keeps repeating without ever
     * reaching the count of 3 that triggers playToColorTransition; showGoColoring resets it to 0,
     * and returning to drawing sets it to 1000 so showGoColoring only shows the coloring button.
     */
    private int stepCounter = -100000;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_painting;
    }

    @Override
    public void onToolbarSetup() {
        toolbar.setTitle("");
    }

    @Override
    public void initData() {
        // The colorMode extra defaults to true, and a saved painting id takes precedence over a
        // template id.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));

        paintingView = (PaintingView) findViewById(R.id.painting_view);

        colorMode = getIntent().getBooleanExtra("colorMode", true);

        long iId = getIntent().getLongExtra("iId", -1);
        if (iId != -1) {
            imageEntity = new PaintingDao().getById(iId);
        } else {
            long sId = getIntent().getLongExtra("sId", -1);
            svgEntity = new SvgDao().getById(sId);
        }

        bindPens();
        if (imageEntity == null && svgEntity == null) {
            finish();
        }
        // Coloring starts past the first drawing step with nothing painted, so back needs no prompt
        // until onPaintChanged, and the step button is hidden.
        if (colorMode) {
            firstStep = false;
            saved = true;
            if (imageEntity != null) {
                paintingView.setImage(imageEntity);
            }
            // Coloring starts with nothing to step through, so the step button is hidden.
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        }

        if (svgEntity != null) {
            paintingView.setSvgPath(svgEntity.getPath());
        }
        setupToolMode(colorMode);
        paintingView.setColorMode(colorMode);
        paintingView.setPaintingListener(this);

        // This runs setupToolMode a second time and queues message 3, so prepareColoring happens
        // after initData returns.
        if (colorMode) {
            setColoringMode(true);
        }

        // Only a template has drawing steps; with one, the first bounce of the step button is
        // queued for one second later.
        if (svgEntity == null) {
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessageDelayed(5, 1000);
        }
        // Interstitials are throttled through AppConfig.lastAdTime, which other screens share;
        // here a gap of more than 5000 ms since the last one is needed.
        if (!AppConfig.noAd && !AppConfig.adSuppressed) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - AppConfig.lastAdTime > 5000) {
                SDKAgent.showInterstitial(this, "main");
                AppConfig.lastAdTime = currentTimeMillis;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_painting, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_redo).setEnabled(canRedo);
        menu.findItem(R.id.menu_undo).setEnabled(canUndo);
        menu.findItem(R.id.menu_save).setEnabled(canSave);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_undo:
                // The return code of undo sets the menu flags: 1 disables undo, 2 disables undo
                // and enables redo, 3 enables redo and leaves undo on; any other value changes
                // nothing.
                switch (paintingView.undo()) {
                    case 1:
                        canUndo = false;
                        break;
                    case 2:
                        canUndo = false;
                        canRedo = true;
                        break;
                    case 3:
                        canRedo = true;
                        break;
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_redo:
                // Mirror of undo: 1 disables redo, 2 enables undo and disables redo, 3 enables
                // undo and leaves redo on.
                switch (paintingView.redo()) {
                    case 1:
                        canRedo = false;
                        break;
                    case 2:
                        canUndo = true;
                        canRedo = false;
                        break;
                    case 3:
                        canUndo = true;
                        break;
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_save:
                saveDrawing(false);
                break;
        }
        return true;
    }

    /**
     * Collects the pens from pen_linear plus the two drawing pens into a set, so a view found
     * twice is registered once, and makes this activity the listener of each.
     */
    private void bindPens() {
        penViews = new HashSet<>();
        LinearLayout linear = (LinearLayout) findViewById(R.id.pen_linear);
        for (int i = 0; i < linear.getChildCount(); i++) {
            penViews.add((PenView) linear.getChildAt(i));
        }
        penViews.add((PenView) findViewById(R.id.draw_pen_1));
        penViews.add((PenView) findViewById(R.id.draw_pen_2));

        for (PenView penView : penViews) {
            penView.setRequestListener(this);
        }

        ViewSwitcher tools = (ViewSwitcher) findViewById(R.id.tools);
        tools.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
        tools.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
    }

    private void setupToolMode(boolean colorMode) {
        ViewSwitcher tools = (ViewSwitcher) findViewById(R.id.tools);
        // Pen 1 of the chosen mode becomes current and its color selector gets this listener;
        // child 1 of the switcher holds the coloring tools and child 0 the drawing tools.
        currentPen = (PenView) findViewById(colorMode ? R.id.color_pen_1 : R.id.draw_pen_1);
        colorSelector = (ColorSelectorView) findViewById(colorMode ? R.id.color_selector : R.id.color_selector_draw);
        colorSelector.setOnColorChangeListener(this);

        if (colorMode) {
            tools.setDisplayedChild(1);
            paintingView.setBrushName(currentPen.getPenName());
        } else {
            paintingView.setBrushName(currentPen.getPenName());
            tools.setDisplayedChild(0);
        }

        paintingView.setBucketMode(false);
        paintingView.setColor(currentPen.getColor());
        // The Runnable reads currentPen only when it runs 1000 ms later, so it clicks whichever
        // pen is current at that moment, with a null view.
        tools.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPen.onClick(null);
            }
        }, 1000);
    }

    /**
     * One bounce lasts 1000 ms; its end queues message 5 again after 1000 ms, so the hint repeats
     * every two seconds until animateHint turns false or the counter hits 3.
     */
    private void bounceNextStep() {
        if (animateHint) {
            Animator animation = ObjectAnimator.ofFloat(findViewById(R.id.nextstep), "translationY", 0, 0, -40, 10, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(1000);
            animation.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.sendEmptyMessageDelayed(5, 1000);
                    stepCounter++;
                    // After showGoColoring resets the counter to 0, the third bounce end reaches
                    // 3, stops the loop and flies the button onto the coloring icon.
                    if (stepCounter == 3) {
                        handler.removeMessages(5);
                        playToColorTransition();
                    }
                }
            });
            animation.start();
        }
    }

    /**
     * A 100 ms zoom of the step button to 1.2 is followed by a 200 ms move of its center onto the
     * coloring button's center while it shrinks toward that button's size and fades to half
     * opacity.
     */
    private void playToColorTransition() {
        if (!coloring) {
            final View coloringButton = findViewById(R.id.tocolor);
            final View nextStepView = findViewById(R.id.nextstep);
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator zoomInAnim = ValueAnimator.ofFloat(1, 1.2f);
            zoomInAnim.setDuration(100);
            zoomInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    nextStepView.setScaleX(progress);
                    nextStepView.setScaleY(progress);
                }
            });
            final float translationX = (coloringButton.getLeft() + coloringButton.getWidth() / 2) - nextStepView.getLeft() - nextStepView.getWidth() / 2;
            final float translationY = (coloringButton.getTop() + coloringButton.getHeight() / 2) - nextStepView.getTop() - nextStepView.getHeight() / 2;
            // End scale is 1.2 minus delta, which equals the width ratio; for a 48 px coloring
            // button and a 120 px step button delta is 0.8 and the final scale 0.4, giving a 48 px
            // width.
            final float deltaX = 1.2f - coloringButton.getWidth() / (float) nextStepView.getWidth();
            final float deltaY = 1.2f - coloringButton.getHeight() / (float) nextStepView.getHeight();
            ValueAnimator translateAnim = ValueAnimator.ofFloat(0, 1);
            translateAnim.setDuration(200);
            translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    nextStepView.setTranslationX(translationX * progress);
                    nextStepView.setTranslationY(translationY * progress);
                    nextStepView.setScaleX(1.2f - deltaX * progress);
                    nextStepView.setScaleY(1.2f - deltaY * progress);
                    nextStepView.setAlpha(1 - 0.5f * progress);
                }
            });
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the user switched to coloring during the animation, the coloring button
                    // is hidden; otherwise showGoColoring runs with a counter of at least 0 and so
                    // just shows that button.
                    animateHint = false;
                    nextStepView.setVisibility(View.GONE);
                    if (coloring) {
                        findViewById(R.id.tocolor).setVisibility(View.INVISIBLE);
                    } else {
                        showGoColoring();
                    }
                }
            });
            animatorSet.play(zoomInAnim).before(translateAnim);
            animatorSet.start();
        }
    }

    @Override
    public void onColorSelected(int color) {
        for (PenView penView : penViews) {
            penView.setColor(color);
        }
        paintingView.setColor(color);
    }

    /**
     * Pens receive both ends of the color change while the painting view only takes the end color.
     */
    @Override
    public void onColorChanged(int start, int end) {
        for (PenView penView : penViews) {
            penView.setColor(start, end);
        }
        paintingView.setColor(end);
    }

    public void onHeadIconClick(View view) {
        String event = null;
        switch (view.getId()) {
            case R.id.nextstep:
                // The first tap turns the start label into the next-step label and stops the hint
                // bounce; later taps only log a different event.
                if (firstStep) {
                    firstStep = false;
                    ((TextView) findViewById(R.id.nextstep)).setText(R.string.next_step);
                    animateHint = false;
                    event = "start_draw";
                } else {
                    event = "next_step";
                }

                findViewById(R.id.skip_to_end).setVisibility(View.VISIBLE);
                // The step button hides itself until the painting view calls showNextButton, and
                // skip lets the user jump straight to the finished drawing.
                view.setVisibility(View.INVISIBLE);

                paintingView.nextStep();
                break;
            case R.id.skip_to_end:
                view.setVisibility(View.INVISIBLE);
                findViewById(R.id.nextstep).setVisibility(View.INVISIBLE);
                paintingView.skipToEnd();
                break;
        }
        if (event != null) {
            MobclickAgent.onEvent(this, event);
        }
    }

    @Override
    public boolean onPenSelected(PenEnum penEnum, PenView view) {
        boolean innerHandle = false;
        // The eraser sets its own brush and marks the event as handled here, so the pen's color is
        // not pushed to the painting view or selector below.
        if (penEnum == PenEnum.Eraser) {
            paintingView.setEraserMode(true);
            paintingView.setBrushName(Eraser.class.getName());
            innerHandle = true;
        } else if (penEnum == PenEnum.Bucket) {
            paintingView.setBucketMode(true);
        } else {
            paintingView.setBrushName(penEnum.getClsName());
            paintingView.setBucketMode(false);
        }
        // Tapping the already current magic pen again skips re-activation; any other pen or view
        // becomes current, and unless it is the eraser its color is applied to the painting and
        // the selector.
        if (currentPen != view || penEnum != PenEnum.Magic_Pen) {
            boolean remainSelected = false;
            for (PenView penView : penViews) {
                if (penView.isActive() || remainSelected) {
                    remainSelected = true;
                    continue;
                }
                remainSelected = false;
            }

            currentPen = view;
            if (!innerHandle) {
                paintingView.setColor(currentPen.getColor());
                colorSelector.selectByColor(currentPen.getColor());
            }
            currentPen.activate();
        }
        return false;
    }

    @Override
    public void onPurchaseAll() {
        findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNextButton() {
        findViewById(R.id.nextstep).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Shared by the coloring button and the step button once it reads go coloring; entering
        // coloring also detaches and hides the step button.
        if (!coloring) {
            animateHint = false;
            setColoringMode(true);
            MobclickAgent.onEvent(this, "to_color");
            findViewById(R.id.nextstep).setOnClickListener(null);
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(this, "back_to_draw");
            // Setting the counter to 1000 makes showGoColoring take its plain branch, so returning
            // to drawing only re-shows the coloring button without another bounce.
            stepCounter = 1000;
            setColoringMode(false);
            paintingView.restoreDrawMode();
            showGoColoring();
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        if (currentPen != null) {
            // The current pen is refreshed one second after resuming; the Runnable reads
            // currentPen when it runs.
            currentPen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPen.refresh();
                }
            }, 1000);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onPaintChanged() {
        // Any stroke marks the picture unsaved, enables undo and save, and drops the redo history.
        saved = false;
        canUndo = true;
        canRedo = false;
        canSave = true;
        invalidateOptionsMenu();
    }

    @Override
    public void showGoColoring() {
        // Only a template whose counter is still negative gets the animated go-coloring prompt; it
        // resets the counter and starts three bounces before the fly-over.
        if (stepCounter < 0 && svgEntity != null) {
            TextView nextstep = (TextView) findViewById(R.id.nextstep);
            findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
            nextstep.setText(R.string.go_coloring);
            nextstep.setOnClickListener(this);
            nextstep.setVisibility(View.VISIBLE);

            animateHint = true;
            stepCounter = 0;
            bounceNextStep();
        } else {
            ImageView coloringButton = (ImageView) findViewById(R.id.tocolor);
            coloringButton.setVisibility(View.VISIBLE);
            coloringButton.setOnClickListener(this);
        }
    }

    /**
     * Undo and redo are cleared because the tools and history change with the mode; the coloring
     * button's icon shows the mode it will switch to.
     */
    public void setColoringMode(boolean coloring) {
        canUndo = false;
        canRedo = false;
        invalidateOptionsMenu();
        this.coloring = coloring;
        ImageView coloringButton = (ImageView) findViewById(R.id.tocolor);
        coloringButton.setVisibility(View.VISIBLE);
        coloringButton.setOnClickListener(this);
        if (coloring) {
            coloringButton.setImageResource(R.drawable.ic_learntodraw_icon);
        } else {
            coloringButton.setImageResource(R.drawable.ic_coloring_icon_2);
        }
        setupToolMode(coloring);
        if (coloring) {
            // Posted rather than called, so prepareColoring runs after the tool switch finishes;
            // coloring then allows an interstitial only if more than 30000 ms have passed since
            // the last one.
            handler.sendEmptyMessage(3);
            if (!AppConfig.noAd) {

                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - AppConfig.lastAdTime > 30000) {
                    SDKAgent.showInterstitial(this, "main");
                    AppConfig.lastAdTime = currentTimeMillis;
                }
            }
        }
    }

    public void saveDrawing(boolean close) {
        // The ad decision is made before saving and stored in AppConfig so handler message 4 can
        // act on it once the save ends.
        AppConfig.adRequested = shouldShowAd();
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getResources().getString(R.string.saving));
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();

        saveInBackground(close);
    }

    public void saveInBackground(final boolean close) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                File file = new File(getFilesDir(), "images");
                if (!file.exists()) {
                    file.mkdir();
                }
                PaintingDao dao = new PaintingDao();
                // A new painting gets four files named by the same timestamp: a png image plus
                // front, back and chartlet files suffixed a, b and c; it is reloaded by the
                // inserted id so it carries its database id.
                if (imageEntity == null) {
                    imageEntity = new ImageEntity();
                    imageEntity.setImagePath(file.getAbsolutePath() + File.separator + time + ".png");
                    imageEntity.setFrontPath(file.getAbsolutePath() + File.separator + time + "a");
                    imageEntity.setBackPath(file.getAbsolutePath() + File.separator + time + "b");
                    imageEntity.setChartletPath(file.getAbsolutePath() + File.separator + time + "c");
                    imageEntity.setSvgId(svgEntity.getId());
                    imageEntity.setTime(time);
                    long id = dao.insert(imageEntity);
                    imageEntity = dao.getById(id);
                } else {
                    imageEntity.setTime(time);
                    dao.update(imageEntity);
                }
                // A painting without a chartlet path gets one derived from its image path, so
                // images/123.png yields images/123c.
                if (imageEntity.getChartletPath() == null) {
                    imageEntity.setChartletPath(imageEntity.getImagePath().replace(".png", "c"));
                }
                ImageSaver.saveBitmap(paintingView.getOutputBitmap(coloring), imageEntity.getImagePath());
                ImageSaver.saveBitmap(paintingView.getChartletBitmap(), imageEntity.getChartletPath());

                String backPath = imageEntity.getBackPath();
                String frontPath = imageEntity.getFrontPath();
                // The color layer goes to the front file while coloring and to the back file while
                // drawing, and the track layer takes the other file.
                ImageSaver.saveBitmap(paintingView.getColorBitmap(), coloring ? frontPath : backPath);
                // In drawing mode with no track layer, a blank ARGB_8888 bitmap the size of the
                // color layer is written as the front file.
                if (!coloring && paintingView.getTrackBitmap() == null) {
                    ImageSaver.saveBitmap(Bitmap.createBitmap(paintingView.getColorBitmap().getWidth(), paintingView.getColorBitmap().getHeight(), Bitmap.Config.ARGB_8888), frontPath);
                } else {
                    ImageSaver.saveBitmap(paintingView.getTrackBitmap(), coloring ? backPath : frontPath);
                }
                // The cached copy is evicted so thumbnails reload the new file, then 7 or 4 is
                // posted before 8, so the handler ends the save before broadcasting.
                ImageLoader.getInstance().evictImage(PaintingActivity.this, imageEntity.getImagePath());
                handler.sendEmptyMessage(close ? 7 : 4);
                handler.sendEmptyMessage(8);


            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        View dialogView = findViewById(R.id.custom_ad_dialog_view);
        // An open ad dialog is closed by back before anything else happens.
        if (dialogView != null) {
            ((CustomAdDialogView) dialogView).close();
        } else if (saved || firstStep) {
            setResult(RESULT_OK);
            finish();
        } else {
            CustomAdDialogView dialog = new CustomAdDialogView(this, (FrameLayout) findViewById(R.id.root));
            dialog.setTitleText(R.string.save);
            dialog.setMsgText(R.string.is_save_draw);
            dialog.setPositiveText(R.string.save);
            dialog.setNegativeText(R.string.not_save);
            dialog.setHasAD(true);
            dialog.setActivity(this);
            dialog.setListener(new CustomAdDialogView.ActionListener() {
                @Override
                public void onButtonClick(int id) {
                    if (id == R.id.dialog_positive) {
                        handler.sendEmptyMessage(9);
                    } else if (id == R.id.dialog_negative) {
                        MobclickAgent.onEvent(PaintingActivity.this, "exit_without_save");
                        PaintingActivity.super.onBackPressed();
                    }
                }
            });
            dialog.show();
        }
    }

    private void openShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imgPath", imageEntity.getImagePath());
        intent.putExtra("save", true);
        startActivity(intent);

        shareOpened = true;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    // true on the 3rd, 6th, 12th, 24th, 48th and 96th save
    private boolean shouldShowAd() {
        boolean show = false;
        // The counter is bumped and stored on every call, so each save counts toward the schedule.
        int counter = PrefsUtils.getInt(this, "counter", 0) + 1;
        PrefsUtils.putInt(this, "counter", counter);

        for (int position = 0; position < 6; position++) {
            if (counter == 3 << position) {
                show = true;
                break;
            }
        }

        return show;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the step button's bounce, which otherwise queues itself again after each run.
        animateHint = false;
        handler.removeMessages(5);
        paintingView.release();
    }
}
