/*
 * Holds fixed lookup tables between lesson display names, internal keys and lower-case labels. It
 * also has helpers that build string keys from a letter and its category. getAccents returns a
 * fixed-size empty list, so callers asking for accents find none.
 */
package com.lorvoro.mozhi101.shared;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LessonCatalog {
    public static final HashMap<String, String> displayToKey = new HashMap<String, String>() {
        {
            put("Capital Letters", "english.capitalletters");
            put("Numbers", "english.numbers");
        }
    };
    public static final HashMap<String, String> keyToLabel = new HashMap<String, String>() {
        {
            put("english.capitalletters", "capital letters");
            put("english.numbers", "numbers");
        }
    };
    public static final HashMap<String, String> keyToDisplay = new HashMap<String, String>() {
        {
            put("english.capitalletters", "Capital Letters");
            put("english.numbers", "Numbers");
        }
    };

    public static List<String> getAccents() {
        return Arrays.asList(new String[0]);
    }

    /**
     * Builds accent_category_letter, or category_letter when accent is null, and swaps an accent
     * not in getAccents() for the first listed one. Both letter categories collapse to Letters and
     * spaces are kept, so ("A", "Capital Letters", null) gives "Letters_A".
     */
    public static String buildAccentKey(String letter, String category, String accent) {
        StringBuilder sb = new StringBuilder();
        if (accent != null) {
            List<String> accents = getAccents();
            if (!accents.contains(accent)) {
                accent = accents.get(0);
            }
            sb.append(accent);
            sb.append("_");
        }
        if (category.equals("Capital Letters") || category.equals("Small Letters")) {
            category = "Letters";
        }
        sb.append(category);
        sb.append("_");
        sb.append(letter);
        return sb.toString();
    }

    /**
     * Spaces in the category become underscores and no categories are merged, so ("A", "Capital
     * Letters") gives "Capital_Letters_A".
     */
    public static String buildKey(String letter, String category) {
        StringBuilder sb = new StringBuilder();
        sb.append(category.replace(' ', '_'));
        sb.append("_");
        sb.append(letter);
        return sb.toString();
    }
}
