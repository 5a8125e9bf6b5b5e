/*
 * Turns the view one full circle about a single axis chosen by Mode, around a pivot point in the
 * view's own coordinates. initialize creates the Camera that applyTransformation uses on every
 * frame, so no frame can be drawn before initialize has run.
 */
package nin.common.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 自定义旋转类
 * <pre>
 *  主要功能：
 *  1.旋转实现
 * </pre>
 */
public class AnimationRotate extends Animation {
	private Camera camera;
	private float pivotX;
	private float pivotY;

	private Mode mode;

	/**
	 * 构造方法
	 * 
	 * @param pivotX
	 *            旋转中心的X坐标
	 * @param pivotY
	 *            旋转中心的Y坐标
	 * @param mode
	 *            旋转模式[X,Y,Z]
	 */
	public AnimationRotate(float pivotX, float pivotY, Mode mode) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.mode = mode;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// The angle grows linearly with interpolated time: 0.25 gives 90 degrees and 1.0 gives a
		// full 360.
		final float degrees = 0.0f + 360 * interpolatedTime;
		final Matrix matrix = transformation.getMatrix();
		camera.save();

		if (mode == Mode.X)
			camera.rotateX(degrees);
		if (mode == Mode.Y)
			camera.rotateY(degrees);
		if (mode == Mode.Z)
			camera.rotateZ(degrees);

		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera rotation and back after it makes the
		// turn happen about (pivotX, pivotY) rather than the top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	/**
	 * 旋转模式[X,Y,Z]
	 * 
	 */
	public enum Mode {
		X, Y, Z
	}
}
