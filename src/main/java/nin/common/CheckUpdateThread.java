/*
 * Background thread that fetches MyUpdateManager.CHECK_URL and reports the result to a Handler.
 * Code 400 forwards the response body. Any other code parses the body as version XML into
 * manager.remoteInfo and posts DOWN_INFO with it. Nothing is sent for a null URL or result, or
 * when no version code is parsed.
 */
package nin.common;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;

import nin.utils.HttpUtil;
import nin.utils.LogUtil;
import nin.utils.StringUtil;

final class CheckUpdateThread extends Thread {
	
	final MyUpdateManager manager;
	private final Handler handler;

	CheckUpdateThread(MyUpdateManager manager,Handler handler) {
		super();
		this.manager=manager;
		this.handler=handler;
	}

	/*
	 * （非 Javadoc）
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {

		if (null != MyUpdateManager.CHECK_URL) {
			HttpUtil.HttpResult httpResult = HttpUtil.httpAction(MyUpdateManager.CHECK_URL);
			if (null != httpResult) {
				// Only 400 takes this branch; every other status code, including other error
				// codes, goes on to XML parsing.
				if (400 == httpResult.getCode()) {
					Message result = new Message();
					result.what = httpResult.getCode();
					result.obj = httpResult.getContent();
					handler.sendMessage(result);
				} else {
					String versionXml = httpResult.getContent();
					manager.remoteInfo = MyUpdateManager.UpdateInfo.parseXml(new ByteArrayInputStream(
							versionXml.getBytes()));
					if (null == manager.remoteInfo || StringUtil.isBlank(manager.remoteInfo.getVersionCode())) {
						LogUtil.warn("MyUpdateManager", "远程服务器上获取不到版本信息。");
						return;
					}
					Message result = new Message();
					result.what = MyUpdateManager.DOWN_INFO;
					result.obj = manager.remoteInfo;
					handler.sendMessage(result);
				}
			}

		}
	}
	
}
