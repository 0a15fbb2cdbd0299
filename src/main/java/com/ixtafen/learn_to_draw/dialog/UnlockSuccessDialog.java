/*
 * A dark confirmation that shows the unlocked image and one button. The button closes the dialog
 * and then calls UnlockListener.onConfirm. The caller sets the image path and listener, then calls
 * show, which creates the AlertDialog and keeps it for the button to dismiss.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.utils.ImageLoader;

public class UnlockSuccessDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog dialog;
    private ImageView image;
    private String imagePath;
    private UnlockSuccessDialog.UnlockListener listener;

    public UnlockSuccessDialog(Context context) {
        super(context, R.style.DarkDialog);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.unlock_success_dialog, null);
        image = (ImageView) v.findViewById(R.id.purchase_img);

        // Only this button is wired; the image itself takes no clicks.
        v.findViewById(R.id.purchase_img_button).setOnClickListener(this);

        setView(v);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so onConfirm sees it already dismissed.
        // Before show() runs, only the listener is called.
        if (dialog != null)dialog.dismiss();

        if (listener != null) listener.onConfirm();
    }

    public void setListener(UnlockSuccessDialog.UnlockListener listener) {
        this.listener = listener;
    }

    public void setImagePath(String path) {
        imagePath = path;
        // Same 100dp square as ShopDialog, but the last argument is Color.BLACK instead of -1.
        ImageLoader.getInstance().loadSvg(imagePath, image, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, Color.BLACK);
    }

    @Override
    public AlertDialog show() {
        // Each show builds a new dialog, so the button dismisses the one shown most recently.
        dialog = create();
        dialog.show();
        return dialog;
    }

    public interface UnlockListener {
        void onConfirm();
    }

}
