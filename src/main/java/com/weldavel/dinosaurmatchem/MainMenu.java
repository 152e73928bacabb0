/*
 * Entry screen that, on first launch, loads settings from disk and creates the shared GameSession,
 * then routes to every other screen. A new standard game goes through a dialog that offers two
 * levels. Resume reopens GameScreen with whatever the session holds. The survival and challenge
 * buttons set fromModeMenu so that those menus stay open. onResume enables resume only while the
 * session reports an active round.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainMenu extends Activity {
    /**
     * Built once in onCreate; the new-game button shows it instead of starting a game directly.
     */
    private Dialog newGameDialog;

    private View.OnClickListener newGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newGameDialog.show();
        }
    };

    /**
     * Starts GameScreen without changing the session, so play continues from its current state.
     */
    private View.OnClickListener loadSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            intent.setClass(getApplicationContext(), GameScreen.class);
            startActivity(intent);

        }
    };

    private View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            intent.setClass(getApplicationContext(), About.class);
            startActivity(intent);

        }
    };

    /**
     * The flag must be set before the activity starts, because SurvivalMenu finishes itself in
     * onResume when it is false.
     */
    private View.OnClickListener survivalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameApplication app;

            app = (GameApplication) getApplication();
            app.fromModeMenu = true;

            Intent intent = new Intent();

            intent.setClass(getApplicationContext(), SurvivalMenu.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener challengeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameApplication app;

            app = (GameApplication) getApplication();
            app.fromModeMenu = true;

            Intent intent = new Intent();

            intent.setClass(getApplicationContext(), ChallengeMenu.class);
            startActivity(intent);
        }
    };

    /**
     * The easy button starts level 0 and the full button starts level 1. Each click starts the
     * game first and then dismisses the dialog.
     */
    private void buildNewGameDialog() {
        newGameDialog = new Dialog(this);

        newGameDialog.setContentView(R.layout.newgame);
        newGameDialog.setTitle("Choose new game type");
        newGameDialog.setCancelable(true);

        Button button;

        button = (Button) newGameDialog.findViewById(R.id.newEasybtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame(0);
                newGameDialog.dismiss();
            }
        });

        button = (Button) newGameDialog.findViewById(R.id.newFullbtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame(1);
                newGameDialog.dismiss();
            }
        });
    }

    /**
     * Mode 0 is the standard game, unlike the mode 1 and mode 2 runs set by the survival and
     * challenge menus. Theme 0 is set only here, then resetGame runs before GameScreen
     * opens. gameActive is false while the session is reconfigured and true once it is done.
     */
    private void startNewGame(int gameType) {
        GameApplication app = (GameApplication) getApplication();

        app.gameActive = false;
        app.game.setMode(0);
        app.game.setLevel(gameType);
        app.restarted = false;
        app.gameActive = true;
        app.game.setThemeIndex(0);
        app.game.resetGame();

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), GameScreen.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameApplication app;

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        app = (GameApplication) getApplication();

        // Runs only while no session exists. Settings are read from the file before the first
        // session is built and are not reloaded when this screen is recreated.
        if (app.game == null) {
            app.settings.load(this);
            app.game = new GameSession(app, this);
        }

        setContentView(R.layout.main);

        buildNewGameDialog();

        Button button;

        button = (Button) findViewById(R.id.gotoGameBtn);
        button.setOnClickListener(newGameClickListener);
        button = (Button) findViewById(R.id.aboutBtn);
        button.setOnClickListener(aboutClickListener);
        button = (Button) findViewById(R.id.loadSave);
        button.setOnClickListener(loadSaveClickListener);
        button = (Button) findViewById(R.id.newSurvival);
        button.setOnClickListener(survivalClickListener);
        button = (Button) findViewById(R.id.newChallengeBtn);
        button.setOnClickListener(challengeClickListener);
    }

    @Override
    protected void onResume() {
        GameApplication app;

        app = (GameApplication) getApplication();

        super.onResume();

        // The resume button follows isRoundActive on every visit, so it is disabled whenever the
        // session reports no active round.
        if (app != null && app.game != null) {
            ((Button) findViewById(R.id.loadSave)).setEnabled(app.game.isRoundActive());
        }
    }
}
