/*
 * Declares signing a string, checking a string against a signature, and setting the md5 signiture
 * value an implementation uses.
 */
package nin.utils.security;

public abstract interface Security {
	
	public abstract boolean check(String content, String md5)
			throws SecurityException;

	public abstract void setMd5Signiture(String signiture);

	public abstract String sign(String content) throws SecurityException;
}
