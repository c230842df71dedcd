/*
 * Checks an email: null fails, surrounding spaces are trimmed, then the whole text must match one
 * local@domain pattern.
 */
package com.pririmex.utils;

import java.util.regex.Pattern;

/**
 * Input checks shared by the forms.
 */
public class Validation {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
