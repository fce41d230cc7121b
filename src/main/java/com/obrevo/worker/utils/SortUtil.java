/*
 * Builds sort keys that put mixed lists of numbers, Latin text and Chinese names into a natural
 * order, and sorts lists with them. getSortedStringWithZeroNum puts a class digit in front of the
 * name and pads every run of digits with zeros, so numbers compare by value. It then turns Chinese
 * characters into toneless pinyin, so plain String.compareTo can order the keys. sortStringList
 * and main sort through a comparator that rebuilds both keys on every comparison. A Collator-based
 * wrapper, a capitalize helper and a fixed fee list sit alongside.
 */
package com.obrevo.worker.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SortUtil {

    public static class SortedStringWrapper {
        /**
         * A single Chinese-locale Collator is shared by every wrapper; compareTo hands both
         * wrapped strings to it instead of comparing char codes.
         */
        private final static Collator cmpChinese = Collator.getInstance(Locale.CHINA);
        private final String sortedString;

        public SortedStringWrapper(String sortedString) {
            this.sortedString = sortedString;
        }

        public String getSortedString() {
            return sortedString;
        }

        public int compareTo(SortedStringWrapper another) {
            return cmpChinese.compare(sortedString, another.getSortedString());
        }
    }

    /**
     * 取得拼音字串
     */
    private static String getPinYin(String chi) throws BadHanyuPinyinOutputFormatCombination {
        char[] nameCh = chi.toCharArray();
        String pinYin = "";

        for (int j = 0; j < nameCh.length; j++) {
            // A fresh output format is built for each character. The library returns null for
            // characters that have no pinyin, such as digits, Latin letters and padding zeros, and
            // the else branch copies those through unchanged.
            String[] chArray = PinyinHelper.toHanyuPinyinStringArray(nameCh[j], getDefaultOutputFormat());
            if (chArray != null) {
                // 长是多音字，这里取第二个读音
                if (nameCh[j] == '长') {
                    pinYin += chArray[1];
                } else {
                    pinYin += chArray[0];
                }
            } else {
                pinYin += nameCh[j];
            }
        }
        return pinYin;
    }

    private static HanyuPinyinOutputFormat getDefaultOutputFormat() {
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Lowercase and without tone marks, so a reading like "zhang" compares alphabetically; ü
        // is written as "u:".
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        return defaultFormat;
    }

    /**
     * 用于格式化字符串，使字符串包含在数字等长高位补零
     *
     * @param name 数据源
     * @param len  空字符串时的补零长度
     * @return 格式化后的字符串
     */
    public static String getSortedStringWithZeroNum(String name, int len) {
        String newName = "";
        try {
            // Null becomes "" and surrounding spaces are dropped, so a whitespace-only name takes
            // the empty branch.
            name = StringUtil.blankStringOpt(name).trim();
            if (name.isEmpty()) {
                // With len 10 the empty key is "0" followed by ten zeros. Its leading "0" makes it
                // sort before every non-empty name.
                newName = "0" + getFilledStringWithZeroNum(name, len);
            } else if (name.matches("^[0-9].*")) {
                // The leading digit ranks the groups: digits first ("1"), then uppercase ("2"),
                // then lowercase ("3"), then everything else, including Chinese ("4"). For example
                // "S2" becomes "20000000002S"? No: "S2" becomes "2S0000000002".
                newName = "1" + getCycleFilledWithZeroNum(name, len);
            } else if (name.matches("^[A-Z].*")) {
                newName = "2" + getCycleFilledWithZeroNum(name, len);
            } else if (name.matches("^[a-z].*")) {
                newName = "3" + getCycleFilledWithZeroNum(name, len);
            } else {
                newName = "4" + getCycleFilledWithZeroNum(name, len);
            }

            // Pinyin is applied after padding, so "骏15" becomes "4骏0000000015" and then
            // "4jun0000000015", which sorts before "4jun0000000005"? No: "4jun0000000005" sorts
            // first because its padded number is smaller.
            newName = getPinYin(newName);
        } catch (Exception e) {
            // If anything throws, the key built so far is returned. This may be the padded but not
            // yet romanized form, or "".
            return newName;
        }
        return newName;
    }

    /**
     * 用于处理字符串，使字符串中包含的所有数字全部零填充
     */
    private static String getCycleFilledWithZeroNum(String name, int len) {

        // Each maximal run of digits is padded to ten characters, whatever len is. "101们是" becomes
        // "0000000101们是". A run already longer than ten digits is left as it is.
        Pattern numPattern = Pattern.compile("([0-9]+)");
        Matcher numMatcher = numPattern.matcher(name);
        StringBuffer sb = new StringBuffer();
        while (numMatcher.find()) {
            // The replacement text holds only digits, so appendReplacement finds no "$" or "\" to
            // interpret.
            numMatcher.appendReplacement(sb, getFilledStringWithZeroNum(numMatcher.group(), 10));
        }
        numMatcher.appendTail(sb);
        return sb.toString();
    }

    private static String getFilledStringWithZeroNum(String matchStr, int len) {
        StringBuilder newString = new StringBuilder(StringUtil.blankStringOpt(matchStr));
        // Zeros go in at the front until the length reaches len: "24" with len 10 gives
        // "0000000024". If the input is already len or longer, the loop never runs.
        for (int i = matchStr.length(); i < len; i++) {
            newString.insert(0, '0');
        }
        return newString.toString();
    }

    public static String capitalize(final String str) {
        final char[] buffer = str.toCharArray();
        // Expects a non-empty string. Only an ASCII lowercase first letter changes: subtracting 32
        // maps 'a' (97) to 'A' (65).
        if (buffer[0] >= 'a' && buffer[0] <= 'z') {
            buffer[0] -= 32;
        }
        return new String(buffer);
    }

    /**
     * test main
     */

    public static void main(String[] args) {
        try {
            List<String> list = new ArrayList<String>();

            list.add("");
            list.add("0");
            list.add("1");
            list.add("11");
            list.add("2");
            list.add("24");
            list.add("3");
            list.add("40");
            list.add("99");
            list.add("166");
            list.add("A栋");
            list.add("B栋");
            list.add("D栋");
            list.add("S1");
            list.add("S2");
            list.add("S3");
            list.add("丽景园1");
            list.add("丽景园2");
            list.add("丽景园6");
            list.add("张三");
            list.add("别墅2");
            list.add("别墅3东户");
            list.add("华景园4");
            list.add("别墅6");
            list.add("华景园2");
            list.add("帝16");
            list.add("帝景园1");
            list.add("地产大厦");
            list.add("豪1");
            list.add("收房9");
            list.add("骏5");
            list.add("骏15");
            list.add("骏7");
            list.add("骏景园2");
            list.add("骏景园4");
            list.add("101们是");

            // Demo run: sorts the sample names with the same key comparator and prints them, one
            // per line.
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return getSortedStringWithZeroNum(o1, 10).compareTo(getSortedStringWithZeroNum(o2, 10));
                }

            });
            for (String temp : list) {
                System.out.println(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //对字符串列表进行排序
    public static List<String> sortStringList(List<String> list) {
        try {
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // Both keys are recomputed, pinyin included, on every comparison, so sorting n
                    // items builds about 2·n·log n keys.
                    return getSortedStringWithZeroNum(o1, 10).compareTo(getSortedStringWithZeroNum(o2, 10));
                }

            });
            // The list passed in is sorted in place and returned. If an exception occurs it is
            // swallowed and the same list comes back.
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    public static List<String> getFeesList() {
        // Each call returns a new, modifiable list of the same five fee labels.
        List<String> list = new ArrayList<>();
        list.add("住宅物管费");
        list.add("商业物管费");
        list.add("写字楼物管费");
        list.add("公寓物管费");
        list.add("物业费补差");
        return list;
    }
}
