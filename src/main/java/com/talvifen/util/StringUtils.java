/*
 * Static string helpers: numeric and decimal checks by regular expression, digit-run extraction, a
 * strong-password test, and int/double parsing that returns 0 instead of throwing.
 */
package com.talvifen.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isNumeric(String str) {
		return isNumeric(str, true);
	}

	/**
	 * 判断字符串是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str, boolean isContainHyphen) {
		if (str == null || "".equals(str.trim())) {
			return false;
		}

		String pattern = "^";
		if (isContainHyphen) {
			pattern += "-?";
		}
		// The pattern "[0-9]*" allows zero digits, so "-" alone passes when a hyphen is allowed.
		// Trimming is only used for the emptiness test, so " 5" fails.
		pattern += "[0-9]*$";

		return str.matches(pattern);
	}

	public static boolean isFloat(String str) {
		// "-1.5" splits into "-1" and "5" and passes; "1." yields one part and fails; ".5" fails
		// because its empty first part is rejected.
		if (str.contains(".")) {
			String[] parts = str.split("\\.");
			return (parts.length == 2 && isNumeric(parts[0]) && isNumeric(parts[1], false));
		}
		return false;
	}

	public static List<String> getNumbers(String content) {
		List<String> result = new ArrayList<String>();
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			result.add(matcher.group(0));
		}
		return result;
	}

	/**
	 * 强密码：至少8位，不含空白字符，且同时包含数字、字母和其他字符
	 */
	public static boolean isStrongPwd(String password) {
		// The lookaheads reject strings that are all digits, all non-digits, all letters, all
		// non-letters or all alphanumeric. "abc12345" fails, "abc1234!" passes.
		String regex = "^(?![0-9]+$)(?![^0-9]+$)(?![a-zA-Z]+$)(?![^a-zA-Z]+$)(?![a-zA-Z0-9]+$)[a-zA-Z0-9\\S]+$";
		return password.matches(regex) && password.length() > 7;
	}

	public static int parseInt(String number) {
		int num = 0;
		try {
			if (!PublicFunctions.isStringNullOrEmpty(number)) {
				// Malformed or out-of-range input is caught and gives 0; so does null or empty.
				num = Integer.valueOf(number);
			}
		} catch (Exception e) {
		}
		return num;
	}

	public static double parseDouble(String number) {
		double num = 0;
		try {
			if (!PublicFunctions.isStringNullOrEmpty(number)) {
				num = Double.valueOf(number);
			}
		} catch (Exception e) {
		}
		return num;
	}
}
