/*
 * Treats a null reference or a zero-length string as empty; a string of only spaces counts as
 * non-empty.
 */
package ir.meltavel.etodplus.Crypto.utils;

public class Strings
{

    public static boolean isNullOrEmpty(String input)
    {
        return input == null || input.isEmpty();
    }

}
