/*
 * Checks an ID card number in stages: validateCard trims and upper-cases the text, then sends it
 * to validate18 or validate15 by length, and any other length fails. Both paths share isDigits,
 * isProvince and isBirthDate. The 18-digit path then compares its last character with getCheckCode
 * over the first 17 digits. Each digit check runs before any Integer.parseInt, so the parses never
 * throw.
 */
package com.solvomex.sycz.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks mainland China resident ID card numbers: 18-digit numbers by province code, birth date
 * and the GB 11643 check digit, and old 15-digit numbers by province code and birth date.
 */
public class IDCardUtil {

    /**
     * WEIGHTS[i] multiplies digit i, and the weighted sum mod 11 indexes CHECK_CODES, so a
     * remainder of 2 gives 'X'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * Codes are compared as the integer value of the first two digits.
     */
    private static final int[] PROVINCE_CODES = {
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46,
            50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    /**
     * True when the text is a well-formed ID card number (surrounding spaces ignored, a final "x"
     * accepted for "X").
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a final 'x' match the 'X' used in validate18 and CHECK_CODES.
        String card = idCard.trim().toUpperCase();
        if (card.length() == 18) {
            return validate18(card);
        }
        if (card.length() == 15) {
            return validate15(card);
        }
        return false;
    }

    private static boolean validate18(String card) {
        String body = card.substring(0, 17);
        if (!isDigits(body)) {
            return false;
        }
        char last = card.charAt(17);
        if (!Character.isDigit(last) && last != 'X') {
            return false;
        }
        if (!isProvince(body.substring(0, 2))) {
            return false;
        }
        // Digits 6-9 are the year, 10-11 the month and 12-13 the day.
        if (!isBirthDate(Integer.parseInt(body.substring(6, 10)),
                Integer.parseInt(body.substring(10, 12)),
                Integer.parseInt(body.substring(12, 14)))) {
            return false;
        }
        return getCheckCode(body) == last;
    }

    private static boolean validate15(String card) {
        if (!isDigits(card) || !isProvince(card.substring(0, 2))) {
            return false;
        }
        // The two-digit year at positions 6-7 is read as 19xx, so "85" gives 1985.
        return isBirthDate(1900 + Integer.parseInt(card.substring(6, 8)),
                Integer.parseInt(card.substring(8, 10)),
                Integer.parseInt(card.substring(10, 12)));
    }

    /** The check digit for the first 17 digits. */
    private static char getCheckCode(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isProvince(String code) {
        int c = Integer.parseInt(code);
        for (int p : PROVINCE_CODES) {
            if (p == c) {
                return true;
            }
        }
        return false;
    }

    /** A real calendar date from 1900 up to today. */
    private static boolean isBirthDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // Calendar months are zero-based, hence month - 1, and the day is set to 1 so the month's
        // length is known before the day is checked; February 1900 gives 28.
        Calendar date = new GregorianCalendar(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        // The date is at midnight, so today's date passes and only later dates fail.
        return !date.after(Calendar.getInstance());
    }
}
