/*
 * Hosts the game board. It loads a banner ad, connects the GameView to the shared session and a
 * Handler, and offers an options menu for more games, sound, fullscreen and about. When the
 * handler gets message 0 and the session reports it is finished, it marks the game over, saves the
 * score and opens ResultsScreen. onResume closes this screen when there is no session or the game
 * is over. Otherwise it reapplies the fullscreen setting and starts the session timer.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameScreen extends Activity
{
    private boolean noGame;
    private Handler gameHandler;

    /**
     * Item IDs 0 to 3 are the values onOptionsItemSelected switches on, so the two must stay in
     * step. The sound and fullscreen titles show the settings as they are when the menu is built.
     */
    public void addMenuItems(Menu menu)
    {
        GameApplication app;
        MenuItem item;

        app = (GameApplication) getApplication();

        item = menu.add(0, 0, 0, "More Games");
        item.setAlphabeticShortcut('m');
        item.setIcon(R.drawable.more_games_icon);

        if (app.settings.soundOn)
        {
            item = menu.add(0, 1, 0, "Sound is on");
            item.setIcon(R.drawable.sound_on);
        }
        else
        {
            item = menu.add(0, 1, 0, "Sound is off");
            item.setIcon(R.drawable.sound_off);
        }

        item.setAlphabeticShortcut('s');

        if (app.settings.fullscreenOn)
        {
            item = menu.add(0, 2, 0, "Fullscreen is on");
        }
        else
        {
            item = menu.add(0, 2, 0, "Fullscreen is off");
        }

        item.setIcon(R.drawable.fullscreen);
        item.setAlphabeticShortcut('f');

        item = menu.add(0, 3, 0, "About");
        item.setAlphabeticShortcut('b');
        item.setIcon(R.drawable.info_blue);
    }

    /**
     * Sets one of the two window flags and clears the other, so after each call exactly one of
     * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN is on.
     */
    private void applyFullscreen()
    {
        GameApplication app;

        app = (GameApplication) getApplication();

        Window window = getWindow();
        if(app.settings.fullscreenOn)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs; it only closes the
     * screen.
     */
    public void ReturnToMenu(View v)
    {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        GameApplication app;

        app = (GameApplication) getApplication();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gamescreen);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdView adView;
        AdRequest.Builder adBuilder;

        adView = (AdView) findViewById(R.id.adView);

        adBuilder = new AdRequest.Builder();

        // The ad is requested before the session check, so it loads even when the screen is about
        // to close.
        adView.loadAd(adBuilder.build());

        // Without a session, the handler and view are never set up, and onResume finishes the
        // activity.
        if (app.game == null)
        {
            noGame = true;
            return;
        }

        noGame = false;

        // The handler belongs to the UI thread that creates it, so code holding it on another
        // thread can reach the UI through it. Only what == 0 is acted on.
        gameHandler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {
                GameApplication app;

                if(msg.what == 0)
                {
                    app = (GameApplication) getApplication();

                    if(app.game.isFinished())
                    {
                        // Game over
                        app.game.gameOver = true;

                        // gameOver is the flag onResume checks when this activity comes back into
                        // view after the results screen.
                        app.game.saveScore();

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ResultsScreen.class);
                        startActivity(intent);
                    }
                }
            }
        };

        GameView gv;
        gv = (GameView)findViewById(R.id.gameView);

        gv.setHandler(gameHandler);
        gv.setApplication(app);

        app.game.updateBoard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        addMenuItems(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
            case 0: //More games
                AppLinks.openMoreGames(this);
                break;
            case 1: //Sound
            {
                GameApplication app;

                app = (GameApplication) getApplication();

                // Flips the flag and saves both settings together. The menu shows the new title
                // when onPrepareOptionsMenu rebuilds it.
                app.settings.soundOn = !app.settings.soundOn;
                app.settings.save(this);

                break;
            }
            case 2: //Fullscreen
            {
                GameApplication app;

                app = (GameApplication) getApplication();

                app.settings.fullscreenOn = !app.settings.fullscreenOn;
                app.settings.save(this);

                // Applied at once, so the window changes without leaving the screen.
                applyFullscreen();
                break;
            }
            case 3: //About
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), About.class);
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clears and rebuilds the menu before each display. Otherwise items from
        // onCreateOptionsMenu would keep stale titles, and adding them again would duplicate them.
        menu.clear();
        addMenuItems(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        GameApplication app;

        app = (GameApplication) getApplication();

        super.onResume();

        if (noGame)
        {
            finish();
            return;
        }

        if(app.game.gameOver)
        {
            finish();
        }

        // onCreate never sets these window flags, so this call on each resume is what first
        // applies the saved setting.
        applyFullscreen();

        app.game.startTimer();
    }
}
