/*
 * Shows the app's rating dialog and sends its buttons either to the store page or to a feedback
 * e-mail.
 */
package com.ixtafen.learn_to_draw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.dialog.EvaluateDialog;

public class DialogUtils {
    /**
     * Shows the rating dialog: "like" opens the app's store page, "feedback" an e-mail to the
     * author. Returns the shown dialog.
     */
    public static Dialog showDialog(final Activity activity) {
        EvaluateDialog dialog = new EvaluateDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Any button other than the positive one takes the e-mail branch; the market URI
                // opens the store listing for this app's own package.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                } else {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                }
                // If no installed app handles the store link or the mail, the exception is caught
                // and printed, so the tap does nothing instead of crashing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        return dialog.show();
    }
}
