/*
 * Receives one chosen string.
 */
package choice;

public interface ChoiceListener {
    void on(String str);
}
