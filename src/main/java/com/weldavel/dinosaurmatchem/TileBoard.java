/*
 * Holds the 30-tile memory grid of 5 columns by 6 rows, with the theme's tile bitmaps and its
 * background layer. reset deals a new board. pickTile turns touches into selections through
 * selectionState: 0 for none, 1 for a first pick, 2 for both picked. checkMatch settles a pair by
 * clearing faceUp on matched tiles, so a tile with faceUp set is still in play. reset must run
 * before setSizeMode, because loading the theme reads the theme that reset stores.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class TileBoard {
	private ArrayList<Tile> tiles = null;
	private ArrayList<Bitmap> tileBitmaps;
	private Bitmap tileImage;
	private int sizeMode;
	private int viewWidth;
	private int viewHeight;
	private int cellWidth;
	private int cellSpacingX;
	private int cellSpacingY;
	private int originY;
	private int cellHeight;
	private int firstPick;
	private int secondPick;
	private Context context;
	private LayerHolder layer;
	private ThemeList.Theme theme;
	private int selectionState;

	public class Tile {
		int value;
		boolean faceUp;
	}

	public TileBoard(Context c) {
		context = c;
		tiles = new ArrayList<Tile>();
		tileBitmaps = new ArrayList<Bitmap>();
		layer = null;
	}

	private Bitmap loadBitmap(String path) throws IOException {
		AssetManager assets = context.getAssets();
		InputStream inputStream = assets.open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		// Face bitmaps are scaled to the sizes RenderThread uses as cells: 60 × 50 in mode 2 and
		// 46 × 40 in mode 1. Other modes keep the asset size.
		if (sizeMode == 2) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 60, 50, true);
			bitmap.recycle();
			bitmap = newBitmap;
		} else if (sizeMode == 1) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 46, 40, true);
			bitmap.recycle();
			bitmap = newBitmap;
		}
		return bitmap;
	}

	// Load a theme
	private void loadTheme() {
		String folder = "themes/" + theme.themeName + "/";

		layer = new LayerHolder(theme.layerIndex, theme.layerId, context, viewWidth,
				viewHeight, this.sizeMode);
		tileBitmaps.clear();
		try {

		    String tileName = folder + "tile.png";
		    AssetManager assets = context.getAssets();
		    InputStream inputStream = assets.open(tileName);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (sizeMode == 2) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 60, 50, true);
				bitmap.recycle();
				bitmap = newBitmap;
			} else if (sizeMode == 1) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 46, 40, true);
				bitmap.recycle();
				bitmap = newBitmap;
			}
			tileImage = bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean foundTile = true;
		int i = 0;
		// Faces load as tiles/0.png, 1.png and so on until the first one fails to open, so they
		// must be numbered without gaps. The list size is the number of distinct values reset can
		// deal.
		while (foundTile) {
			try {
				Bitmap bitmap = loadBitmap(folder + "tiles/" + Integer.toString(i) + ".png");
				tileBitmaps.add(bitmap);
				i++;
			} catch (IOException e) {
				foundTile = false;
			}
		}
	}

	private boolean allMatched() {
		for (int idx = 0; idx < 30; ++idx) {
			if (tiles.get(idx).faceUp)
				return false;
		}
		return true;
	}

	/**
	 * Returns 0 when nothing is picked, 1 for a first pick, 2 for a second pick that matches the
	 * first, and 3 for one that does not. Touches are ignored while two tiles wait for checkMatch;
	 * so are cleared tiles and a second tap on the first pick.
	 */
	public int pickTile(int x, int y) {
		if (selectionState != 0 && selectionState != 1) {
			return 0;
		}
		int halfSpacingY = cellSpacingY / 2;
		// The touch is moved up by half a gap and must fall strictly inside the six-row band that
		// starts at originY.
		y -= halfSpacingY;
		if (y <= originY || y >= (originY + (cellHeight * 6) + (cellSpacingY * 5))) return 0;
		y -= originY;
		int col = 0;
		// Columns split at multiples of cellWidth + cellSpacingX. With 60 and 20, x = 170 passes
		// 80 and 160 but not 240, giving column 2.
		if (x > cellWidth + cellSpacingX)
			col = 1;
		if (x > (cellWidth + cellSpacingX) * 2)
			col = 2;
		if (x > (cellWidth + cellSpacingX) * 3)
			col = 3;
		if (x > (cellWidth + cellSpacingX) * 4)
			col = 4;
		int row = 0;
		if (y > cellHeight + cellSpacingY - halfSpacingY)
			row = 1;
		if (y > (cellHeight + cellSpacingY) * 2 - halfSpacingY)
			row = 2;
		if (y > (cellHeight + cellSpacingY) * 3 - halfSpacingY)
			row = 3;
		if (y > (cellHeight + cellSpacingY) * 4 - halfSpacingY)
			row = 4;
		if (y > (cellHeight + cellSpacingY) * 5 - halfSpacingY)
			row = 5;
		int idx = row * 5 + col;
		Tile tile = tiles.get(idx);
		int ret = 0;
		if (tile.faceUp) {
			if (selectionState == 0) {
				firstPick = idx;
				selectionState = 1;
				ret = 1;
			} else {
				if (idx != firstPick) {
					secondPick = idx;
					selectionState = 2;
					ret = 3;
					if (tiles.get(firstPick).value == tile.value) {
						ret = 2;
					}
				}
			}
		}
		return ret;
	}

	public Bitmap getTileImage() {
		return tileImage;
	}

	public void setSizeMode(int sizeMode, int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.sizeMode = sizeMode;
		loadTheme();
	}

	public void setLayout(int cellWidth, int cellHeight, int cellSpacingX,
			int cellSpacingY, int originY) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.cellSpacingX = cellSpacingX;
		this.cellSpacingY = cellSpacingY;
		this.originY = originY;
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

	public void reset(boolean hard, ThemeList.Theme theme) {
		selectionState = 0;
		tiles.clear();
		this.theme = theme;
		loadTheme();

		// How many different tiles are there?
		ArrayList<Integer> tileIndices = new ArrayList<Integer>();
		int count = this.tileBitmaps.size();
		for (int i = 0; i < count; ++i) {
			tileIndices.add(i);
		}

		// Shuffle them
		Collections.shuffle(tileIndices);

		// Hard mode deals 15 pairs, cycling through the shuffled values with i % size, so with
		// fewer than 15 faces some values appear four or more times; it needs at least one face
		// bitmap. The other branch deals seven groups of four plus one pair, 28 + 2 = 30 tiles,
		// and needs at least eight faces.
		if (hard) {
			int size = tileIndices.size();
			for (int i = 0; i < 15; i++) {
				Tile tile = new Tile();
				int value = tileIndices.get(i % size);
				tile.faceUp = true;
				tile.value = value;
				tiles.add(tile);
				tile = new Tile();
				tile.faceUp = true;
				tile.value = value;
				tiles.add(tile);
			}
		} else {
			for (int i = 0; i < 7; i++) {
				// Choose a tile value for a group of four
				int value = tileIndices.get(i);
				for(int n = 0; n < 4; n++) {
					Tile tile = new Tile();
					tile.faceUp = true;
					tile.value = value;
					tiles.add(tile);
				}
			}
			int value = tileIndices.get(7);
			for(int n = 0; n < 2; n++) {
				Tile tile = new Tile();
				tile.faceUp = true;
				tile.value = value;
				tiles.add(tile);
			}
		}

		Collections.shuffle(tiles);
		count = tiles.size();
		for (int i = 0; i < count; ++i) {
			tiles.get(i).faceUp = true;
		}
		secondPick = -1;
		firstPick = -1;
	}

	public ArrayList<Bitmap> getTileBitmaps() {
		return tileBitmaps;
	}

	public ArrayList<Tile> getTiles() {
		return tiles;
	}

	public boolean checkMatch() {
		// The state goes back to 0 before any check, so the picks stop being drawn whatever the
		// outcome.
		selectionState = 0;
		if (firstPick < 0 || firstPick >= 30)
			return false;
		if (secondPick < 0 || secondPick >= 30)
			return false;
		if (firstPick == secondPick)
			return false;
		Tile tile1 = tiles.get(firstPick);
		Tile tile2 = tiles.get(secondPick);
		if (tile1.value == tile2.value) {
			tile1.faceUp = false;
			tile2.faceUp = false;
			// True only when this match cleared the last tiles and so ended the board.
			return allMatched();
		}
		return false;
	}

	public int getFirstPick() {
		if (selectionState == 1 || selectionState == 2) {
			return firstPick;
		}
		return -1;
	}

	public int getSecondPick() {
		if (selectionState == 2) {
			return secondPick;
		}
		return -1;
	}
}
