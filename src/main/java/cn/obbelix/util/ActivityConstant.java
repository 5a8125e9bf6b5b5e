package cn.obbelix.util;

/**
 * Activity回调常量值
 * 
 * @ClassName: ActivityConstant
 */
public class ActivityConstant {
	/**
	 * 用户授权信息回调
	 */
	public static final int QQ_USER_INFO_HANDLER = 1012;// QQ
	/**
	 * Values are request or message codes, so each must differ from the others.
	 */
	public static final int XLWB_USER_INFO_HANDLER = 1022;// 新浪微博

	/**
	 * Messages with this what value are the only ones AppMain.myHandler forwards to the page's
	 * WeChat login callback.
	 */
	public static final int WX_USER_INFO_HANDLER = 1052;// 微信

	/**
	 * 拍照回调
	 */
	public static int PHOTO_GRAPH_ACTIVITY_RESULT = 0;// 0为选择图片，1为拍照

	/**
	 * 上传图片回调
	 */
	public static final int PICK_PHOTO = 1080;// 图片选择
}
