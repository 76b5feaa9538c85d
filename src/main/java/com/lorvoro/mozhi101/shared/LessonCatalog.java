package com.lorvoro.mozhi101.shared;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LessonCatalog {
    /**
     * keyToDisplay must stay the exact inverse of displayToKey, and keyToLabel needs the same keys
     * as keyToDisplay.
     */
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
     * An accent not in getAccents is replaced by the first accent. With a null accent, no accent
     * prefix is written, e.g. ("01", "Capital Letters", null) gives "Letters_01".
     */
    public static String buildAccentKey(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        if (str3 != null) {
            List accents = getAccents();
            if (!accents.contains(str3)) {
                str3 = (String) accents.get(0);
            }
            sb.append(str3);
            sb.append("_");
        }
        // Capital and small letters share one key; spaces in other names are kept as they are.
        if (str2.equals("Capital Letters") || str2.equals("Small Letters")) {
            str2 = "Letters";
        }
        sb.append(str2);
        sb.append("_");
        sb.append(str);
        return sb.toString();
    }

    /**
     * Only spaces are replaced, e.g. ("03", "Capital Letters") gives "Capital_Letters_03".
     */
    public static String buildKey(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str2.replace(' ', '_'));
        sb.append("_");
        sb.append(str);
        return sb.toString();
    }
}
