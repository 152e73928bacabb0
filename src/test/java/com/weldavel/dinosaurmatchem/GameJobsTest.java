/*
 * Drives the game through Robolectric from its launcher entry and checks every screen a player
 * reaches: the main menu, standard, survival and challenge boards, results, About, the deluxe
 * screen, and pages opened by ACTION_VIEW intents. The helpers chain together. launch and newGame
 * open activities from the intents the game starts. surface fires GameView's surface callbacks and
 * records the view so the @After method ends it. touch turns a tile index into a screen point, and
 * await drives the clock and the main looper until a condition holds. The shared GameApplication,
 * with its session and settings, carries state from step to step within a test.
 */
package com.weldavel.dinosaurmatchem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * One test a job, played as a player plays: activities opened from the intents that the game
 * starts, clicks on its buttons and menu items, touches where GameView draws the tiles. Robolectric
 * leaves the surface callbacks to the test, and its clock moves only when the test moves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
	/**
	 * Each GameView whose surface callbacks surface() fired; destroySurfaces ends them after every
	 * test, failed ones included.
	 */
	private final List<GameView> surfaces = new ArrayList<>();

	@After
	public void destroySurfaces() {
		for (GameView view : surfaces) {
			// Called with the view's own holder, matching the surfaceCreated call made in
			// surface().
			view.surfaceDestroyed(view.getHolder());
		}
	}

	/**
	 * Cast to GameApplication because the tests read and change its game session and settings
	 * directly.
	 */
	private static GameApplication app() {
		return (GameApplication) RuntimeEnvironment.getApplication();
	}

	private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
		// Loads the activity class named by the intent's component, so any screen the game started
		// can be reopened; setup() then runs it through create, start and resume. An intent with
		// no component, such as an ACTION_VIEW page, would throw here, which is why opened() reads
		// those instead.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the activity that the game started last. */
	private static ActivityController<? extends Activity> next() throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen is opened
		// at most once and a second call sees the one after it; if nothing was started, build
		// fails on the null intent.
		return build(shadowOf(app()).getNextStartedActivity());
	}

	/** The address of the page that the game opened last. */
	private static String opened() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Pages leave the app through ACTION_VIEW, so this fails if the click started a screen
		// instead.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** MainMenu opened from the manifest's launcher entry, as Android opens it. */
	private static ActivityController<? extends Activity> launch() throws Exception {
		Context context = app();
		// The intent comes from the package manager, so the test fails if the manifest's launcher
		// entry names no activity or the wrong one.
		return build(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	private static ActivityController<? extends Activity> newGame(Activity menu, int button) throws Exception {
		// The new-game button first shows a dialog; the difficulty button inside it is what starts
		// GameScreen.
		menu.findViewById(R.id.gotoGameBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		return next();
	}

	/** Calls GameView's surface callbacks as Android calls them once its surface exists. */
	private GameView surface(Activity screen) {
		GameView view = screen.findViewById(R.id.gameView);
		// Robolectric never creates the surface, so the created and then changed callbacks are
		// fired by hand in Android's order, with the laid-out width and height.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		// Recorded so destroySurfaces can end it after the test.
		surfaces.add(view);
		return view;
	}

	/** Touches the middle of a tile; on a 480 wide view tiles are 90x75 with 6 between them. */
	private static void touch(GameView view, int index) {
		// Centres the 486 high board (six rows 81 apart) in the view. With a 700 high view, top is
		// -((486 - 700) / 2) = 107, and index 7 (column 2, row 1) is touched at x 2 * 96 + 48 =
		// 240, y 107 + 81 + 40 = 228.
		int top = -((486 - view.getHeight()) / 2);
		// Only a down event is dispatched, with no up event, so each touch is a single press.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, index % 5 * 96 + 48, top + index / 5 * 81 + 40, 0));
	}

	/** Moves the clock on and lets the render thread's message run on the main looper until done. */
	private static void await(long millis, BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Messages that the render thread posts from its own thread arrive only after real time
		// passes. The loop therefore sleeps 2 ms and idles again, up to 2000 times, about four
		// seconds, before the assert fails.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Turns up every pair left on the board, each followed by the 750 ms pair check. */
	private static void clearBoard(GameView view) throws InterruptedException {
		// A copy, so the indices stay fixed while tiles are turned.
		List<TileBoard.Tile> tiles = new ArrayList<>(app().game.getBoard().getTiles());
		// Every pair of indices a < b among the 30 tiles is tried. A pair is touched only while
		// both tiles are still face up and share a value, so each pair is cleared once.
		for (int a = 0; a < 30; a++) {
			for (int b = a + 1; b < 30; b++) {
				TileBoard.Tile first = tiles.get(a);
				TileBoard.Tile second = tiles.get(b);
				if (first.faceUp && second.faceUp && first.value == second.value) {
					touch(view, a);
					touch(view, b);
					// Waits until the delayed check turns the first tile down, so the next two
					// touches are not taken as a third pick, which the board ignores.
					await(750, () -> !first.faceUp);
				}
			}
		}
	}

	private static int partner(int index, boolean same) {
		// Delegates to GameRulesTest.partner on the live board, which returns -1 when no tile
		// fits.
		return GameRulesTest.partner(app().game.getBoard(), index, same);
	}

	private static List<Integer> faceCounts() {
		// A TreeMap keyed by face value counts the tiles. Only the counts are kept and sorted, so
		// the result does not depend on which faces were dealt.
		Map<Integer, Integer> counts = new TreeMap<>();
		for (TileBoard.Tile tile : app().game.getBoard().getTiles()) {
			counts.merge(tile.value, 1, Integer::sum);
		}
		List<Integer> sorted = new ArrayList<>(counts.values());
		Collections.sort(sorted);
		return sorted;
	}

	@Test
	public void startReadsSettingsAndShowsMainMenu() throws Exception {
		// Written before launch so the application reads it on start: a version int of 2, then the
		// sound and fullscreen flags that the asserts below expect.
		try (DataOutputStream out = new DataOutputStream(app().openFileOutput("settings", 0))) {
			out.writeInt(2);
			out.writeBoolean(false);
			out.writeBoolean(true);
		}
		Activity menu = launch().get();
		assertTrue(menu instanceof MainMenu);
		assertFalse(app().settings.soundOn);
		assertTrue(app().settings.fullscreenOn);
		assertNotNull(app().game.scores);
		assertEquals("New game|Resume|Survival|Challenge|About", text(menu, R.id.gotoGameBtn) + "|" + text(menu, R.id.loadSave) + "|"
				+ text(menu, R.id.newSurvival) + "|" + text(menu, R.id.newChallengeBtn) + "|" + text(menu, R.id.aboutBtn));
		// Resume stays disabled while no session has been started.
		assertFalse(menu.findViewById(R.id.loadSave).isEnabled());

		View root = menu.getWindow().getDecorView();
		// Native graphics mode lets the decor view draw into a real bitmap, which is written as a
		// PNG under target; nothing is asserted about the image.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(new File("target", "main-menu.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void newGameOpensEasyOrFullBoard() throws Exception {
		Activity menu = launch().get();
		Activity screen = newGame(menu, R.id.newEasybtn).get();
		assertTrue(screen instanceof GameScreen);
		assertFalse(screen.isFinishing());
		// The easy board deals one face as a single pair and seven faces as two pairs each: 2 + 7
		// × 4 = 30 tiles.
		assertEquals(List.of(2, 4, 4, 4, 4, 4, 4, 4), faceCounts());
		// The banner ad asks its view to load (the ad SDK is a stand-in here).
		assertTrue(screen.findViewById(R.id.adView) instanceof AdView);

		// The same menu opens a second game; the full board holds 15 faces, two tiles each.
		newGame(menu, R.id.newFullbtn);
		assertEquals(Collections.nCopies(15, 2), faceCounts());
	}

	@Test
	public void playingClearsTheBoardAndOpensResults() throws Exception {
		Activity menu = launch().get();
		GameView view = surface(newGame(menu, R.id.newEasybtn).get());
		// A face-up tile whose face differs from tile 0's, so the two touches make a miss.
		int miss = partner(0, false);
		touch(view, 0);
		touch(view, miss);
		// The second pick stays recorded until the check 750 ms later resets the first pick to -1;
		// the missed tile stays face up, still in play.
		assertEquals(miss, app().game.getBoard().getSecondPick());
		await(750, () -> app().game.getBoard().getFirstPick() < 0);
		assertTrue(app().game.getBoard().getTiles().get(miss).faceUp);

		// Once every pair is cleared, the session is over and the next started activity is
		// ResultsScreen.
		clearBoard(view);
		assertTrue(app().game.gameOver);
		assertTrue(next().get() instanceof ResultsScreen);
	}

	/** A surface whose canvas draws into the frame. */
	private static SurfaceHolder holder(Bitmap frame) {
		// Every lockCanvas wraps the same bitmap, so each frame the render thread draws lands in
		// it and unlockCanvasAndPost has nothing to do; the other members do nothing or return
		// null.
		return new SurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(frame); }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas canvas) { }
			public void addCallback(Callback callback) { }
			public void removeCallback(Callback callback) { }
			public boolean isCreating() { return false; }
			public void setType(int type) { }
			public void setFixedSize(int width, int height) { }
			public void setSizeFromLayout() { }
			public void setFormat(int format) { }
			public void setKeepScreenOn(boolean screenOn) { }
			public Surface getSurface() { return null; }
			public Rect getSurfaceFrame() { return null; }
		};
	}

	/**
	 * Scans the top 32 rows, from column left up to but not including right, for an exact ARGB
	 * match.
	 */
	private static boolean shows(Bitmap frame, int color, int left, int right) {
		for (int x = left; x < right; x++) {
			for (int y = 0; y < 32; y++) {
				if (frame.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void renderThreadDrawsBoardPicksAndSurvivalHud() throws Exception {
		Activity menu = launch().get();
		menu.findViewById(R.id.newSurvival).performClick();
		next().get().findViewById(R.id.btnSurvivalEasy).performClick();
		GameView view = next().get().findViewById(R.id.gameView);
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A RenderThread built by hand, drawing into the bitmap and posting to a main-looper
		// handler, so the test decides when it starts and stops.
		RenderThread thread = new RenderThread(holder(frame), new Handler(Looper.getMainLooper()), app());
		thread.setSize(view.getWidth(), view.getHeight());
		// Tile 7 is picked before the thread starts, so the frame should show its face turned.
		touch(view, 7);
		thread.start();
		// Waits, up to about two seconds, until the bottom-left pixel is no longer fully
		// transparent; that pixel is the test's sign that a frame has been drawn.
		for (int i = 0; i < 1000 && frame.getPixel(1, view.getHeight() - 1) == 0; i++) {
			Thread.sleep(2);
		}
		thread.requestStop();
		// join makes sure the thread has stopped drawing before the pixels are compared.
		thread.join();

		int top = -((486 - view.getHeight()) / 2);
		TileBoard board = app().game.getBoard();
		// The picked tile's face bitmap and the plain tile image are sampled at the same point and
		// compared with the frame at tile 7 and at tile 0. The last assert requires the two images
		// to differ there, so the first two asserts cannot both pass by chance.
		int face = board.getTileBitmaps().get(board.getTiles().get(7).value).getPixel(45, 37);
		assertEquals(face, frame.getPixel(2 * 96 + 48, top + 81 + 40));
		assertEquals(board.getTileImage().getPixel(45, 37), frame.getPixel(48, top + 40));
		assertNotEquals(face, board.getTileImage().getPixel(45, 37));
		// Beside the board lies the cloud background over its gradient.
		assertEquals(0xFF, Color.alpha(frame.getPixel(1, top + 40)));
		// Each x range of the top 32 rows must hold the given colour somewhere, which checks the
		// survival HUD without fixing exact text positions.
		assertTrue(shows(frame, 0xFFFFC107, 2, 34));
		assertTrue(shows(frame, Color.YELLOW, 34, 80));
		assertTrue(shows(frame, Color.YELLOW, 180, 300));
		assertTrue(shows(frame, 0xFF80DEEA, 300, 460));
		assertTrue(shows(frame, Color.YELLOW, 430, 480));
	}

	private static ActivityController<? extends Activity> toResults(ActivityController<? extends Activity> game) throws Exception {
		// The game screen is paused, as Android pauses it when results cover it, before the
		// results activity is opened.
		clearBoard(game.get().findViewById(R.id.gameView));
		game.pause();
		return next();
	}

	@Test
	public void standardResultsOfferPromoMoreGamesPlayAgainAndMenu() throws Exception {
		ActivityController<? extends Activity> game = newGame(launch().get(), R.id.newFullbtn);
		surface(game.get());
		Activity results = toResults(game).get();
		assertEquals(View.VISIBLE, results.findViewById(R.id.promoHolderLayout).getVisibility());
		assertNotNull(((ImageButton) results.findViewById(R.id.deluxePromoBtn)).getDrawable());
		results.findViewById(R.id.deluxePromoBtn).performClick();
		assertTrue(opened().startsWith("market://"));
		results.findViewById(R.id.moreGamesBtn).performClick();
		assertEquals("market://search?q=pub:Weldavel", opened());

		// Play again finishes the results and starts a new round, and the resumed game screen
		// carries on rather than closing.
		results.findViewById(R.id.playAgainBtn).performClick();
		assertTrue(results.isFinishing());
		assertTrue(app().game.isRoundActive());
		game.resume();
		assertFalse(game.get().isFinishing());

		// Back to menu also finishes the results, but this time the game screen finishes itself
		// when resumed.
		results = toResults(game).get();
		results.findViewById(R.id.backToMenuBtn).performClick();
		assertTrue(results.isFinishing());
		game.resume();
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void resumeReopensTheSessionAsItStands() throws Exception {
		ActivityController<? extends Activity> menu = launch();
		newGame(menu.get(), R.id.newEasybtn);
		List<Integer> values = new ArrayList<>();
		// Face values are recorded so the reopened board can be compared tile by tile.
		for (TileBoard.Tile tile : app().game.getBoard().getTiles()) {
			values.add(tile.value);
		}
		// Pausing and resuming the menu makes it refresh the Resume button, which is enabled once
		// a session exists.
		menu.pause().resume();
		Button resume = menu.get().findViewById(R.id.loadSave);
		assertTrue(resume.isEnabled());
		resume.performClick();
		Activity screen = next().get();
		assertTrue(screen instanceof GameScreen);
		assertFalse(screen.isFinishing());
		for (int i = 0; i < 30; i++) {
			assertEquals(values.get(i).intValue(), app().game.getBoard().getTiles().get(i).value);
		}
	}

	@Test
	public void survivalRunsOutOfTimeIntoScoredResults() throws Exception {
		Activity menu = launch().get();
		// The name and a 40 point score in table 0 are set before the survival screen opens, so
		// that screen lists them.
		app().game.setPlayerName("Rex");
		app().game.scores.addScore(0, 40, "Ann");
		menu.findViewById(R.id.newSurvival).performClick();
		Activity survival = next().get();
		assertEquals("Rex", text(survival, R.id.plyName));
		assertEquals("Ann 40", text(survival, R.id.tableRName1) + " " + text(survival, R.id.tableRScore1));
		survival.findViewById(R.id.btnSurvivalEasy).performClick();
		ActivityController<? extends Activity> game = next();
		GameView view = surface(game.get());

		// With done always true, this only moves the clock 89 seconds and runs the messages due.
		// Survival starts with 90 seconds, so results must not have opened yet.
		await(89_000, () -> true);
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// Pairs turned up while time runs out, before the main looper takes the time-up message.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// Calls setLevel(0) 200 times from a second thread; a thread still alive after ten seconds
		// counts as stuck.
		Thread taps = new Thread(() -> { for (int i = 0; i < 200; i++) view.setLevel(0); });
		taps.start();
		taps.join(10_000);
		boolean stuck = taps.isAlive();
		// The thread is interrupted until it ends, so a stuck thread does not outlive the test
		// once the assert reports it.
		while (taps.isAlive()) {
			taps.interrupt();
			taps.join(100);
		}
		assertFalse(stuck);
		// Idling lets the time-up message open results.
		await(2_000, () -> shadowOf(app()).peekNextStartedActivity() != null);
		Activity results = next().get();
		// No pair was matched, so the score is 0. Ranking below Ann's 40, Rex lands in row 2,
		// whose name takes the highlight colour while row 1 stays white.
		assertEquals("You scored 0 points!", text(results, R.id.resultPointsLbl));
		assertEquals(results.getString(R.string.outOfTime), text(results, R.id.outOfTimeLbl));
		assertEquals("Rex", text(results, R.id.tableRName2));
		assertEquals(0xFF00FFFF, ((TextView) results.findViewById(R.id.tableRName2)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) results.findViewById(R.id.tableRName1)).getCurrentTextColor());
		// The render thread is still running here; destroySurfaces ends it after the test.
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof RenderThread && t.isAlive()));
	}

	@Test
	public void challengeEndsAfterFiveBoardsIntoTableOne() throws Exception {
		Activity menu = launch().get();
		menu.findViewById(R.id.newChallengeBtn).performClick();
		Activity challenge = next().get();
		// Challenge reuses the survival layout with its own strings, and table 1 starts empty,
		// shown as ---.
		assertEquals(challenge.getString(R.string.challengeTitle), text(challenge, R.id.lblSurvivalTitle));
		assertEquals(challenge.getString(R.string.newChallengeGame), text(challenge, R.id.btnSurvivalEasy));
		assertEquals("---", text(challenge, R.id.tableRName1));
		challenge.findViewById(R.id.btnSurvivalEasy).performClick();
		GameView view = surface(next().get());
		// Five boards are cleared in turn. Results must not open before the fifth, and the round
		// count shows which board is in play.
		for (int board = 1; board <= 5; board++) {
			assertNull(shadowOf(app()).peekNextStartedActivity());
			assertEquals(board, app().game.getRoundCount());
			clearBoard(view);
		}
		Activity results = next().get();
		assertEquals(results.getString(R.string.challengeScoreTitle), text(results, R.id.highScoreTitle));
		assertEquals(results.getString(R.string.allComplete), text(results, R.id.outOfTimeLbl));
		// Five boards of 15 pairs at 10 points each, with no misses, give 5 × 15 × 10 = 750,
		// ranked first in table 1.
		assertEquals("750", text(results, R.id.tableRScore1));
		assertEquals(750, app().game.scores.getScore(1, 0));
	}

	@Test
	public void gameScreenMenuLinksSavesSettingsAndReturns() throws Exception {
		Activity screen = newGame(launch().get(), R.id.newEasybtn).get();
		Menu menu = shadowOf(screen).getOptionsMenu();
		// Item 1 is the sound toggle, titled by the current setting.
		assertEquals("Sound is on", menu.findItem(1).getTitle().toString());

		// Item 0 opens the publisher listing, items 1 and 2 toggle sound and fullscreen, and item
		// 3 opens About.
		shadowOf(screen).clickMenuItem(0);
		assertEquals("market://search?q=pub:Weldavel", opened());
		shadowOf(screen).clickMenuItem(1);
		shadowOf(screen).clickMenuItem(2);
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// A fresh Settings read from the file shows that the toggles were saved, not only held in
		// memory.
		GameApplication.Settings saved = app().new Settings();
		saved.load(screen);
		assertFalse(saved.soundOn);
		assertTrue(saved.fullscreenOn);
		// The title changes only once the menu is prepared again.
		screen.onPrepareOptionsMenu(menu);
		assertEquals("Sound is off", menu.findItem(1).getTitle().toString());
		shadowOf(screen).clickMenuItem(3);
		assertTrue(next().get() instanceof About);

		// The third child of GameView's parent is clicked and must finish the screen.
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.gameView).getParent();
		layout.getChildAt(2).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutOpensWebsiteAndMarketPage() throws Exception {
		launch().get().findViewById(R.id.aboutBtn).performClick();
		Activity about = next().get();
		about.findViewById(R.id.btnWebsite).performClick();
		assertEquals("http://www.weldavel.com", opened());
		about.findViewById(R.id.btnMarket).performClick();
		assertEquals("market://details?id=com.weldavel.dinosaurmatchem", opened());
	}

	@Test
	public void deluxeScreenOpensTwoMarketPages() throws Exception {
		Activity deluxe = build(new Intent().setComponent(new ComponentName(app(), DeluxeScreen.class))).get();
		// getActivityInfo throws if DeluxeScreen is not declared in the manifest.
		assertNotNull(app().getPackageManager().getActivityInfo(deluxe.getComponentName(), 0));
		deluxe.findViewById(R.id.deluxeMarketBtn).performClick();
		assertEquals("market://details?id=com.weldavel.deluxematchem", opened());
		deluxe.findViewById(R.id.seasonsMarketBtn).performClick();
		assertEquals("market://details?id=com.weldavel.matchemseasons", opened());
	}

	@Test
	public void filesAreReadBackByANewSession() throws Exception {
		Activity menu = launch().get();
		app().settings.soundOn = false;
		app().settings.fullscreenOn = true;
		app().settings.save(menu);
		app().game.scores.addScore(1, 30, "Ann");
		app().game.setPlayerName("Rex");

		// A new session built on the same context must read the scores and player name back from
		// their files.
		GameSession session = new GameSession(app(), menu);
		assertEquals("Ann", session.scores.getName(1, 0));
		assertEquals(30, session.scores.getScore(1, 0));
		assertEquals("Rex", session.getPlayerName());
		GameApplication.Settings settings = app().new Settings();
		settings.load(menu);
		assertFalse(settings.soundOn);
		assertTrue(settings.fullscreenOn);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the runtime class itself, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void soundsPlayAtMusicVolumeOnlyWhileSoundIsOn() throws Exception {
		GameView view = surface(newGame(launch().get(), R.id.newEasybtn).get());
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Music volume is set to 5, so a sound should play at 5 divided by the stream maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The session's sound player and its SoundPool are reached by reflection, through fields
		// named sounds and pool.
		ShadowSoundPool pool = shadowOf((SoundPool) field(field(app().game, "sounds"), "pool"));

		// A first pick plays click_a; only the matching second pick plays good.
		touch(view, 0);
		assertTrue(pool.wasResourcePlayed(R.raw.click_a));
		assertFalse(pool.wasResourcePlayed(R.raw.good));
		touch(view, partner(0, true));
		List<ShadowSoundPool.Playback> good = pool.getResourcePlaybacks(R.raw.good);
		assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), good.get(0).leftVolume, 0.001f);
		// Waits for the pair check before the next pair, so the next touches are not a third pick.
		await(750, () -> !app().game.getBoard().getTiles().get(0).faceUp);

		// Turning the setting off in memory must silence the very next pair.
		app().settings.soundOn = false;
		pool.clearPlayed();
		int next = partner(0, false);
		touch(view, next);
		touch(view, partner(next, true));
		assertFalse(pool.wasResourcePlayed(R.raw.click_a));
		assertFalse(pool.wasResourcePlayed(R.raw.good));
	}
}
