/*
 * Shows a single file in a WebView with plugins enabled, taking its location from the "url" intent
 * extra. A marker in that extra ("assets:", "sdcard:" or "app:") picks a base directory, and
 * resolveInside confines the text after the marker to that base before it is loaded as a file URL.
 * A scan of installed packages only logs whether a matching player package is present. The WebView
 * and its parent layout are held in fields so onDestroy and the back key can detach and destroy
 * the view.
 */
package cn.obbelix.ninandroidbase.flashView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import nin.common.MyApplication;
import nin.myandroidbase.R;

public class FlashViewActivity extends Activity {
	
	WebView wview = null;
	RelativeLayout _layout = null;   

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_view);
        _layout = (RelativeLayout)findViewById(R.id.relativeLayout_flash_view);
        
        // Stays null when the intent has no extras or no "url" key.
        String url = null;
		Bundle b = this.getIntent().getExtras();
		if(b != null){
			url = b.getString("url");
		}
		MyApplication.me().addActivity(this);
        
		//检测是否安装adobe flash player
		List<PackageInfo> lsPackageInfo = this.getPackageManager().getInstalledPackages(0);
		// The result is only printed; loading goes ahead either way.
		boolean hasAdobePlayer = false;
		for(PackageInfo pi : lsPackageInfo){
			if(pi.packageName.contains("com.adobe.flashplayer")){
				hasAdobePlayer = true;
				break;
			}
		}
		if(hasAdobePlayer){
			System.out.println("flashplayer ready");
		}else{			
			System.out.println("flashplayer not found");
		}
		wview = (WebView)this.findViewById(R.id.flash_view);
		wview.getSettings().setPluginsEnabled(true);
		wview.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		if(url.contains("assets:")){
			//assets.[assets/test.swf]
			String assetPath = resolveInside("/android_asset", url.split("assets:")[1]);
			if(assetPath != null){
				wview.loadUrl("file://" + assetPath);
			}
		}
		if(url.contains("sdcard:")){
			//sdcard.[test.swf]
			String sdPath = resolveInside(Environment.getExternalStorageDirectory().getAbsolutePath(), url.split("sdcard:")[1]);
			if(sdPath != null){
				wview.loadUrl("file://" + sdPath);
			}
		}
		if(url.contains("app:")){
			//url:[app:test/avatar.swf]  //命名规范： app:文件夹名/文件名
			String folderAndFile = url.split("app:")[1];
			//获取二级目录
			String folder = folderAndFile.substring(0, folderAndFile.indexOf("/"));
			//获取文件名
			String fileName = folderAndFile.substring(folderAndFile.indexOf("/")+1, folderAndFile.length());
			//获取文件路径
			String folderPath = MyApplication.me().getDir(folder, Context.MODE_PRIVATE).getAbsolutePath();			
			String appPath = resolveInside(folderPath, fileName);
			if(appPath != null){
				wview.loadUrl("file://"+appPath);
			}
		}

    }  

	/**
	 * Returns the canonical path of relative under base, or null if the path leaves base or
	 * canonicalizing throws; a null result makes the caller skip loading. Example: base "/sdcard"
	 * with relative "../etc/x" resolves to "/etc/x", which fails both tests.
	 */
	private static String resolveInside(String base, String relative) {
		try {
			File baseDir = new File(base).getCanonicalFile();
			File target = new File(baseDir, relative).getCanonicalFile();
			String basePath = baseDir.getPath();
			// The trailing separator keeps a sibling such as "/sdcard2" from passing as inside
			// "/sdcard".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			String targetPath = target.getPath();
			if (targetPath.equals(basePath) || targetPath.startsWith(prefix)) {
				return targetPath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before it is destroyed.
		_layout.removeView(wview);
		wview.removeAllViews();
		wview.destroy();
		MyApplication.me().finishActivity(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
        switch( keyCode )
        {
            // Back tears down the WebView as onDestroy does and returns true; menu and search are
            // swallowed.
            case KeyEvent.KEYCODE_BACK:
            	_layout.removeView(wview);
        		wview.removeAllViews();
        		wview.destroy();
        		MyApplication.me().finishActivity();
                break;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                break;
                
            default:
                bool = super.onKeyDown(keyCode, event); // Default key event processing
        }
        return bool;
	}

	
}
