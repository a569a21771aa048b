/*
 * An action without arguments or result, run by the back callback that z_2 builds.
 */
package func;

public interface Action {
    void run();
}
