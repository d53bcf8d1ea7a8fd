package unnamed;

import java.util.regex.Pattern;

/**
 * Phone number format check.
 */
public class PhoneUtils {

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mobile number starting with 1 and then 3 to 9, e.g. 13800138000.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }
}
