/*
 * Shows a pager of images given as URLs in the "imagePaths" extra, opening at the "index" extra.
 * Each page first shows the image decoded from its cached file in a private download directory, or
 * a placeholder, and gets a LoadImageTask that fills it from the memory cache, from that file, or
 * from a fresh HTTP download. Pages whose cached file cannot be decoded run a loading animation,
 * which onPageSelected and the task's completion manage. Page views in viewList keep the same
 * positions as imagePaths, and that shared index is what the tasks and the listener pass around.
 */
package cn.obbelix.ninandroidbase.imageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nin.common.MyApplication;
import nin.common.MyPagerAdapter;
import nin.myandroidbase.R;
import nin.utils.ImageLoaderUtil;

public class ImageViewPagerActivity extends Activity {
	
	View _layout = null;   
	private ViewPager _viewPager;
	private List<View> viewList;
	private TextView _pageText;
	private String[] imagePaths = null;
	/**
	 * Starting page; getInt yields 0 when the extras lack "index".
	 */
	private int index = 0;
	/**
	 * Last selected page, whose animation is cleared when another page is selected.
	 */
	private int preIndex = 0;
	private ImageLoaderUtil imageLoader;
	/**
	 * Static, so all instances share it, and each onCreate replaces it with a new set. Tasks are
	 * added before execute and remove themselves in onPostExecute.
	 */
	private static Set<LoadImageTask> taskCollection;
	/**
	 * Screen width in pixels, passed as the target width to every sampled decode.
	 */
	private int SCREEN_WIDTH;
	private int SCREEN_HEIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewpager);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.SCREEN_WIDTH = dm.widthPixels;
        this.SCREEN_HEIGHT = dm.heightPixels;        
        System.out.println("ImageViewPagerActivity create...");
        
        Bundle b = this.getIntent().getExtras();
		if(b != null){
			imagePaths = b.getStringArray("imagePaths");
			index = b.getInt("index");
		}
		MyApplication.me().addActivity(this);
		
		_pageText = (TextView)this.findViewById(R.id.page_text);
        //初始化viewpager
		_viewPager = (ViewPager)this.findViewById(R.id.view_pager);
		//清空视图列表
		viewList = new ArrayList<View>();			
		imageLoader = ImageLoaderUtil.getInstance();
		taskCollection = new HashSet<LoadImageTask>();
		
		//添加图片列表
		for(int i = 0; i < imagePaths.length; i ++){
			// Page i, its view and the task started with i all refer to imagePaths[i]. This first
			// decode runs on the main thread, before any download starts.
			String imagePath = this.getImagePath(imagePaths[i]);			
			Bitmap bitmap = ImageLoaderUtil.decodeSampledBitmapFromResource(imagePath, SCREEN_WIDTH);
			if(bitmap == null){
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
			}
			
			//添加水平布局
			View layout = LayoutInflater.from(this).inflate(R.layout.image_zoomview,null);
			ImageZoomView imageView = (ImageZoomView)layout.findViewById(R.id.image_zoomview);
			imageView.setImageBitmap(bitmap);
			//添加到列表
			viewList.add(layout);
			
			LoadImageTask task = new LoadImageTask();
			taskCollection.add(task);
			task.execute(i);
			
		}
		//初始化viewpageAdapter
		MyPagerAdapter adapter = new MyPagerAdapter(viewList);
		//绑定adapter
		_viewPager.setAdapter(adapter);		
		//设置当前页
		_viewPager.setCurrentItem(index);
		//设置页面滚动状态
		_viewPager.setEnabled(false);
		
		_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {				
			@Override
			public void onPageSelected(int arg0) {
				// Only pages with no decodable cached file animate; the previous page's animation
				// is cleared first.
				if(!checkImageExists(arg0)){
					View preView = viewList.get(preIndex);
					preView.clearAnimation();
					View view = viewList.get(arg0);
					showAnimation(view);
				}
				
				// Example: arg0 of 2 with five images shows "3/5".
				_pageText.setText((arg0+1)+"/"+imagePaths.length);
				preIndex = arg0;
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}
		});
		
		
		//判断本地是否已经下载过图片		
		if(!checkImageExists(index)){
			View view = viewList.get(index);
			this.showAnimation(view);
		}
		
		_pageText.setText((index+1)+"/"+imagePaths.length);
		preIndex = index;
        
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
            // Back is consumed and handed to the application's finishActivity; menu and search are
            // swallowed, and other keys get default handling.
            case KeyEvent.KEYCODE_BACK:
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
	
	/**
	 * Decodes the whole file (sampled to the screen width) just to test it, so a corrupt download
	 * counts as missing.
	 */
	private boolean checkImageExists(int index){
		boolean rtn = false;
		String imagePath = this.getImagePath(imagePaths[index]);
		
		//从本地文件解码bitmap对象
		Bitmap bitmap = ImageLoaderUtil.decodeSampledBitmapFromResource(imagePath, SCREEN_WIDTH);
		if(bitmap != null){
			rtn = true;
		}
		
		return rtn;
	}
	
	private void showAnimation(final View view){
		// Posting the start to the view's queue runs it on the UI thread after the work already
		// queued there.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_loading_animation);
		view.post(new Runnable() {				
			@Override
			public void run() {
				view.startAnimation(animation);	
			}
		});
	}
	
	private void clearAnimation(final View view){
		view.post(new Runnable() {				
			@Override
			public void run() {
				view.clearAnimation();
			}
		});
	}
	
	
	/**
	 * The local name is the url's hash followed by the text after the last "/", so two urls
	 * ending in the same name keep their own files. Creates the directory on first use.
	 */
	private String getImagePath(String imageUrl){
		//获取图片名称
		final int lastSlashIndex = imageUrl.lastIndexOf("/");
		final String imageName = Integer.toHexString(imageUrl.hashCode()) + "_" + imageUrl.substring(lastSlashIndex + 1);
		// getDir returns a private directory, so the exists check below recreates it only if it
		// has gone missing.
		final String imgDir = MyApplication.me().getDir("downloadImages", Context.MODE_PRIVATE).getAbsolutePath();
		
		File dirFile = new File(imgDir);
		if(!dirFile.exists()){			
			dirFile.mkdirs();
		}		
		String imagePath = imgDir + "/" + imageName;
		return imagePath;
	}
	
	/**
	 * 加载图片
	 * @param imageUrl
	 * @return  图片资源
	 */
	private Bitmap loadImage(String imageUrl) {
		//检查本地是否已经存在
		final String imagePath = getImagePath(imageUrl);
		File imgFile = new File(imagePath);
		// An existing file is never downloaded again; a failed earlier download left none.
		if(!imgFile.exists()){
			// downloadImage also decodes and caches. The file is decoded again below, so a bitmap
			// comes back only if the saved file decodes.
			this.downloadImage(imageUrl);
		}
		Bitmap bitmap = null;		
		if(imageUrl != null){
			bitmap = ImageLoaderUtil.decodeSampledBitmapFromResource(imgFile.getPath(), SCREEN_WIDTH);
			if(bitmap != null){
				imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
			}
		}
		return bitmap;
	}
	
	private void downloadImage(String imageUrl){
		// The storage state is only logged; the file goes to the private download directory
		// whatever the state is.
		boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);  							
		if (!sdExist) {// 如果不存在,			
			Log.d("TAG", "has no sdcard");
		} else {			
			Log.d("TAG", "monted sdcard");
		}
		
        HttpURLConnection conn = null;                
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File dwnFile = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Timeouts in milliseconds: 5 seconds to connect, 15 to read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            // Only the response body is read; output stays off, since enabling it would turn
            // the GET into a POST.
            conn.setDoOutput(false);            
            
            // This inner try owns the copy and the partial-file cleanup; the outer one catches a
            // malformed URL or a failure to open the connection.
            try {
                // 得到输入流
            	bis = new BufferedInputStream(conn.getInputStream());                
                // 获取字节数组
            	dwnFile = new File(getImagePath(imageUrl));
            	bos = new BufferedOutputStream(new FileOutputStream(dwnFile));
            	int size = 0;
            	byte[] buf = new byte[1024];
            	// Copies in 1024-byte chunks until the stream ends. On any exception the partial
            	// file is deleted, so the next view downloads it again.
            	while((size = bis.read(buf)) != -1){
            		bos.write(buf, 0, size);
            		bos.flush();
            	}
            	
            } catch (Exception e) {
                e.printStackTrace();
                if(dwnFile != null){
                	dwnFile.delete();
                }
            } finally{
            	try {
            		if(bis != null)
            			bis.close();
            		if(bos != null)
            			bos.close();
            		if(conn != null)
            			conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            
            //压缩图片，并加入缓存
            if(dwnFile != null){
            	Bitmap bitmap = ImageLoaderUtil.decodeSampledBitmapFromResource(dwnFile.getPath(), SCREEN_WIDTH);
    			if(bitmap != null){
    				imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
    			}
            }
            
        } catch (Exception e) {            
            e.printStackTrace();
        }
	}
	
	/**
	 * One task per page. doInBackground runs off the UI thread and looks up the URL in the memory
	 * cache before falling back to loadImage. onPostExecute runs on the UI thread, shows the
	 * result and stops the loading animation. A null result leaves the placeholder and any
	 * animation in place.
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap>{
		private String mImageUrl;
		private int mItemPosition;
		
		public LoadImageTask() {
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Kept in a field so onPostExecute can find the page view.
			mItemPosition = params[0];
			mImageUrl = imagePaths[mItemPosition];
			Bitmap bitmap = null;
			//从缓存中获取bitmap对象
			bitmap = imageLoader.getBitmapFromMemoryCache(mImageUrl);			
			if(bitmap == null){				
				//载入本地bitmap对象
				bitmap = loadImage(mImageUrl);
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {			
			if(bitmap != null){
				View view = viewList.get(mItemPosition);
				ImageZoomView imageView = (ImageZoomView)view.findViewById(R.id.image_zoomview);
				imageView.setImageBitmap(bitmap);
				view.clearAnimation();
			}
			// Runs whether or not a bitmap arrived.
			taskCollection.remove(this);
		}
		
	}
	
	
}
