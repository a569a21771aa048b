/*
 * Compares guides using the ordering picked by kind: 0 delegates to newestCategoryGuideFirst, and
 * any other value to newestGuideFirst, both on MainActivity.
 */
package com.ixterex.app;

import java.util.Comparator;

public final class GuideComparator implements Comparator<Feed.Guide> {
    public final int kind;

    public GuideComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Feed.Guide left, Feed.Guide right) {
        switch (this.kind) {
            case 0:
                return MainActivity.newestCategoryGuideFirst(left, right);
            default:
                return MainActivity.newestGuideFirst(left, right);
        }
    }
}
