/*
 * Shows an image fitted and centred in the view and zooms it with two fingers by changing the
 * image matrix. fitImage builds the fitted matrix. setImageBitmap and onSizeChanged reset scale to
 * 1 and refit. The scale listener multiplies the same matrix in place, so scale must stay in step
 * with the matrix relative to the fitted state.
 */
package cn.obbelix.ninandroidbase.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片控件：图片先按控件大小居中显示，
 * 双指缩放时在图片矩阵上以两指中点为中心缩放(1 到 4 倍)。
 */
public class ImageZoomView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float scale = MIN_SCALE;// 相对居中显示时的缩放倍数

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The MATRIX scale type is needed, otherwise the view ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping the product keeps scale within 1 to 4. For example, scale 3.5 and a
				// gesture factor of 1.5 give min(4, 5.25) = 4, so factor becomes 4 / 3.5 ≈ 1.14
				// rather than 1.5.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = target / scale;
				scale = target;
				// Back at 1, fitImage rebuilds the matrix instead of scaling it, which also
				// removes any offset left by earlier focus points.
				if (scale == MIN_SCALE) {
					fitImage();
				} else {
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		scale = MIN_SCALE;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scale = MIN_SCALE;
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1 && getParent() != null) {
			// 双指缩放时不让 ViewPager 翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		// Returning true keeps the later pointer events coming, and the detector needs them.
		return true;
	}

	/**
	 * 图片按控件大小等比缩放并居中
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Before layout the size is 0, so this returns early and onSizeChanged refits later.
		if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 540x540 image in a 1080x1920 view gets fit = min(2.0, 3.56) = 2.0 and is
		// shifted by (0, 420) to centre it vertically.
		float fit = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
		matrix.setScale(fit, fit);
		matrix.postTranslate((viewWidth - d.getIntrinsicWidth() * fit) / 2, (viewHeight - d.getIntrinsicHeight() * fit) / 2);
		setImageMatrix(matrix);
	}
}
