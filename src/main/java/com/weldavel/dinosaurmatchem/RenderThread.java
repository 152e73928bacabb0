/*
 * Runs the drawing loop on its own thread. Each pass takes frameLock, advances the game timer and
 * the board, calls tick when an update is pending or time is up, then draws the board and HUD onto
 * the surface canvas. setSize and requestUpdate take the same semaphore, so their changes never
 * land midway through a frame. Until setSize runs, cell sizes, spacing, scale and the HUD bitmaps
 * stay at their zero or null defaults.
 */
package com.weldavel.dinosaurmatchem;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class RenderThread extends Thread {
	// Set to true to end the render loop.
	private volatile boolean stopRequested = false;
	private boolean updatePending;
	private int viewWidth;
	private int viewHeight;
	private long lastUpdateTime = 0L;
	// A handle to the surface manager object we interact with. We use the
	// SurfaceHolder to get a Canvas.
	private SurfaceHolder surfaceHolder;
	private GameApplication application;
	private Bitmap hourglassBitmap;
	private Bitmap starBitmap;
	private int cellSpacingX;
	private int cellSpacingY;
	private int boardTop;
	/**
	 * Starts at 0; setSize sets it to 1 below 320 px wide, 2 below 480 and 3 otherwise. It chooses
	 * the bitmap scaling, the cell size and the HUD text size.
	 */
	private int scale;
	private int cellWidth;
	private int cellHeight;
	private long lastActionTime = 0L;
	private Handler handler;
	private int pendingLevel;
	private Semaphore frameLock;
	private Paint paint;

	RenderThread(SurfaceHolder sHolder, Handler handler, GameApplication app) {
		application = app;
		this.scale = 0;
		surfaceHolder = sHolder;
		this.handler = handler;
		updatePending = false;
		frameLock = new Semaphore(1);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	private Bitmap loadBitmap(String path) throws IOException {
		AssetManager assets = application.getApplicationContext().getAssets();
		InputStream inputStream = assets.open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Scale 2 shrinks the image to 55% and scale 1 to 40%, truncating; any other scale keeps
		// the asset size. Example: a 100 × 80 image at scale 1 becomes 40 × 32.
		if (scale == 2) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)(w * 0.55f), (int)(h * 0.55f), true);
			bitmap.recycle();
			bitmap = newBitmap;
		} else if (scale == 1) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)(w * 0.4f), (int)(h * 0.4f), true);
			bitmap.recycle();
			bitmap = newBitmap;
		}
		return bitmap;
	}

	private void drawBoard(Canvas canvas) {
		int ox = cellSpacingX / 2;
		int oy = cellSpacingY / 2;
		int yoff = boardTop + oy;
		application.game.acquireLock();
		TileBoard tileBoard = application.game.getBoard();
		Bitmap tileImage = tileBoard.getTileImage();
		ArrayList<Bitmap> tileList = tileBoard.getTileBitmaps();
		ArrayList<TileBoard.Tile> tileData = tileBoard.getTiles();
		tileBoard.draw(canvas);
		
		int ti = 0;
		if (tileImage != null) {
			if (tileData != null) {
				// Tiles are laid out row-major, 6 rows of 5, so the list needs at least 30
				// entries. Tiles with faceUp set are drawn with the single shared tileImage, and
				// the rest are skipped.
				for (int y = 0; y < 6; y++) {
					int row = yoff + (cellHeight * y) + y * cellSpacingY;
					for (int x = 0; x < 5; x++) {
						TileBoard.Tile tile = tileData.get(ti++);
						if(tile.faceUp) {
							int cell = cellWidth * x + ox;
							int cellOffset = x * cellSpacingX + cell;
							canvas.drawBitmap(tileImage, cellOffset, row, null);
						}
					}
				}
			}
		}
		int n = tileBoard.getFirstPick();
		if (n >= 0) {
			TileBoard.Tile tile = tileData.get(n);
			// A pick is drawn with its own face bitmap, indexed by tile value, at the spot the
			// grid loop uses. With cellWidth 90 and spacing 6, column 2 lands at 90 × 2 + 3 + 2 ×
			// 6 = 195.
			int x = n % 5;
			int y = n / 5;
			int cell = cellWidth * x + ox;
			int cellOffset = x * cellSpacingX + cell;
			int row = cellHeight * y + yoff;
			int rowOffset = y * cellSpacingY + row;
			Bitmap tileBitmap = tileList.get(tile.value);
			canvas.drawBitmap(tileBitmap, cellOffset, rowOffset, null);
		}
		n = tileBoard.getSecondPick();
		if (n >= 0) {
			TileBoard.Tile tile = tileData.get(n);
			int x = n % 5;
			int y = n / 5;
			int cell = cellWidth * x + ox;
			int cellOffset = x * cellSpacingX + cell;
			int row = cellHeight * y + yoff;
			int rowOffset = y * cellSpacingY + row;
			Bitmap tileBitmap = tileList.get(tile.value);
			canvas.drawBitmap(tileBitmap, cellOffset, rowOffset, null);
		}
		drawHud(canvas);
		application.game.releaseLock();
	}

	private void computeLayout() {
		switch (this.scale) {
		case 0:
		default:
			cellWidth = 90;
			cellHeight = 75;
			break;
		case 1:
			cellWidth = 46;
			cellHeight = 40;
			break;
		case 2:
			cellWidth = 60;
			cellHeight = 50;
			break;
		}
		try {
			hourglassBitmap = this.loadBitmap("ui/hourglass.png");
			starBitmap = this.loadBitmap("ui/gold_star.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		application.game.acquireLock();
		application.game.getBoard().setSizeMode(scale, viewWidth, viewHeight);
		application.game.releaseLock();
		// The width left after five cells is split into five gaps, and drawBoard's half-gap offset
		// puts half a gap at each edge. Example: width 400 at scale 2 gives (400 − 300) / 5 = 20.
		// Six rows of 50 plus six gaps total 420, so on a 600-high view excess is −180 and
		// boardTop is 90, which centres the grid.
		cellSpacingX = (viewWidth - (cellWidth * 5)) / 5;
		cellSpacingY = cellSpacingX;
		int totalHeight = (cellHeight * 6) + (cellSpacingY * 6);
		int excessHeight = totalHeight - viewHeight;
		boardTop = -(excessHeight / 2);
	}

	/**
	 * Draws the star with the score at top left and the level text, right-aligned in mode 2 and
	 * centred otherwise. Mode 1 adds the seconds left with an hourglass beside them, padded to two
	 * digits (7 shows as 07). The baseline is half the star height plus half the text size: a
	 * 40-px star with 28-px text gives 34.
	 */
	private void drawHud(Canvas canvas) {
		if (application != null && application.game != null) {
			if (starBitmap != null) {
				int gameMode = application.game.getMode();
				if (gameMode == 0) {
					return;
				}
				int score = application.game.getScore();
				float starHeight = starBitmap.getHeight();
				float starWidth = starBitmap.getWidth();
				float textSize = 28f;
				if (scale == 3) {
					textSize = 32f;
				} else if (scale == 1) {
					textSize = 14f;
				}
				float yoff = (starHeight / 2) + (textSize / 2);
				String msg = "";
				paint.setTextSize(textSize);
				// The colour goes back to yellow on every call, so the red used below ten seconds
				// does not carry into the next frame.
				paint.setColor(Color.YELLOW);
				canvas.drawBitmap(starBitmap, 2f, 0f, null);
				msg = Integer.toString(score);
				canvas.drawText(msg, starWidth, yoff, paint);
				msg = "Level: " + Integer.toString(application.game.getRoundCount());
				float w1 = paint.measureText(msg);
				if (gameMode == 2) {
					canvas.drawText(msg, viewWidth - w1 - 2f, yoff, paint);
				} else {
					canvas.drawText(msg, (viewWidth / 2f) - (w1 / 2f), yoff, paint);
				}
				if (gameMode == 1) {
					int seconds = application.game.getRemainingSeconds();
					if (seconds < 10) {
						msg = "0";
					} else {
						msg = "";
					}
					msg += Integer.toString(seconds);
					if (seconds < 10) {
						paint.setColor(Color.RED);
					}
					float w = paint.measureText(msg);
					float x = viewWidth - w - 6f;
					canvas.drawText(msg, x, yoff, paint);
					x -= starWidth;
					canvas.drawBitmap(hourglassBitmap, x, 0f, null);
				}
			}
		}
	}

	/**
	 * Sends message 0 to the handler when time runs out, or once getDelay() ms (750) have passed
	 * since the last requestUpdate, and clears updatePending so it fires once per request.
	 */
	private synchronized void tick() {
		if (application != null && application.game != null) {
			if (application.game.isTimeUp()) {
				lastUpdateTime = 0L;
				updatePending = false;
				handler.sendEmptyMessage(0);
			}
		}
		long delay = this.getDelay();
		lastUpdateTime = SystemClock.elapsedRealtime();
		// Sends a message once at least delay ms have passed since the last requestUpdate. Until
		// then updatePending stays true and each frame comes back here. Example: a request at 1000
		// ms fires on the first frame at or after 1750 ms.
		if (lastUpdateTime >= delay + lastActionTime) {
			updatePending = false;
			handler.sendEmptyMessage(0);
		}
	}

	private long getDelay() {
		switch (this.pendingLevel) {
		case 0:
		default:

		}
		return 750L;
	}

	/**
	 * run ends after the frame in progress.
	 */
	public synchronized void requestStop() {
		stopRequested = true;
	}

	/**
	 * Holds frameLock so the frame loop cannot read a half-set request. It is not synchronized: the
	 * frame loop calls tick while it holds frameLock.
	 */
	public void requestUpdate(int level) {
		try {
			frameLock.acquire();
			updatePending = true;
			this.pendingLevel = level;
			lastActionTime = SystemClock.elapsedRealtime();
			lastUpdateTime = 0L;
			frameLock.release();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setSize(int w, int h) {
		frameLock.acquireUninterruptibly();
		viewWidth = w;
		viewHeight = h;
		if (viewWidth < 320) {
			this.scale = 1;
		} else if (viewWidth < 480) {
			this.scale = 2;
		} else {
			this.scale = 3;
		}
		// computeLayout must run before setLayout, because setLayout hands the board the cell
		// size, spacing and boardTop that computeLayout just set. Holding frameLock keeps the loop
		// from drawing with half of them.
		this.computeLayout();
		application.game.acquireLock();
		application.game.getBoard().setLayout(cellWidth, cellHeight, cellSpacingX,
				cellSpacingY, boardTop);
		application.game.releaseLock();
		frameLock.release();
	}

	synchronized public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				frameLock.acquire();
				application.game.updateTimer();
				long delta = application.game.getDelta();
				application.game.getBoard().update(delta);
				if (updatePending || application.game.isTimeUp()) {
					tick();
				}
				// lockCanvas can return null when the surface is not ready. That frame is then not
				// drawn, but the timer and board have still advanced.
				Canvas canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					drawBoard(canvas);
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
				frameLock.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
