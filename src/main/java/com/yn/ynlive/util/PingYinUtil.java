package com.yn.ynlive.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin of Chinese names.
 */
public class PingYinUtil {

    /**
     * The first letter of each Chinese character's pinyin, other characters as they are, lower case.
     */
    public static String getFirstSpell(String s) {
        StringBuilder spell = new StringBuilder();
        if (s == null) {
            return "";
        }
        for (char c : s.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                spell.append(pinyin[0].charAt(0));
            } else {
                spell.append(Character.toLowerCase(c));
            }
        }
        return spell.toString();
    }
}
