/*
 * Converts a string to pinyin one char at a time through pinyin4j, using one shared output format
 * configured once in the private constructor; getInstance always returns that single instance.
 */
package com.example.android.shopkeeper.fragment_two.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音: each Chinese character becomes its pinyin (lower case, no tones, ü as v), every
 * other character is kept. Example: "红富士apple" gives "hongfushiapple".
 */
public class CharacterParser {
    /**
     * Created eagerly when the class loads, so the format is fully configured before any caller
     * can reach getSpelling.
     */
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null chs throws at toCharArray and an empty one yields "". Chars are UTF-16 units, so
        // a character outside the Basic Multilingual Plane arrives as two surrogates, neither with
        // a reading, and both are copied unchanged.
        for (char c : chs.toCharArray()) {
            String[] pinyin;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // pinyin4j raises this only for a rejected format combination; the fixed settings
                // above use no tone marks, and the exception is rethrown unchecked so getSpelling
                // declares none.
                throw new IllegalStateException(e);
            }
            // Characters without a reading (letters, digits, signs) come back as null.
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings keeps only the first, so the result can differ
                // from the reading that character has in context.
                buffer.append(pinyin[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
