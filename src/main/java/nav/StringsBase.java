/*
 * Abstract base that adds nothing to NavBase, so NameUtils inherits it unchanged.
 */
package nav;

public abstract class StringsBase extends NavBase {
}
