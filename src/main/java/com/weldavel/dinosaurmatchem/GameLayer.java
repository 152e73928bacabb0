/*
 * Base for a background layer that is advanced by elapsed time and then drawn.
 */
package com.weldavel.dinosaurmatchem;

import android.graphics.Canvas;

public abstract class GameLayer {
	public abstract void update(long delta);
	public abstract void draw(Canvas canvas);
}
