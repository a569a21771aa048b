/*
 * Holds a string helper that returns the last dot-separated segment of a name.
 */
package nav;

public abstract class NameUtils extends StringsBase {
    /** Devuelve el texto que sigue al último punto, o el texto entero si no hay ninguno. */
    public static String substringAfterLastDot(String str) {
        // "a.b.C" finds the dot at index 3 and gives "C". A trailing dot gives an empty string,
        // and an empty input gives back itself.
        int lastDot = str.lastIndexOf('.');
        if (lastDot == -1) {
            return str;
        }
        return str.substring(lastDot + 1);
    }
}
