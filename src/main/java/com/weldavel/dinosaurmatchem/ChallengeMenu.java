/*
 * Lets the player enter a name, view the challenge high-score table and start a challenge game. It
 * reuses the survival screen layout and swaps in its own texts. Entry depends on the shared
 * fromModeMenu flag on GameApplication: MainMenu sets it before opening this screen, startGame
 * clears it, and onResume closes the screen whenever it is clear. So when the player comes back
 * from a game, they land on the main menu. All game state lives in the application's shared
 * GameSession.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ChallengeMenu extends Activity
{
    private View.OnClickListener newGameClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            startGame(0);
        }
    };

    /**
     * Fills the five rows from table 1 of the session's HighScores, rows 0 to 4 from top to
     * bottom. ResultsScreen shows this same table for every mode other than 1.
     */
    private void loadScores()
    {
        GameApplication app;

        app = (GameApplication) getApplication();
        HighScores scores = app.game.scores;

        TextView txtN1 = (TextView) findViewById(R.id.tableRName1);
        TextView txtN2 = (TextView) findViewById(R.id.tableRName2);
        TextView txtN3 = (TextView) findViewById(R.id.tableRName3);
        TextView txtN4 = (TextView) findViewById(R.id.tableRName4);
        TextView txtN5 = (TextView) findViewById(R.id.tableRName5);
        TextView txtS1 = (TextView) findViewById(R.id.tableRScore1);
        TextView txtS2 = (TextView) findViewById(R.id.tableRScore2);
        TextView txtS3 = (TextView) findViewById(R.id.tableRScore3);
        TextView txtS4 = (TextView) findViewById(R.id.tableRScore4);
        TextView txtS5 = (TextView) findViewById(R.id.tableRScore5);

        txtN1.setText(scores.getName(1, 0));
        txtN2.setText(scores.getName(1, 1));
        txtN3.setText(scores.getName(1, 2));
        txtN4.setText(scores.getName(1, 3));
        txtN5.setText(scores.getName(1, 4));

        txtS1.setText(Integer.toString(scores.getScore(1, 0)));
        txtS2.setText(Integer.toString(scores.getScore(1, 1)));
        txtS3.setText(Integer.toString(scores.getScore(1, 2)));
        txtS4.setText(Integer.toString(scores.getScore(1, 3)));
        txtS5.setText(Integer.toString(scores.getScore(1, 4)));
    }

    /**
     * Sets up the shared session for a challenge run (mode 2) at the given level, storing the
     * typed name as it is, even when empty. It then resets the session before GameScreen starts.
     * The only caller always passes 0.
     */
    private void startGame(int gameType)
    {
        GameApplication app = (GameApplication) getApplication();
        final EditText txtName = (EditText) findViewById(R.id.plyName);
        String name;

        name = txtName.getText().toString();

        app.gameActive = true;
        app.game.setPlayerName(name);
        app.game.setMode(2);
        app.game.setLevel(gameType);
        app.restarted = false;
        app.game.resetGame();

        // With the flag cleared, the next onResume of this activity finishes it.
        app.fromModeMenu = false;

        Intent intent = new Intent();

        intent.setClass(getApplicationContext(), GameScreen.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survival_screen);

        // Keeps the soft keyboard closed on entry even though the layout has a name field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button newGameBtn;

        // The button and labels keep their survival-layout IDs; only their text is replaced with
        // challenge wording.
        newGameBtn = (Button) findViewById(R.id.btnSurvivalEasy);
        newGameBtn.setOnClickListener(newGameClickListener);
        newGameBtn.setText(R.string.newChallengeGame);

        TextView lbl;

        lbl = (TextView) findViewById(R.id.lblSurvivalTitle);
        lbl.setText(R.string.challengeTitle);

        lbl = (TextView) findViewById(R.id.lblSurvivalDesc);
        lbl.setText(R.string.challengeModeDesc);

        lbl = (TextView) findViewById(R.id.highScoreTitle);
        lbl.setText(R.string.challengeScoreTitle);
    }

    @Override
    protected void onResume()
    {
        GameApplication app;

        super.onResume();

        app = (GameApplication) getApplication();

        if (!app.fromModeMenu)
        {
            // Only be in this screen if the menu was used to get to here, otherwise go back
            finish();
        }
        else
        {
            final EditText txtName = (EditText) findViewById(R.id.plyName);

            txtName.setText(app.game.getPlayerName());
            loadScores();
        }
    }
}
