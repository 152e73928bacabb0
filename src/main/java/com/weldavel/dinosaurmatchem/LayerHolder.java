/*
 * Wraps an optional GameLayer chosen by layerIndex. Index 0 builds a CloudBackground with the
 * given id, size and scale; any other index leaves no layer, and update and draw then do nothing.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.graphics.Canvas;

public class LayerHolder {
	GameLayer layer;
	
	public LayerHolder(int layerIndex, int layerId, Context context, int width, int height, int scale) {
		switch (layerIndex) {
		case 0:
			layer = new CloudBackground(context, layerId, width, height, scale);
			break;
		default:
			layer = null;
			break;
		}
	}
	
	public void update(long deltaTime) {
		if (layer != null) {
			layer.update(deltaTime);
		}
	}
	
	public void draw(Canvas canvas) {
		if (layer != null) {
			layer.draw(canvas);
		}
	}
}
