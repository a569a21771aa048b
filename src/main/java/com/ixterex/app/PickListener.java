/*
 * Receives a chosen string from either pick interface and forwards it to MainActivity. Kind 0 sets
 * the iPhone family, and any other kind sets the condition.
 */
package com.ixterex.app;

import choice.ChoiceListener;

public final class PickListener implements MainActivity.Pick, ChoiceListener {
    public final int kind;
    public final MainActivity activity;

    public PickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void on(String str) {
        switch (this.kind) {
            case 0:
                MainActivity.setIphoneFamily(this.activity, str);
                return;
            default:
                MainActivity.setIphoneCond(this.activity, str);
                return;
        }
    }
}
