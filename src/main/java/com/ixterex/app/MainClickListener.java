/*
 * Acts as one click listener class shared by many views of MainActivity. The kind given at
 * construction picks which handler receives the click, along with the activity and the clicked
 * view.
 */
package com.ixterex.app;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 9 go to retry, privacy, legal, channel, refresh, iPhone tab, Telegram, about,
        // offline retry and home tab. Every other value, including negative ones, goes to the back
        // handler, so a new kind needs its own case before default.
        switch (this.kind) {
            case 0:
                MainActivity.onRetryClick(this.activity, view);
                return;
            case 1:
                MainActivity.onPrivacyClick(this.activity, view);
                return;
            case 2:
                MainActivity.onLegalClick(this.activity, view);
                return;
            case 3:
                MainActivity.onChannelClick(this.activity, view);
                return;
            case 4:
                MainActivity.onRefreshClick(this.activity, view);
                return;
            case 5:
                MainActivity.onIphoneTabClick(this.activity, view);
                return;
            case 6:
                MainActivity.onTelegramClick(this.activity, view);
                return;
            case 7:
                MainActivity.onAboutClick(this.activity, view);
                return;
            case 8:
                MainActivity.onOfflineRetryClick(this.activity, view);
                return;
            case 9:
                MainActivity.onHomeTabClick(this.activity, view);
                return;
            default:
                MainActivity.onBackClick(this.activity, view);
                return;
        }
    }
}
