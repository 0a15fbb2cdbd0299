/*
 * Builds a dark rating prompt with a custom layout and two buttons, like and feedback, which share
 * one click listener. The listener tells them apart by the button constant that DialogInterface
 * passes it. show creates and shows the dialog, then recolours both buttons.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixtafen.learn_to_draw.R;

public class EvaluateDialog extends AlertDialog.Builder {
    private AlertDialog dialog;

    public EvaluateDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.DarkDialog);
        initButtons(context, listener);
    }

    private void initButtons(Context context, DialogInterface.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(R.layout.evaluate_dialog, null);
        setView(v);

        setPositiveButton(R.string.like, listener);
        setNegativeButton(R.string.feedback, listener);
    }


    @Override
    public AlertDialog show() {
        dialog = create();
        dialog.show();
        // AlertDialog sets up its buttons when it is first shown, so the recolouring must follow
        // dialog.show(); a button that is missing is skipped.
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null) btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));
        btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (btn != null) btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));

        return dialog;
    }
}
