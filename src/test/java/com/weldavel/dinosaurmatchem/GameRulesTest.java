/*
 * Checks the game's rules on GameSession, TileBoard, HighScores, Settings and GameCatalog
 * directly, without opening the game's screens. Each session gets a board of 90 by 75 tiles set 6
 * apart, as on a 480 wide view, with its top fixed at TOP. The pick helpers turn a tile index into
 * a point inside that tile. partner and clearBoard build picks from the live board's face values,
 * and GameJobsTest reuses partner.
 */
package com.weldavel.dinosaurmatchem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.DataOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the jobs rest on: the score tables, the session's rounds, clock and scoring, the
 * board's picks, the settings file and the catalogue of promoted games.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private static final int TOP = 100;
	private GameApplication app;
	private Activity activity;

	@Before
	public void setUp() {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		// A plain Activity serves as the context for files, scores and started intents.
		activity = Robolectric.buildActivity(Activity.class).create().get();
	}

	/** A session in the given mode on a new board laid out as on a 480 wide view. */
	private GameSession session(int mode) {
		GameSession session = new GameSession(app, activity);
		session.setMode(mode);
		// resetGame deals the board for the mode set just before; the layout is then fixed so
		// touch points map to tiles.
		session.resetGame();
		session.getBoard().setLayout(90, 75, 6, 6, TOP);
		return session;
	}

	private static int pick(TileBoard board, int index) {
		// Tile 12, at column 2 and row 2, is picked at x 2 * 96 + 48 = 240, y 100 + 2 * 81 + 40 =
		// 302.
		return board.pickTile(index % 5 * 96 + 48, TOP + index / 5 * 81 + 40);
	}

	private static boolean pick(GameSession session, int index) {
		// onMatch returns true when this touch completes a pair, match or miss.
		return session.onMatch(index % 5 * 96 + 48, TOP + index / 5 * 81 + 40);
	}

	/** A tile still in play whose face is, or is not, the same as the given tile's. */
	static int partner(TileBoard board, int index, boolean same) {
		List<TileBoard.Tile> tiles = board.getTiles();
		for (int i = 0; i < 30; i++) {
			// faceUp marks tiles still in play, and same chooses a matching or a differing face.
			if (i != index && tiles.get(i).faceUp && (tiles.get(i).value == tiles.get(index).value) == same) {
				return i;
			}
		}
		return -1;
	}

	/** Leaves one pair in play, turns it as a player would and asks whether the game is finished. */
	private static boolean clearBoard(GameSession session) {
		List<TileBoard.Tile> tiles = session.getBoard().getTiles();
		int last = 1;
		while (tiles.get(last).value != tiles.get(0).value) {
			last++;
		}
		for (int i = 0; i < 30; i++) {
			// Turning every other tile down leaves one pair in play, so two picks clear the board.
			tiles.get(i).faceUp = i == 0 || i == last;
		}
		pick(session, 0);
		pick(session, last);
		return session.isFinished();
	}

	@Test
	public void highScoresInsertInOrderTiesAboveAndDropTheLast() {
		HighScores scores = new HighScores(activity);
		// Ranks trace as follows: A10 goes first. B20 goes above it. C10 lands at 1, above the
		// earlier A10. D5 lands at 3. E1 at 4 fills the five rows. F0 ranks nowhere, giving -1.
		// G30 goes first and pushes E1 off.
		assertEquals(0, scores.addScore(0, 10, "A"));
		assertEquals(0, scores.addScore(0, 20, "B"));
		assertEquals(1, scores.addScore(0, 10, "C"));
		assertEquals(3, scores.addScore(0, 5, "D"));
		assertEquals(4, scores.addScore(0, 1, "E"));
		assertEquals(-1, scores.addScore(0, 0, "F"));
		assertEquals(0, scores.addScore(0, 30, "G"));
		String order = "";
		for (int i = 0; i < 5; i++) {
			order += scores.getName(0, i) + scores.getScore(0, i) + " ";
		}
		assertEquals("G30 B20 C10 A10 D5 ", order);
		// Untouched tables show --- as the name.
		assertEquals("---", scores.getName(1, 0));
	}

	@Test
	public void eachRoundAddsTheTimeOfItsBand() {
		GameSession session = session(1);
		assertEquals(90, session.getRemainingSeconds());
		// Survival starts at 90 seconds and each round adds by band: 75 for rounds 2 and 3, 60 for
		// 4 to 7, 50 for 8 to 11, 40 for 12 to 29 and 30 for round 30. For example, round 7 is 300
		// + 3 × 60 = 480.
		Map<Integer, Integer> expected = Map.of(2, 165, 3, 240, 4, 300, 7, 480, 8, 530, 11, 680, 12, 720, 29, 1400, 30, 1430);
		for (int round = 2; round <= 30; round++) {
			session.advanceRound(true);
			assertEquals(round, session.getRoundCount());
			if (expected.containsKey(round)) {
				assertEquals(expected.get(round).intValue(), session.getRemainingSeconds());
			}
		}
	}

	@Test
	public void onlySurvivalRunsOutOfTimeAndNeverBelowZero() {
		GameSession session = session(1);
		session.startTimer();
		// 100 seconds pass against 90 remaining, and the count stops at 0 rather than going
		// negative.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		session.updateTimer();
		assertEquals(0, session.getRemainingSeconds());
		assertTrue(session.isTimeUp());
		// Mode 2 never runs out of time, and neither does a survival game that is already over.
		session.setMode(2);
		assertFalse(session.isTimeUp());
		session.setMode(1);
		session.gameOver = true;
		assertFalse(session.isTimeUp());
	}

	@Test
	public void aClearedBoardEndsStandardAndFifthChallengeButSurvivalGoesOn() {
		GameSession standard = session(0);
		pick(standard, 0);
		pick(standard, partner(standard.getBoard(), 0, true));
		assertFalse(standard.isFinished());
		assertTrue(clearBoard(standard));

		GameSession survival = session(1);
		// Survival deals a fresh board instead of finishing and counts round 2.
		assertFalse(clearBoard(survival));
		assertEquals(2, survival.getRoundCount());
		assertTrue(survival.getBoard().getTiles().stream().allMatch(tile -> tile.faceUp));

		GameSession challenge = session(2);
		for (int board = 1; board < 5; board++) {
			assertFalse(clearBoard(challenge));
		}
		assertTrue(clearBoard(challenge));
	}

	@Test
	public void aMatchScoresFiveOrTenInChallengeWhereAMissCostsTwo() {
		// Rows are standard, then challenge. Standard gives 5 a match and a miss costs nothing;
		// challenge gives 10 and a miss takes 2, so 10 − 2 = 8.
		int[][] expected = {{5, 5}, {10, 8}};
		for (int i = 0; i < 2; i++) {
			GameSession session = session(i * 2);
			assertFalse(pick(session, 0));
			assertTrue(pick(session, partner(session.getBoard(), 0, true)));
			assertEquals(expected[i][0], session.getScore());
			session.isFinished();
			int other = partner(session.getBoard(), 0, false);
			pick(session, other);
			// A miss still completes a pair, so onMatch returns true.
			assertTrue(pick(session, partner(session.getBoard(), other, false)));
			assertEquals(expected[i][1], session.getScore());
		}
	}

	@Test
	public void anEmptyPlayerNameIsStoredAsPlayer() {
		GameSession session = session(1);
		session.setPlayerName("Rex");
		session.setPlayerName("");
		// An empty name is saved as Player, which a new session reading the file shows.
		assertEquals("Player", new GameSession(app, activity).getPlayerName());
	}

	@Test
	public void picksGoFirstThenMatchOrMissIgnoringTheSameTileAndAThirdPick() {
		TileBoard board = session(0).getBoard();
		int same = partner(board, 0, true);
		int other = partner(board, 0, false);
		// pickTile codes: 1 for a first pick, 0 when ignored (the same tile again or a third
		// pick), 3 for a miss and 2 for a match.
		assertEquals(1, pick(board, 0));
		assertEquals(0, pick(board, 0));
		assertEquals(3, pick(board, other));
		assertEquals(0, pick(board, same));
		assertEquals(other, board.getSecondPick());
		// After a miss the first pick is cleared and the missed tile stays in play.
		assertFalse(board.checkMatch());
		assertEquals(-1, board.getFirstPick());
		assertTrue(board.getTiles().get(other).faceUp);

		assertEquals(1, pick(board, 0));
		assertEquals(2, pick(board, same));
		assertFalse(board.checkMatch());
		// A matched tile leaves play, and picking it again is ignored.
		assertFalse(board.getTiles().get(same).faceUp);
		assertEquals(0, pick(board, same));
	}

	@Test
	public void aTouchLandsOnTheTileDrawnThereAndNowhereOffTheBoard() {
		TileBoard board = session(0).getBoard();
		for (int i = 0; i < 30; i++) {
			assertEquals(1, pick(board, i));
			assertEquals(i, board.getFirstPick());
			// checkMatch clears the single pick so the next tile can be a first pick.
			board.checkMatch();
		}
		// A point at y = TOP and a point 490 below it, past six rows of 81, both hit no tile.
		assertEquals(0, board.pickTile(48, TOP));
		assertEquals(0, board.pickTile(48, TOP + 490));
	}

	@Test
	public void aSettingsFileOfAnotherVersionKeepsFullscreen() throws Exception {
		try (DataOutputStream out = new DataOutputStream(activity.openFileOutput("settings", 0))) {
			// A version 1 file: sound is still read from it, but fullscreen keeps the value set
			// before load.
			out.writeInt(1);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
		GameApplication.Settings settings = app.new Settings();
		settings.fullscreenOn = true;
		settings.load(activity);
		assertFalse(settings.soundOn);
		assertTrue(settings.fullscreenOn);
	}

	@Test
	public void catalogGivesBannerAndPageForListedUnlistedAndMoreGames() {
		int[] banners = {R.drawable.banner_animal_matchem, R.drawable.banner_barnyard_matchem, R.drawable.banner_more_games_a};
		String[] pages = {"market://details?id=com.weldavel.animalmatchem", "market://details?id=com.weldavel.barnyardmatchem",
				"market://search?q=pub:Weldavel"};
		// Indexes 0 and 7 name listed games; 17 falls back to the more-games banner and the
		// publisher listing.
		int[] indexes = {0, 7, 17};
		for (int i = 0; i < 3; i++) {
			assertEquals(banners[i], GameCatalog.getBannerResource(indexes[i]));
			GameCatalog.launchGame(activity, indexes[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(pages[i], intent.getDataString());
		}
	}
}
