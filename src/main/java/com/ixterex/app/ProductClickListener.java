/*
 * Acts as a click listener bound to one product. Its kind picks the MainActivity handler, which
 * receives the activity, that product and the clicked view.
 */
package com.ixterex.app;

import android.view.View;

public final class ProductClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Feed.Prod prod;

    public ProductClickListener(MainActivity activity, Feed.Prod prod, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.prod = prod;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 2 go to iPhone product, product and buy. Every other value goes to share.
        switch (this.kind) {
            case 0:
                MainActivity.onIphoneProductClick(this.activity, this.prod, view);
                return;
            case 1:
                MainActivity.onProductClick(this.activity, this.prod, view);
                return;
            case 2:
                MainActivity.onBuyClick(this.activity, this.prod, view);
                return;
            default:
                MainActivity.onShareClick(this.activity, this.prod, view);
                return;
        }
    }
}
