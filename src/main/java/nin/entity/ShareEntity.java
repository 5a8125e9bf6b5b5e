/*
 * Fixed once built: every field is set in the constructor and only getters are exposed, so a
 * share's content cannot change after creation.
 */
package nin.entity;

/**
 * 分享内容
 */
public class ShareEntity
{
	private String title;
	private String content;
	private String forwardUrl;
	private String imageUrl;
	/** 微信分享场景：0会话，1朋友圈 */
	private int shareWhat;

	public ShareEntity(String title, String content, String forwardUrl, String imageUrl, int shareWhat)
	{
		this.title = title;
		this.content = content;
		this.forwardUrl = forwardUrl;
		this.imageUrl = imageUrl;
		this.shareWhat = shareWhat;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getForwardUrl()
	{
		return forwardUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public int getShareWhat()
	{
		return shareWhat;
	}
}
