/*
 * Acts as a click listener bound to one guide. Its kind picks whether the home guide, read guide
 * or guide card handler of MainActivity receives the activity, the guide and the view.
 */
package com.ixterex.app;

import android.view.View;

public final class GuideClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final Feed.Guide guide;

    public GuideClickListener(MainActivity activity, Feed.Guide guide, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 have their own cases. Every other value opens through the guide card
        // handler.
        switch (this.kind) {
            case 0:
                MainActivity.onHomeGuideClick(this.activity, this.guide, view);
                return;
            case 1:
                MainActivity.onReadGuideClick(this.activity, this.guide, view);
                return;
            default:
                MainActivity.onGuideCardClick(this.activity, this.guide, view);
                return;
        }
    }
}
