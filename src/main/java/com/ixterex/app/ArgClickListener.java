/*
 * Acts as a click listener carrying an untyped target and payload, which are cast according to
 * kind when a click arrives.
 */
package com.ixterex.app;

import android.view.View;

public final class ArgClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ArgClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // The casts are checked only at click time. Kind 0 needs a Pick and a String, kind 1 a
        // MainActivity and a Cat, and any other kind a MainActivity and a String, or a
        // ClassCastException is thrown.
        switch (this.kind) {
            case 0:
                MainActivity.onChipSelected((MainActivity.Pick) this.target, (String) this.payload, view);
                return;
            case 1:
                MainActivity.onCategoryClick((MainActivity) this.target, (Feed.Cat) this.payload, view);
                return;
            default:
                MainActivity.onSearchSuggestionClick((MainActivity) this.target, (String) this.payload, view);
                return;
        }
    }
}
