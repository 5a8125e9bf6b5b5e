/*
 * A plain mutable holder for a third-party login result. Every field is null until its setter is
 * called, and the getters return whatever was last set, without checks.
 */
package cn.obbelix.ninandroidbase.qq;

/**
 * 第三方登录(QQ、微博、微信)得到的用户信息
 */
public class LoginEntity {
	private String openId;// 用户唯一标识
	private String nickName;// 昵称
	private String loginType;// 登录类型，见 Config.LOGIN_TYPE_*
	/**
	 * Stored as given; no format is enforced here.
	 */
	private String sex;// 性别
	private String headImgUrl;// 头像地址

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
