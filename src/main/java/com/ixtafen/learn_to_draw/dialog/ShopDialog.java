/*
 * A dark purchase dialog that shows one image with two offers: buying that image, or buying
 * everything at a price the caller sets. Clicks go through onClick, which maps the button id to a
 * ShopListener call and then dismisses the dialog. The caller sets the image, price and listener,
 * may hide the single-image offer, and then calls show, which is where dialog is assigned.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.utils.ImageLoader;

public class ShopDialog extends AlertDialog.Builder implements View
        .OnClickListener {
    private AlertDialog dialog;
    private ImageView image;
    private String imagePath;
    private TextView priceView;
    private View purchaseView;
    private View purchaseImageText;
    private String price;
    private ShopDialog.ShopListener listener;

    public ShopDialog(Context context) {
        super(context, R.style.DarkDialog);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.shop_dialog, null);
        image = (ImageView) v.findViewById(R.id.purchase_img);
        purchaseView = v.findViewById(R.id.purchase_view);
        purchaseImageText = v.findViewById(R.id.purchase_img_text);

        // The purchase-all button serves as both the price label and the button.
        priceView = (TextView) v.findViewById(R.id.purchase_all_button);
        v.findViewById(R.id.purchase_all_button).setOnClickListener(this);
        // Video availability is checked once, at construction. If no video is ready then, the
        // image button stays disabled with no handler, even if a video becomes available later.
        if (SDKAgent.hasVideo()) {
            v.findViewById(R.id.purchase_img_button).setEnabled(true);
            v.findViewById(R.id.purchase_img_button).setOnClickListener(this);
        } else {
            v.findViewById(R.id.purchase_img_button).setEnabled(false);
        }


        setView(v);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // An id that matches neither case reaches no listener method but still dismisses the
            // dialog.
            switch (v.getId()) {
                case R.id.purchase_img_button:
                    listener.onPurchaseImage();
                    break;
                case R.id.purchase_all_button:
                    listener.onPurchaseAll();
                    break;
                default:
                    break;
            }
        }
        dialog.dismiss();
    }

    public void setListener(ShopDialog.ShopListener listener) {
        this.listener = listener;
    }

    public void setPrice(String price) {
        this.price = price;
        // The price text is written straight onto the purchase-all button.
        this.priceView.setText(price);
    }

    /**
     * Hides the single-image offer and its caption, leaving only the purchase-all option.
     */
    public void hidePurchaseViews() {
        purchaseView.setVisibility(View.GONE);
        purchaseImageText.setVisibility(View.GONE);
    }

    public void setImagePath(String path) {
        imagePath = path;
        // Loads the image into a 100dp square. The last argument is -1, where UnlockSuccessDialog
        // passes Color.BLACK.
        ImageLoader.getInstance().loadSvg(imagePath, image, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, -1);
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        dialog.show();
        return dialog;
    }

    public interface ShopListener {
        void onPurchaseImage();

        void onPurchaseAll();
    }

}
