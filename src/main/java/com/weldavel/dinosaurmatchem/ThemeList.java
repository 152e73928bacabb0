/*
 * Holds the selectable themes; the constructor fills the list with one dino theme. getCurrentTheme
 * returns the entry at selectedIndex, and resetIndex puts the selection back to the first entry.
 */
package com.weldavel.dinosaurmatchem;

import java.util.ArrayList;

public class ThemeList {
	private int selectedIndex;
	private ArrayList<Theme> themes;

	public class Theme {
		Theme(String name, String folder, String tileSet, int iconRes,
				int layerIndex, int layerId) {
			this.themeName = name;
			this.folder = folder;
			this.layerIndex = layerIndex;
			this.layerId = layerId;
			this.iconRes = iconRes;
			this.tileSet = tileSet;
		}

		public int layerIndex;
		public int layerId;
		public String themeName;
		public String folder;
		public String tileSet;
		public int iconRes;
	}

	public ThemeList() {
		selectedIndex = 0;
		themes = new ArrayList<Theme>();

		// layerIndex chooses the LayerHolder background (0 is the cloud layer) and layerId is
		// passed on to it.
		Theme theme = new Theme("dino", "dino",
				"dino", R.drawable.icon, 0, 4);
		themes.add(theme);
	}

	/**
	 * With one theme in the list, index 0 is the only valid selection.
	 */
	public Theme getCurrentTheme() {
		return themes.get(selectedIndex);
	}

	public void resetIndex(int index) {
		selectedIndex = 0;
	}
}
