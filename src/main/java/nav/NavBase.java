/*
 * Abstract base that adds nothing to s, so subclasses inherit it unchanged.
 */
package nav;

import androidx.activity.s;

public abstract class NavBase extends s {
}
