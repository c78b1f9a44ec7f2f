package app.dialog;

import android.animation.TimeInterpolator;

public final class SquareInterpolator implements TimeInterpolator {

	public static final SquareInterpolator INSTANCE = new SquareInterpolator();

	public SquareInterpolator() {}

	@Override
	public final float getInterpolation(float input) {
		return input * input;
	}

}
