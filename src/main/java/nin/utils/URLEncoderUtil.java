/*
 * Wraps URLEncoder.encode so callers need not catch its checked exception; an unsupported enc
 * returns "encode_error".
 */
package nin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncoderUtil {
    public static String encode(String str, String enc) {
        String strEncoder = "encode_error";
        try {
            strEncoder = URLEncoder.encode(str, enc);
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        return strEncoder;
    }
}
