/*
 * Generates string ids from the current epoch milliseconds followed by up to three random digits,
 * encoded with BaseX. It can also recover the creation time from such an id.
 */
package io.welvitec.portal.util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.RandomUtils;

/***
 * ID 생성기
 *
 */
public class IDUtil {
    public static String generateImageId() throws Exception {
        return generateUniqueId();
    }

    public static String generateDataBasePrimaryKeyId() throws Exception {
        return generateUniqueId();
    }

    private static String generateUniqueId() throws Exception {
        // Values from 0 to 998 are appended without padding, so the number has 14 to 16 digits;
        // for example, millis 1700000000000 and random 42 give 170000000000042.
        String random = String.valueOf(RandomUtils.nextInt(0, 999));
        String original = System.currentTimeMillis() + random;
        BaseX bx = new BaseX(BaseX.DICTIONARY_LOWER_32);
        return bx.encode(new BigInteger(original));
    }

    public static String checkTimeFromId( String id) {
        BaseX bx = new BaseX(BaseX.DICTIONARY_LOWER_32);
        BigInteger decoded = bx.decode(id);
        String digits = String.valueOf(decoded);

        // leading 13 digits are the epoch millis the id was built from
        digits = digits.substring(0,13);
        long millis = Long.valueOf(digits);
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSS", Locale.getDefault(Locale.Category.FORMAT));
        return formatter.format(date);
    }
}
