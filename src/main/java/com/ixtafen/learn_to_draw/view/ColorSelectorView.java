/*
 * Shows a scrollable palette of colour swatches loaded from ColorDataManager for one palette type,
 * with an extra multi-colour entry at adapter position 0. Adapter positions are offset by one from
 * the colors and colorIds arrays: position p shows colors[p - 1], and selectedIndex holds an
 * adapter position. Clicking an unselected item selects it and tells the listener. Clicking the
 * selected swatch again opens ColorPickerDialog, whose result is written back to the array and the
 * database and reported through onColorChanged. Every created holder is kept in a set so that
 * checkmarks can be updated without rebinding.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.db.ColorDataManager;
import com.ixtafen.learn_to_draw.dialog.ColorPickerDialog;
import com.ixtafen.learn_to_draw.dialog.ColorTipDialog;
import com.ixtafen.learn_to_draw.entity.ColorEntity;
import com.ixtafen.learn_to_draw.utils.PrefsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColorSelectorView extends RecyclerView implements ColorPickerDialog.OnColorSelectedListener {

    /**
     * Parallel to colorIds: index i holds the colour and database id of the same entity, in the
     * order getColors returned them.
     */
    private int[] colors = new int[0];
    private long[] colorIds = new long[0];
    /**
     * An adapter position, not an array index. 0 means the multi-colour entry; n means colors[n -
     * 1].
     */
    private int selectedIndex = 0;
    private Adapter adapter;
    private LayoutManager layoutManager;
    /**
     * Every holder the adapter has ever created. None are removed, so recycled and off-screen
     * holders also get checkmark updates.
     */
    private Set<ColorHolder> holders;
    private ColorChangeListener colorChangeListener;
    private ColorDataManager colorDataManager;
    /**
     * 0 or 1, set from the styled attribute in init; it chooses which stored palette is loaded and
     * updated.
     */
    private int paletteType;
    private boolean linearLayout = false;
    /**
     * Only assigned in linear mode, from the height spec in onMeasure.
     */
    private int viewHeight;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paletteType = 0;
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectorView, defStyleAttr, 0);
        if (typedAttrs != null) {
            final int N = typedAttrs.getIndexCount();
            for (int i = 0; i < N; i++) {
                // Styleable index 0 is read as the linear-layout flag and index 2 as the palette
                // choice; any other index is ignored.
                if (typedAttrs.getIndex(i) == 0) {
                    linearLayout = typedAttrs.getBoolean(typedAttrs.getIndex(i), false);
                } else if (typedAttrs.getIndex(i) == 2) {
                    // A true attribute gives palette 0 and false gives palette 1. If the attribute
                    // is absent, the value stays 0.
                    paletteType = typedAttrs.getBoolean(typedAttrs.getIndex(i), false) ? 0 : 1;
                }
            }
        }
        typedAttrs.recycle();
        colorDataManager = new ColorDataManager();
        // The entities are copied into plain arrays, so later edits change only these arrays and
        // the rows passed to updateColor.
        List<ColorEntity> entities = colorDataManager.getColors(paletteType);
        colors = new int[entities.size()];
        colorIds = new long[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            colors[i] = entities.get(i).getColor();
            colorIds[i] = entities.get(i).getId();
        }
        if (linearLayout) {
            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
            linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager = linearLayout;
            setLayoutManager(linearLayout);
        } else {
            // A horizontal grid with span 2 fills columns two items high and scrolls sideways.
            GridLayoutManager grid = new GridLayoutManager(getContext(), 2);
            grid.setSpanCount(2);
            grid.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager = grid;
            setLayoutManager(grid);
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        holders = new HashSet<>(colors.length);
        adapter = new ColorAdapter();
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (linearLayout) {
            viewHeight = MeasureSpec.getSize(heightSpec);
        } else {
            // In grid mode the measured size is fixed from the colour count, not taken from the
            // specs. For example, with 12 colours and a 100 px item, the width is 12 * 100 / 2 =
            // 600 and the height is 200, two rows.
            final int ITEM_SIZE = getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            int size = colors.length * ITEM_SIZE / 2;
            setMeasuredDimension(size, 2 * ITEM_SIZE);
        }
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    /**
     * Moves the checkmark to adapter position index and reports the colour: 0 for the multi-colour
     * entry, otherwise colors[index - 1]. For example, index 3 reports colors[2].
     */
    private void selectColor(int index) {
        selectedIndex = index;
        for (ColorHolder holder : holders) {
            holder.updateChecked(index);
        }
        if (colorChangeListener != null) {
            colorChangeListener.onColorSelected(index == 0 ? 0 : colors[index - 1]);
        }
    }

    /**
     * Finds the first swatch equal to color and checks it without notifying the listener. For
     * example, with colors {red, blue}, blue gives selectedIndex 2. A colour of 0 sets
     * selectedIndex to 0 but leaves exist false, so no item is checked and nothing scrolls. An
     * unmatched colour keeps the previous selectedIndex and also hides every checkmark.
     */
    public void selectByColor(int color) {
        boolean exist = false;
        if (color != 0) {
            for (int i = 0; i < colors.length; i++) {
                if (color == colors[i]) {
                    exist = true;
                    selectedIndex = i + 1;
                    break;
                }
            }
        } else {
            selectedIndex = 0;
        }
        if (exist) {
            smoothScrollToPosition(selectedIndex);
        }
        for (ColorHolder holder : holders) {
            // Passing -1 matches no holder position, so every checkmark is hidden.
            holder.updateChecked(exist ? selectedIndex : -1);
        }
    }

    /**
     * Matches colours like selectByColor, then scrolls so the list starts scrollOffset pixels past
     * position 0. The cast holds in both modes because GridLayoutManager extends
     * LinearLayoutManager.
     */
    public int selectByColorOffset(int color, int scrollOffset) {
        boolean exist = false;
        if (color != 0) {
            for (int i = 0; i < colors.length; i++) {
                if (color == colors[i]) {
                    exist = true;
                    selectedIndex = i + 1;
                    break;
                }
            }
        } else {
            selectedIndex = 0;
        }
        for (ColorHolder holder : holders) {
            holder.updateChecked(exist ? selectedIndex : -1);
        }
        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -scrollOffset);
        // If nothing matched and color is not 0, this returns the previous selection.
        return selectedIndex;
    }

    /**
     * Requires selectedIndex to be at least 1, because the dialog is seeded with
     * colors[selectedIndex - 1]. The picked colour comes back through onColorSelected below.
     */
    public void showColorDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext());
        dialog.setPrevColor(colors[selectedIndex - 1]);
        dialog.setListener(ColorSelectorView.this);
        dialog.show();
    }

    /**
     * Replaces the selected swatch in memory and in storage, keyed by paletteType and the swatch's
     * id. It then rebinds only that adapter position and reports the old and new colours.
     */
    @Override
    public void onColorSelected(int color) {
        int preColor = colors[selectedIndex - 1];
        colors[selectedIndex - 1] = color;
        colorDataManager.updateColor(paletteType, colorIds[selectedIndex - 1], color);
        adapter.notifyItemChanged(selectedIndex);
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(preColor, color);
        }
    }

    /**
     * Holds colors.length + 1 items. View type 2 is the multi-colour entry and type 1 is a plain
     * swatch.
     */
    private class ColorAdapter extends Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((ColorHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ColorHolder createHolder(ViewGroup parent, int type) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.color_item, parent, false);
            if (linearLayout) {
                root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The multi-colour entry hides the swatch and shows the ic_colors image instead. bind
            // never sets a colour for it.
            if (type == 2) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_colors);
                ((ImageView) root.findViewById(R.id.colorful_view)).setImageBitmap(bitmap);
                root.findViewById(R.id.color_view).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.colorful_view).setVisibility(View.VISIBLE);
            }
            ColorHolder holder = new ColorHolder(root);
            // Registering the holder here lets selectColor and selectByColor reach it later.
            holders.add(holder);
            return holder;
        }

        public void bindHolder(ColorHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return colors.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the multi-colour entry; the others map to colors[position - 1].
            return position == 0 ? 2 : 1;
        }
    }

    private class ColorHolder extends ViewHolder implements View.OnClickListener {
        private ColorView colorView;
        private View colorfulView;
        private int position;
        private ImageView checkedView;

        public ColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            colorView = (ColorView) itemView.findViewById(R.id.color_view);
            colorfulView = itemView.findViewById(R.id.colorful_view);
            checkedView = (ImageView) itemView.findViewById(R.id.color_checked);
        }

        /**
         * Stores the position so that onClick and updateChecked can compare it with selectedIndex.
         * Position 0 keeps the image set up in createHolder.
         */
        public void bind(int position) {
            this.position = position;
            if (position != 0) {
                colorView.setColor(colors[position - 1]);
            }
            checkedView.setVisibility(position == selectedIndex ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // A second click on the selected item opens the picker for a swatch, and does nothing
            // for the multi-colour entry.
            if (position == selectedIndex) {
                if (position != 0) {
                    showColorDialog();
                }
                return;
            }
            selectColor(position);
            if (position != 0) {
                // The tip dialog appears at most once: the "showPickTip" flag is cleared right
                // after it is shown, and it defaults to true until then. Tapping its hand opens
                // the colour picker.
                if (PrefsUtils.getBoolean(getContext(), "showPickTip", true)) {
                    ColorTipDialog dialog = new ColorTipDialog(getContext());
                    dialog.setScrollOffset(computeHorizontalScrollOffset());
                    dialog.setStartColor(colors[position - 1]);
                    dialog.show();
                    dialog.setListener(new ColorTipDialog.OnHandClickListener() {
                        @Override
                        public void onHandClick() {
                            showColorDialog();
                        }
                    });
                    PrefsUtils.putBoolean(getContext(), "showPickTip", false);
                }
            }
        }

        /**
         * The parameter shadows the field, so the checkmark follows the value passed in, which may
         * be -1 to hide it.
         */
        public void updateChecked(int selectedIndex) {
            checkedView.setVisibility(position == selectedIndex ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * onColorSelected receives 0 for the multi-colour entry. onColorChanged fires after the picker
     * edits the selected swatch.
     */
    public interface ColorChangeListener {
        void onColorSelected(int color);

        void onColorChanged(int prevColor, int color);
    }
}
