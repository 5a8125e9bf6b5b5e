/*
 * Signs text as the Base64 of its MD5 digest, appending the stored md5Signiture to the text first
 * when it is set. check re-signs the content and compares the result with the given value using
 * MessageDigest.isEqual.
 */
package nin.utils.security;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class NewMD5Security implements Security {
  private String md5Signiture;

  @Override
  public boolean check(String content, String md5) throws SecurityException {
    final String expected = this.sign(content);
    // A null md5 yields false rather than an exception.
    return md5 != null
      && MessageDigest.isEqual(expected.getBytes(), md5.getBytes());
  }

  @Override
  public void setMd5Signiture(String md5Signiture) {
    this.md5Signiture = md5Signiture;
  }

  @Override
  public String sign(String content) throws SecurityException {
    if (md5Signiture != null) {
      return new String(Base64.encodeBase64(DigestUtils.md5((content + md5Signiture).getBytes())));
    } else {
      return new String(Base64.encodeBase64(DigestUtils.md5(content.getBytes())));
    }
  }
}
