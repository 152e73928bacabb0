/*
 * Paints a vertical two-colour gradient and draws cloud bitmaps that slide leftward across it. The
 * constructor calls loadImages, which calls createSpec to fix the cloud count, size, speed range
 * and gradient, then reads the bitmaps and runs update ahead of time. From then on update mutates
 * the shared cloud array and draw only renders it. Width and height must be set before loadImages
 * runs, because createSpec builds the gradient from height and update uses width.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Gradient backdrop with clouds that drift across it, the cloud count and speed set by scale.
 */
public class CloudBackground extends GameLayer {
	private int layerId;
	private int width;
	private int height;
	
	private ArrayList<Bitmap> images;
	private boolean vertical;
	private Paint paint;
	
	private LinearGradient gradient;
	private Random random;
	private Cloud[] clouds;
	
	private int cloudHeight;
	private int cloudWidth;
	private int baseSpeed;
	private int speedRange;
	
	/**
	 * One reusable cloud slot whose position is recomputed from elapsed milliseconds divided by
	 * period, so period is milliseconds per pixel; a slot that goes inactive is respawned on the
	 * next update.
	 */
	private class Cloud {
		long elapsed;
		int x;
		int y;
		int imageIndex;
		int period;
		boolean active;
	}
	
	private class CloudSpec {
		public String name;
		public int count;
	}
	
	public CloudBackground(Context context, int layer, int width, int height, int scale) {
		this.layerId = layer;
		this.width = width;
		this.height = height;
		
		this.images = new ArrayList<Bitmap>();
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.random = new Random();
		
		this.loadImages(context, scale);
		// The gradient only exists once loadImages has run createSpec, so this call has to come
		// after it.
		this.paint.setShader(this.gradient);
	}
	
	private CloudSpec createSpec(int scale) {
		CloudSpec spec = new CloudSpec();
		
		spec.name = "clouds";
		
		this.cloudWidth = 451;
		this.cloudHeight = 298;
		this.vertical = false;
		
		// Scale picks the cloud count and a period range of baseSpeed to baseSpeed+speedRange-1:
		// scale 1 gives 4 clouds at 26 to 40 ms per pixel, scale 2 gives 5 at 36 to 65, and any
		// other value gives 6 at 35 to 74.
		if (scale == 1) {
			spec.count = 4;
			this.baseSpeed = 26;
			this.speedRange = 15;
		}
		else if (scale == 2) {
			spec.count = 5;
			this.baseSpeed = 36;
			this.speedRange = 30;
		}
		else {
			spec.count = 6;
			this.baseSpeed = 35;
			this.speedRange = 40;
		}
		
		this.gradient = new LinearGradient(0, 0, 0, this.height, Color.parseColor("#FF071643"), Color.parseColor("#FF1b842c"), Shader.TileMode.CLAMP);
		return spec;
	}
	
	private void loadImages(Context context, int scale) {
		this.images.clear();
		
		// 691 steps of 50 ms pre-simulate about 34.5 seconds of drift.
		int frames = 691;
		int i;
		CloudSpec spec = this.createSpec(scale);
		
		String path = "backgrounds/" + spec.name + "/";
		boolean loaded = true;
		this.clouds = new Cloud[spec.count];
		int count = 0;
		
		for (i = 0; i < spec.count; ++i) {
			this.clouds[i] = new Cloud();
			this.clouds[i].active = false;
		}
		
		// Load numbered images until one is missing
		while (loaded) {
			try {
				InputStream str = context.getAssets().open(path + Integer.toString(count) + ".png");
				Bitmap bitmap = BitmapFactory.decodeStream(str);
				str.close();
				this.images.add(bitmap);
				++count;
			}
			catch (IOException e) {
				loaded = false;
			}
		}
		
		// Run the simulation ahead so clouds are already spread across the scene
		for (i = 0; i < frames; ++i) {
			this.update(50);
		}
	}
	
	@Override
	public void update(long delta) {
		if (delta > 0 && this.width > 0) {
			int count = this.clouds.length;
			int imageCount = this.images.size();
			int i = 0;
			
			if (this.vertical == true) {
				for (i = 0; i < count; ++i) {
					if (this.clouds[i].active == true) {
						this.clouds[i].elapsed += delta;
						// In vertical mode clouds rise from the bottom edge and are retired once
						// they are more than cloudHeight above the top.
						this.clouds[i].y = (int)(this.height - (this.clouds[i].elapsed / this.clouds[i].period));
						if (this.clouds[i].y < -this.cloudHeight) {
							this.clouds[i].active = false;
						}
					}
					else {
						this.clouds[i].active = true;
						this.clouds[i].y = this.height;
						this.clouds[i].x = this.random.nextInt(this.width) - this.cloudWidth / 2;
						this.clouds[i].imageIndex = this.random.nextInt(imageCount);
						this.clouds[i].period = this.random.nextInt(this.speedRange) + this.baseSpeed;
						this.clouds[i].elapsed = 0;
					}
				}
			}
			else {
				for (i = 0; i < count; ++i) {
					if (this.clouds[i].active == true) {
						this.clouds[i].elapsed += delta;
						// Example: with period 26 and elapsed 2600 ms the cloud sits 100 pixels
						// left of the right edge; it is retired once x drops below -cloudWidth,
						// when it has fully left the view.
						this.clouds[i].x = (int)(this.width - (this.clouds[i].elapsed / this.clouds[i].period));
						if (this.clouds[i].x < -this.cloudWidth) {
							this.clouds[i].active = false;
						}
					}
					else {
						this.clouds[i].active = true;
						this.clouds[i].x = this.width;
						// The spawn row runs from -cloudHeight/2 to height-1-cloudHeight/2, so a
						// cloud may be half clipped at the top or bottom.
						this.clouds[i].y = this.random.nextInt(this.height) - this.cloudHeight / 2;
						this.clouds[i].imageIndex = this.random.nextInt(imageCount);
						this.clouds[i].period = this.random.nextInt(this.speedRange) + this.baseSpeed;
						this.clouds[i].elapsed = 0;
					}
				}
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The gradient fill is drawn first so the clouds overlay it.
		canvas.drawRect(0, 0, this.width, this.height, this.paint);
		
		int count = this.clouds.length;
		for (int i = 0; i < count; ++i) {
			if (this.clouds[i].active == true) {
				canvas.drawBitmap(this.images.get(this.clouds[i].imageIndex), this.clouds[i].x, this.clouds[i].y, null);
			}
		}
	}
}
