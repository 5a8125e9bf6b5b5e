/*
 * Holds the cookie name as one shared constant.
 */
package cn.obbelix.wisdom;

public final class AppConst {
	public static final String COOKIE_NAME = "my_cookie";
}
