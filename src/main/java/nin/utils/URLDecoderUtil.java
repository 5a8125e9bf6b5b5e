/*
 * Wraps URLDecoder.decode so callers need not catch its checked exception; an unsupported enc
 * returns "decode_error".
 */
package nin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLDecoderUtil {
    public static String decode(String str, String enc){
        String strDecoder = "decode_error";
        try {
            strDecoder = URLDecoder.decode(str, enc);
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        return strDecoder;
    }
}
