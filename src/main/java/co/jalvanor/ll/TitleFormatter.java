/*
 * Joins two strings as "part1 - part2"; a null part prints as "null".
 */
package co.jalvanor.ll;

public final class TitleFormatter {
    public static String formatTitle(String part1, String part2) {
        return String.format("%s - %s", part1, part2);
    }
}
