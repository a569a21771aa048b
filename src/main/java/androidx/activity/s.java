/*
 * Empty abstract base at the root of the nav chain.
 */
package androidx.activity;

public abstract class s {
}
