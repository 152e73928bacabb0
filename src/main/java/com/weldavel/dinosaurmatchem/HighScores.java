/*
 * Keeps two high-score tables of five name-and-score rows each, held in memory and mirrored in the
 * app-private file named scores. The constructor sets every row to --- and 0, then loadScores
 * overwrites rows in place from the file. addScore inserts a result in descending order and, only
 * when it made the table, writes both tables back. The file holds a version int of 1, then a score
 * and a UTF name for each row, table by table, so loadScores and saveScores must keep the same
 * order.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HighScores {
	private Activity activity;
	private ScoreTable[] tables;
	
	public class ScoreEntry {
		public String name;
		public int score;
		
		public ScoreEntry() {
			name = "";
			score = 0;
		}
	}

	public class ScoreTable {
		public ScoreEntry[] entries = new ScoreEntry[5];
		
		public ScoreTable() {
			entries[0] = new ScoreEntry();
			entries[1] = new ScoreEntry();
			entries[2] = new ScoreEntry();
			entries[3] = new ScoreEntry();
			entries[4] = new ScoreEntry();
		}
	}

	HighScores(Activity activity) {
		this.activity = activity;
		// Load high scores or create defaults
		tables = new ScoreTable[2];

		for (int t = 0; t < 2; t++) {
			tables[t] = new ScoreTable();
			for (int i = 0; i < 5; i++) {
				tables[t].entries[i].name = "---";
				tables[t].entries[i].score = 0;
			}
		}
		
		// Load high scores
		loadScores();
	}

	private void loadScores() {
		try {
			// A missing file leaves the defaults. If the version is not 1, nothing more is read.
			// If a read fails partway, rows already read keep their new values and later rows keep
			// their defaults.
			FileInputStream inputStream = activity.openFileInput("scores");
			DataInputStream dataStream = new DataInputStream(inputStream);
			int version = 0;
			try {
				version = dataStream.readInt();
				if (version == 1) {
					int tcount = tables.length;
					for(int i = 0; i < tcount; i++) {
						int count = tables[i].entries.length;
						for (int j = 0; j < count; j++) {
							tables[i].entries[j].score = dataStream.readInt();
							tables[i].entries[j].name = dataStream.readUTF();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dataStream.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			// This is normal the first time the user runs the game
		}
	}

	public int getScore(int scoreIndex, int row) {
		return tables[scoreIndex].entries[row].score;
	}

	/**
	 * Walks the rows from the top. The first row whose score is less than or equal to the new one
	 * takes it, and each later row gets the one above it, so the bottom row drops off. Example:
	 * adding 40 to [50, 40, 30, 0, 0] gives [50, 40 new, 40, 30, 0] and returns 1, so a tie ranks
	 * the newcomer higher. Returns -1 when no row is beaten.
	 */
	public int addScore(int scoreIndex, int score, String name) {
		int ret = -1;
		int count = tables[scoreIndex].entries.length;
		String carryName = "";
		int carryScore = 0;
		boolean dirty = false;
		for (int i = 0; i < count; i++) {
			if (!dirty) {
				if (score >= tables[scoreIndex].entries[i].score) {
					dirty = true;
					ret = i;
					carryName = tables[scoreIndex].entries[i].name;
					carryScore = tables[scoreIndex].entries[i].score;
					tables[scoreIndex].entries[i].name = name; 
					tables[scoreIndex].entries[i].score = score; 
				}
			} else {
				String t1 = tables[scoreIndex].entries[i].name;
				int t2 = tables[scoreIndex].entries[i].score;
				tables[scoreIndex].entries[i].name = carryName; 
				tables[scoreIndex].entries[i].score = carryScore; 
				carryName = t1;
				carryScore = t2;
			}
		}
		if (dirty) {
			saveScores(activity);
		}
		return ret;
	}

	public void saveScores(Activity activity) {
		try {
			FileOutputStream outputStream = activity.openFileOutput("scores",
					Context.MODE_PRIVATE);
			DataOutputStream outStream = new DataOutputStream(outputStream);
			try {
				outStream.writeInt(1);
				int tcount = tables.length;
				for(int i = 0; i < tcount; i++) {
					int count = tables[i].entries.length;
					for (int j = 0; j < count; j++) {
						outStream.writeInt(tables[i].entries[j].score);
						outStream.writeUTF(tables[i].entries[j].name);
					}
				}
				outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getName(int scoreIndex, int row) {
		return tables[scoreIndex].entries[row].name;
	}
}
