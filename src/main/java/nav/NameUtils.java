/*
 * Holds a string helper that returns the last dot-separated segment of a name.
 */
package nav;

public abstract class NameUtils extends StringsBase {
    /** Devuelve el texto que sigue al último punto, o el texto entero si no hay ninguno. */
    public static String substringAfterLastDot(String str) {
        // "a.b.C" finds the dot at index 3 and gives "C". A trailing dot gives an empty string,
        // and an empty input gives back itself.
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf == -1) {
            return str;
        }
        String substring = str.substring(lastIndexOf + 1, str.length());
        return substring;
    }
}
