package org.bukkit;

// Stand-in for Bukkit's ChatColor: the two helpers that the plug-in calls.
public final class ChatColor {

    private static final String CODES = "0123456789abcdefklmnor";

    // altChar followed by a colour or format code becomes § and that code
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
