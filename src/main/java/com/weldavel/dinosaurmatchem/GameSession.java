/*
 * Runs one play session, tracking score, round count, time budget, mode and player name around a
 * TileBoard, with sounds and high scores. A caller sets mode and level, calls resetGame, feeds
 * taps to onMatch, ticks the clock with startTimer then updateTimer, and polls isFinished, which
 * may advance rounds itself; saveScore then records the result. Mode 0 ends when the board's
 * checkMatch returns true, mode 1 adds a round on each such result until time runs out, and other
 * modes end after round 5.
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
import java.util.concurrent.Semaphore;

public class GameSession {
	public ThemeList themes;
	public boolean gameOver;
	public HighScores scores;
	public int rank;
	
	private int mode;
	private int level;
	private int roundCount;
	private int score;
	
	private GameApplication application;
	private String playerName;
	
	private TileBoard board;
	private SoundManager sounds;
	
	private long timeLimit;
	private long elapsed;
	private long lastTick;
	private long delta;
	
	/**
	 * One-permit semaphore used as a non-reentrant mutex: code already holding it must not call
	 * resetGame or isFinished, which acquire it again and would block.
	 */
	private Semaphore lock;
	private boolean roundStarted;
	
	public GameSession(GameApplication application, Activity activity) {
		Context context = activity.getBaseContext();
		this.scores = new HighScores(activity);
		this.sounds = new SoundManager();
		this.sounds.init(context);
		this.sounds.load(1, R.raw.click_a);
		this.sounds.load(2, R.raw.good);
		this.themes = new ThemeList();
		this.lock = new Semaphore(1);
		this.level = 1;
		this.mode = 0;
		
		this.application = application;
		this.playerName = "Player";
		loadPlayerName();
		this.board = new TileBoard(context);
		this.roundStarted = false;
	}
	
	private void playClick() {
		if (this.application.settings.soundOn) {
			this.sounds.play(1);
		}
	}
	
	private void playGood() {
		if (this.application.settings.soundOn) {
			this.sounds.play(2);
		}
	}
	
	/**
	 * A missing file, or one with another version, leaves the default name.
	 */
	private void loadPlayerName() {
		try {
			FileInputStream fis = application.getApplicationContext().openFileInput("plyinfo");
			DataInputStream reader = new DataInputStream(fis);
			
			try {
				// The file starts with a format version; only version 1 is understood
				if (reader.readInt() == 1) {
					this.playerName = reader.readUTF();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					reader.close();
				}
				catch (IOException e) {
				}
			}
		}
		catch (FileNotFoundException e) {
		}
	}
	
	public void resetGame() {
		this.acquireLock();
		this.advanceRound(false);
		this.releaseLock();
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setPlayerName(String name) {
		if (name == null || name.length() <= 0) {
			this.playerName = "Player";
		}
		else {
			this.playerName = name;
		}
		
		this.savePlayerName();
	}
	
	/**
	 * false starts a fresh game with 90 s, score 0 and round 1. true adds time that shrinks as
	 * rounds go on: rounds 2 and 3 add 75 s, rounds up to 7 add 60, up to 11 add 50, up to 29 add
	 * 40, then 30. elapsed is not reset, so the limit is a running total; round 2 allows 165 s
	 * counted from the reset.
	 */
	public void advanceRound(boolean advance) {
		if (advance == false) {
			this.gameOver = false;
			this.roundStarted = true;
			this.timeLimit = 90;
			this.elapsed = 0;
			this.score = 0;
			this.roundCount = 1;
		}
		else {
			this.roundCount += 1;
			if (this.roundCount < 4) {
				this.timeLimit += 75;
			}
			else if (this.roundCount < 8) {
				this.timeLimit += 60;
			}
			else if (this.roundCount < 12) {
				this.timeLimit += 50;
			}
			else if (this.roundCount < 30) {
				this.timeLimit += 40;
			}
			else {
				this.timeLimit += 30;
			}
			
			if (this.timeLimit > (1000 * 300)) {
				this.timeLimit = 1000 * 300;
			}
		}
		
		if (this.mode != 0) {
			this.themes.resetIndex(-1);
		}
		
		this.board.reset(this.level == 1, this.themes.getCurrentTheme());
	}
	
	public boolean onMatch(int x, int y) {
		boolean ret = true;
		// Result 1 or 3 plays a click, and 3 also costs 2 points in mode 2. Result 2 plays the
		// good sound and scores 10 in mode 2, else 5. Only 2 and 3 make this return true.
		int match = this.board.pickTile(x, y);
		
		if (match == 1 || match == 3) {
			if (this.mode == 2 && match == 3) {
				this.score -= 2;
			}
			playClick();
		}
		else if (match == 2) {
			if (this.mode == 2) {
				this.score += 10;
			}
			else {
				this.score += 5;
			}
			playGood();
		}
		
		if (match != 2 && match != 3) {
			ret = false;
		}
		
		return ret;
	}
	
	public void acquireLock() {
		this.lock.acquireUninterruptibly();
	}
	
	public void setThemeIndex(int index) {
		this.themes.resetIndex(index);
	}
	
	public void releaseLock() {
		this.lock.release();
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public boolean isRoundActive() {
		return this.roundStarted && !this.gameOver;
	}
	
	public boolean isFinished() {
		boolean ret = false;
		this.acquireLock();
		
		// In timed modes ret starts as the time-up state. A true checkMatch then advances the
		// round in mode 1, or in other modes before round 5, or ends the game from round 5 on.
		if (this.mode == 0) {
			ret = this.board.checkMatch();
		}
		else {
			ret = this.isTimeUp();
			if (this.board.checkMatch()) {
				if (this.mode == 1) {
					this.advanceRound(true);
				}
				else if (this.roundCount >= 5) {
					ret = true;
				}
				else {
					this.advanceRound(true);
				}
			}
		}
		
		this.releaseLock();
		return ret;
	}
	
	public void saveScore() {
		// Mode 1 scores go to table 0 and other non-zero modes to table 1; mode 0 records nothing
		// and leaves rank unchanged.
		if (this.mode != 0) {
			if (this.mode == 1) {
				this.rank = this.scores.addScore(0, this.score, this.playerName);
			}
			else {
				this.rank = this.scores.addScore(1, this.score, this.playerName);
			}
		}
	}
	
	public void updateBoard() {
		this.board.checkMatch();
	}
	
	public int getScore() {
		return this.score;
	}
	
	public void restartGame() {
		this.resetGame();
	}
	
	public TileBoard getBoard() {
		return this.board;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Must be called before the first updateTimer, because lastTick otherwise starts at 0 and the
	 * first delta would be the whole epoch time.
	 */
	public void startTimer() {
		this.lastTick = System.currentTimeMillis();
	}
	
	public void updateTimer() {
		long now = System.currentTimeMillis();
		this.delta = now - this.lastTick;
		
		// A zero or negative delta, such as from a clock set back, adds nothing and keeps
		// lastTick, though getDelta still reports it.
		if (this.delta > 0) {
			this.elapsed += this.delta;
			this.lastTick = now;
		}
	}
	
	public long getDelta() {
		return this.delta;
	}
	
	public int getRemainingSeconds() {
		// Example: a 90 s limit with 95500 ms elapsed gives 90 - 95 = -5, clamped to 0.
		int ret = (int)(this.timeLimit - (this.elapsed / 1000));
		if (ret < 0) {
			ret = 0;
		}
		return ret;
	}
	
	public int getRoundCount() {
		return this.roundCount;
	}
	
	public boolean isTimeUp() {
		boolean ret = true;
		if (this.gameOver == false) {
			if (this.mode != 1 || this.getRemainingSeconds() > 0) {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}
	
	public void savePlayerName() {
		try {
			FileOutputStream fos = this.application.getApplicationContext().openFileOutput("plyinfo", Context.MODE_PRIVATE);
			DataOutputStream writer = new DataOutputStream(fos);
			
			try {
				// Writes the version 1 header that loadPlayerName checks before it reads the name.
				writer.writeInt(1);
				writer.writeUTF(this.playerName);
				writer.flush();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					writer.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		catch (FileNotFoundException e) {
		}
	}
	
	public String getPlayerName() {
		return this.playerName;
	}
}
