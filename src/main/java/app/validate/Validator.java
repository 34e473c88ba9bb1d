/*
 * Checks strings against length, character and format rules and throws InvalidParameterException
 * with the caller's message when a rule fails. isProvince is the one method that returns a result
 * instead of throwing.
 */
package app.validate;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public class Validator {

    /**
     * The star lets an empty string pass; otherwise only CJK ideographs, ASCII letters and digits
     * are accepted.
     */
    private String NAME_PATTERN = "[\u4e00-\u9fa5a-zA-Z0-9]*";
    /**
     * Eleven digits: a 1, then 3, 5, 7 or 8, then nine more digits.
     */
    private String PHONE_PATTERN = "^[1][3578][0-9]{9}$";
    private String IDENTIFIER_PATTERN = "^[a-zA-Z0-9_]+";
    /**
     * Seven characters: an ideograph, an uppercase letter, then five characters that are uppercase
     * letters, digits or underscores.
     */
    private String PLATE_PATTERN = "[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}";
    private String PROVINCE_CHARS = "京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川黔贵滇藏陕甘青宁新台";
    private String NON_ASCII_PATTERN = "[^\\x00-\\xff]";

    public void validateLength(int min, int max, String name, String message) throws InvalidParameterException {
        if (min < 0 || max <= 0 || max < min || name == null) {
            throw new InvalidParameterException(message);
        }
        // Each character outside 0x00–0xFF counts as two. For example, "张三ab" becomes "****ab",
        // which has length 6. Invalid bounds or a null value also throw.
        String tmp = name.replaceAll(NON_ASCII_PATTERN, "**");
        if (tmp.length() < min || tmp.length() > max) {
            throw new InvalidParameterException(message);
        }
    }

    public void validateName(String name, String message) throws InvalidParameterException {
        if (!name.matches(NAME_PATTERN)) {
            throw new InvalidParameterException(message);
        }
    }

    public void validateEquals(String source, String target, String message) throws InvalidParameterException {
        if (!source.equals(target)) {
            throw new InvalidParameterException(message);
        }
    }

    /**
     * Only the first character is checked. An empty string is no province.
     */
    public boolean isProvince(String s) {
        return !s.isEmpty() && PROVINCE_CHARS.indexOf(s.substring(0, 1)) != -1;
    }

    public void validatePhone(String phone, String message) throws InvalidParameterException {
        if (!phone.matches(PHONE_PATTERN)) {
            throw new InvalidParameterException(message);
        }
    }

    public void validateNotEquals(String source, String target, String message) throws InvalidParameterException {
        if (TextUtils.equals(source, target)) {
            throw new InvalidParameterException(message);
        }
    }

    public void validatePlate(String plate, String message) throws InvalidParameterException {
        // The province check limits the first character to the listed abbreviations, which the
        // pattern alone does not do. A plate that starts with any other ideograph fails here.
        if (!this.isProvince(plate)) {
            throw new InvalidParameterException(message);
        }
        if (!plate.matches(PLATE_PATTERN)) {
            throw new InvalidParameterException(message);
        }
    }

    public void validateIdentifier(String identifier, String message) throws InvalidParameterException {
        if (!identifier.matches(IDENTIFIER_PATTERN)) {
            throw new InvalidParameterException(message);
        }
    }

    public void validateNotEmpty(String source, String message) throws InvalidParameterException {
        if (source == null || "".equals(source)) {
            throw new InvalidParameterException(message);
        }
    }
}
