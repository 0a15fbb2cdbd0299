/*
 * Offers choices for an existing drawing file. Its thumbnail is loaded into the dialog, and the
 * edit, new, save and share buttons, plus the mask, all send clicks to one shared handler. That
 * handler passes the clicked view to the caller's listener, which tells the choices apart by view
 * id, and then closes the dialog.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.utils.ImageLoader;

public class NewOrContinueDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog dialog;
    private View.OnClickListener clickListener;

    public NewOrContinueDialog(Context context, String filePath) {
        super(context);
        initView( context, filePath);
    }

    private void initView(Context context, String filePath) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_or_continue, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        ImageLoader.getInstance().loadThumbnail(filePath, imageView, 0, 0);
        // A tap on the mask is forwarded like any button, so the listener can receive R.id.mask,
        // and the dialog closes either way.
        v.findViewById(R.id.mask).setOnClickListener(this);
        v.findViewById(R.id.dialog_edit).setOnClickListener(this);
        v.findViewById(R.id.dialog_new).setOnClickListener(this);
        v.findViewById(R.id.dialog_save).setOnClickListener(this);
        v.findViewById(R.id.dialog_share).setOnClickListener(this);
        setView(v);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dismiss. dialog stays null until show() has run, so clicks
        // before that only forward.
        if (clickListener != null) clickListener.onClick(v);
        if (dialog != null) dialog.dismiss();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        // The background behind the dialog is dimmed to 0.9.
        dialog.getWindow().setDimAmount(0.9f);
        dialog.show();
        return dialog;
    }
}
