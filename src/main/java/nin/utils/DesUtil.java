/*
 * The key is built once per instance and reused, while each encrypt call creates a new Cipher.
 */
package nin.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * DES加密（DES/ECB/PKCS5Padding），密钥取给定文本UTF-8编码的前8个字节，结果为Base64文本
 */
public class DesUtil
{
	private SecretKey secretKey;

	public DesUtil(String key) throws Exception
	{
		// DESKeySpec needs at least 8 key bytes and throws InvalidKeyException for a shorter key.
		secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
	}

	/**
	 * 加密文本（UTF-8），返回Base64
	 */
	public String encrypt(String str) throws Exception
	{
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64.encodeBase64String(cipher.doFinal(str.getBytes("UTF-8")));
	}
}
