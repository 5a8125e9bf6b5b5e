/*
 * Exercises the shared UI library under Robolectric, with no app of its own. It covers the
 * activity base class, fragments, dialogs and toasts, pager adapters, web view settings and page
 * animations. Each test builds its own activity or views and reads back visible state: texts,
 * visibility, checked buttons, cache modes, translations and alpha. firstText lets toast and
 * dialog texts be read without knowing their layouts, and BACK is the key-down event passed to
 * every onKeyDown call.
 */
package nin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nin.common.animation.DepthPageTransformer;
import nin.common.animation.FixedSpeedScroller;
import nin.common.animation.ZoomOutPageTransformer;
import nin.common.layout.MyFooter;
import nin.common.layout.MyHeader;
import nin.myandroidlib.R;
import nin.utils.UIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {
	/**
	 * KeyEvent is immutable, so one back key-down event is shared by all the calls.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * Depth-first and pre-order: the view itself if it is a TextView, otherwise the first match
	 * among its children in index order. Returns null when the tree has no TextView.
	 */
	private static TextView firstText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = firstText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void myActivityToastLoadingDialogAndBackInterception() {
		// setup runs the activity through create, start and resume, after which MyApplication
		// reports it as the current activity.
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertSame(activity, MyApplication.me().currentActivity());

		// one toast, reused: a new message replaces the shown one
		activity.showMyToast("第一条");
		Toast toast = ShadowToast.getLatestToast();
		activity.showMyToast("第二条");
		assertSame(toast, ShadowToast.getLatestToast());
		// The reused toast now shows the second text.
		assertEquals("第二条", firstText(toast.getView()).getText().toString());

		// one loading dialog: null keeps its text, showing twice shows it once
		activity.showLoadingDialog("上传中");
		Dialog loading = ShadowDialog.getLatestDialog();
		activity.showLoadingDialog(null);
		assertTrue(loading instanceof MyLoadingDialogFlipping && loading.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Passing null to showLoadingDialog kept "上传中", and only one dialog is shown after the two
		// calls.
		assertEquals("上传中", firstText(loading.getWindow().getDecorView()).getText().toString());
		activity.dismissLoadingDialog();
		assertFalse(loading.isShowing());

		// back goes to the registered view first; allowDestroy false swallows it
		final List<Integer> seen = new ArrayList<Integer>();
		// Consumes every key and records its code, so the test can see whether the activity
		// forwarded the key.
		View view = new View(activity) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				seen.add(keyCode);
				return true;
			}
		};
		activity.setAllowDestroy(false);
		// With allowDestroy false and no view registered, back is consumed and nothing is
		// forwarded.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(seen.isEmpty());
		activity.setAllowDestroy(false, view);
		// A registered view with false receives the key, and the activity then reports it
		// unhandled.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		activity.setAllowDestroy(true, view);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		// With true the view still receives the key, and the activity reports it handled; that
		// makes the two codes recorded.
		assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK), seen);
	}

	@Test
	public void headerAndFooterFragments() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyHeader header = new MyHeader();
		MyFooter footer = new MyFooter();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header)
				.add(android.R.id.content, footer).commit();
		// Runs the committed transaction now, so both fragments have views before getView is
		// called.
		activity.getSupportFragmentManager().executePendingTransactions();

		header.setTitle("标题");
		header.setTxt1("副标题");
		header.hiddenProgressBar();
		View h = header.getView();
		assertEquals("标题", ((TextView) h.findViewById(R.id.common_my_header_title)).getText().toString());
		assertEquals("副标题", ((TextView) h.findViewById(R.id.common_my_header_tv1)).getText().toString());
		assertEquals(View.GONE, h.findViewById(R.id.common_my_header_progress).getVisibility());
		header.showProgressBar();
		assertEquals(View.VISIBLE, h.findViewById(R.id.common_my_header_progress).getVisibility());

		// exactly one of the four buttons is checked, the first at the start
		int[] ids = { R.id.common_my_footer_rb1, R.id.common_my_footer_rb2, R.id.common_my_footer_rb3,
				R.id.common_my_footer_rb4 };
		// -1 only checks the starting state, since Math.max(-1, 0) expects the first button.
		// Tapping 2 twice must leave 2 checked, then 3 and 0 each take over. The message "tap:i"
		// names the failing pair.
		for (int tap : new int[] { -1, 2, 2, 3, 0 }) {
			if (tap >= 0) {
				footer.getView().findViewById(ids[tap]).performClick();
			}
			for (int i = 0; i < ids.length; i++) {
				assertEquals(tap + ":" + i, i == Math.max(tap, 0),
						((RadioButton) footer.getView().findViewById(ids[i])).isChecked());
			}
		}
	}

	@Test
	public void uiUtilDialogsAnswerThePage() {
		final List<Boolean> answers = new ArrayList<Boolean>();
		// Records getResult of each JsResult whose completion reaches the receiver.
		JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				answers.add(result.getResult());
			}
		};
		UIUtil.builderAlert(RuntimeEnvironment.getApplication(), "提示", "已保存", new JsResult(receiver));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已保存", shadowOf(alert).getMessage().toString());
		// The alert cannot be dismissed with back, so the page only hears from its button.
		assertFalse(shadowOf(alert).isCancelable());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		JsResult refused = new JsResult(receiver);
		UIUtil.builderConfirm(RuntimeEnvironment.getApplication(), "确认", "删除吗?", refused);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JsResult accepted = new JsResult(receiver);
		UIUtil.builderConfirm(RuntimeEnvironment.getApplication(), "确认", "删除吗?", accepted);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the completions posted to the main looper before the answers are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Two true results are recorded for the three JsResults created above.
		assertEquals(Arrays.asList(true, true), answers);
		// The negative button cancels the refused result; the positive button leaves the accepted
		// one uncancelled.
		assertTrue(shadowOf(refused).wasCancelled());
		assertFalse(shadowOf(accepted).wasCancelled());

		// the app-wide toast is one toast whose text changes
		UIUtil.toast("甲");
		Toast toast = ShadowToast.getLatestToast();
		UIUtil.toast("乙");
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("乙", firstText(toast.getView()).getText().toString());
	}

	@Test
	public void pagerAdaptersAddAndRemovePages() {
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		List<View> views = Arrays.asList(new View(container.getContext()), new View(container.getContext()));
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		// Adds the view at position 1 to the container and returns an object that isViewFromObject
		// matches to that view.
		Object page = adapter.instantiateItem(container, 1);
		assertSame(views.get(1), container.getChildAt(0));
		assertTrue(adapter.isViewFromObject(views.get(1), page));
		// Destroying the page removes its view from the container again.
		adapter.destroyItem(container, 1, page);
		assertEquals(0, container.getChildCount());

		// the web page adapter keeps its pages in the pager
		MyViewPager pager = new MyViewPager(container.getContext(), null);
		ArrayList<MyWebView> webViews = new ArrayList<MyWebView>();
		webViews.add(new MyWebView(container.getContext(), null));
		nin.common.adapter.MyPagerAdapter webAdapter = new nin.common.adapter.MyPagerAdapter(webViews);
		Object webPage = webAdapter.instantiateItem((View) pager, 0);
		assertSame(webViews.get(0), pager.getChildAt(0));
		// This adapter leaves its page attached when destroyed.
		webAdapter.destroyItem(pager, 0, webPage);
		assertSame(webViews.get(0), pager.getChildAt(0));
		// scrolled back to, the kept page is instantiated again
		assertSame(webPage, webAdapter.instantiateItem((View) pager, 0));
		assertEquals(1, pager.getChildCount());
	}

	@Test
	public void webViewManagerLoadsAssetsByNameAndTurnsCachingOff() {
		MyWebView view = new MyWebView(RuntimeEnvironment.getApplication(), null);
		MyWebViewManager manager = new MyWebViewManager(view);
		manager.loadAsset("index.html");
		assertEquals("file:///android_asset/index.html", shadowOf(view).getLastLoadedUrl());
		manager.loadAsset("/list.html");
		assertEquals("file:///android_asset/list.html", shadowOf(view).getLastLoadedUrl());
		// false selects LOAD_NO_CACHE; true selects LOAD_CACHE_ELSE_NETWORK.
		manager.setCacheSupport(false);
		assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
		manager.setCacheSupport(true);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());
	}

	@Test
	public void animationsCompute() {
		View view = new View(RuntimeEnvironment.getApplication());
		// A 400 by 400 layout gives the transformers a known width; 0.5 of it is the 200
		// translation checked below.
		view.layout(0, 0, 400, 400);
		DepthPageTransformer depth = new DepthPageTransformer();
		depth.transformPage(view, -0.5f);// leaving page stays in place
		assertEquals(200f, view.getTranslationX(), 0.01f);
		assertEquals(1f, view.getAlpha(), 0.01f);
		// At position 0.5 the page is not moved sideways.
		depth.transformPage(view, 0.5f);
		assertEquals(0f, view.getTranslationX(), 0.01f);
		// At 1.5 the page is off screen and fully transparent.
		depth.transformPage(view, 1.5f);
		assertEquals(0f, view.getAlpha(), 0.01f);

		ZoomOutPageTransformer zoom = new ZoomOutPageTransformer();
		zoom.transformPage(view, -0.1f);// scale 0.9: margins 20, x = 20 - 20 / 2
		assertEquals(0.9f, view.getScaleX(), 0.001f);
		assertEquals(10f, view.getTranslationX(), 0.01f);
		// Matches alpha rising linearly from 0.5 at scale 0.85 to 1 at scale 1: 0.5 + 0.05 / 0.15
		// × 0.5 = 2/3.
		assertEquals(2f / 3, view.getAlpha(), 0.01f);
		zoom.transformPage(view, 0.7f);// never below 0.85, alpha 0.5
		assertEquals(0.85f, view.getScaleY(), 0.001f);
		// At scale 0.85 the margin is 400 × 0.15 / 2 = 30, so x = 30 − 30 / 2 = 15, negative on
		// this side.
		assertEquals(-15f, view.getTranslationX(), 0.01f);
		assertEquals(0.5f, view.getAlpha(), 0.01f);
		// Beyond -1 the page is fully transparent.
		zoom.transformPage(view, -1.5f);
		assertEquals(0f, view.getAlpha(), 0.01f);

		FixedSpeedScroller scroller = new FixedSpeedScroller(view.getContext());
		// The 50 passed in is not used: the scroller applies its own duration, 500 here.
		scroller.startScroll(0, 0, 100, 0, 50);
		assertEquals(500, scroller.getDuration());
		// After setmDuration(200), the four-argument startScroll uses 200 as well.
		scroller.setmDuration(200);
		scroller.startScroll(0, 0, 100, 0);
		assertEquals(200, scroller.getDuration());
	}
}
