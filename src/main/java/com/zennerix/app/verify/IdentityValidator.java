/*
 * Checks an ID number in a fixed order (present, format, province code, birth date, check digit)
 * and stops at the first failure, putting the reason in message. Only a number that passes every
 * step gets valid set, along with region, gender and age. checkName separately returns an error
 * text or an empty string. Both methods are static and keep no state.
 */
package com.zennerix.app.verify;

import java.util.Calendar;

/**
 * Checks of the real-name form: the 18-digit resident ID number (province code, birth date,
 * check digit) and the name.
 */
public final class IdentityValidator {
    /**
     * Weight of each of the first 17 digits in the check sum; index i belongs to digit i.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; a remainder of 2 requires a final X, and a remainder of
     * 0 a final 1.
     */
    private static final String CHECK_CODES = "10X98765432";
    /**
     * Parallel to PROVINCE_NAMES: the code at index i maps to the name at index i, so both arrays
     * must keep the same order and length.
     */
    private static final String[] PROVINCE_CODES = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
            "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
            "64", "65", "71", "81", "82"};
    private static final String[] PROVINCE_NAMES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海",
            "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    private IdentityValidator() {
    }

    public static IdentityCheckResult checkIdNumber(String idNo) {
        IdentityCheckResult r = new IdentityCheckResult();
        // Upper-casing lets a lowercase x pass as the last character.
        String id = idNo == null ? "" : idNo.trim().toUpperCase();
        if (id.isEmpty()) {
            r.message = "请填写身份证号";
            return r;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            r.message = "身份证号应为 18 位，末位可为数字或 X";
            return r;
        }
        String region = null;
        for (int i = 0; i < PROVINCE_CODES.length; i++) {
            if (PROVINCE_CODES[i].equals(id.substring(0, 2))) region = PROVINCE_NAMES[i];
        }
        if (region == null) {
            r.message = "证件号地区码无效";
            return r;
        }
        // Characters 7 to 14 hold the year, month and day; the format check already guarantees
        // digits, so parseInt cannot fail here.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // A non-lenient calendar rejects a day such as February 30 instead of rolling it into
        // March, but it only throws when fields are computed, hence the getTimeInMillis call.
        birth.setLenient(false);
        birth.clear();
        Calendar now = Calendar.getInstance();
        try {
            birth.set(year, month - 1, day);
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            r.message = "证件号中的出生日期无效";
            return r;
        }
        if (year < 1900 || birth.after(now)) {
            r.message = "证件号中的出生日期无效";
            return r;
        }
        int sum = 0;
        // Only the first 17 characters enter the sum, so a final X never reaches the digit
        // arithmetic.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            r.message = "证件号校验位不正确，请核对后重新输入";
            return r;
        }
        int age = now.get(Calendar.YEAR) - year;
        // One year is taken off before the birthday: born in month 8 and checked in month 3 of a
        // year 24 later gives 23.
        if (now.get(Calendar.MONTH) + 1 < month || now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day) {
            age--;
        }
        r.valid = true;
        r.region = region;
        // The 17th digit is odd for men and even for women.
        r.gender = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        r.age = age;
        return r;
    }

    /** Returns "" for an acceptable name: 2 to 20 Chinese characters, with · allowed inside. */
    public static String checkName(String name) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty()) return "请填写真实姓名";
        // The length counts the dots too, so two characters around one · make 3; a single
        // character fails because the pattern needs distinct first and last characters.
        if (!n.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,18}[\\u4e00-\\u9fa5]")) return "姓名需为 2-20 个汉字";
        return "";
    }
}
