/*
 * Lets the player enter a name, view the survival high-score table and start a survival game.
 * MainMenu sets the shared fromModeMenu flag before opening this screen. startGame clears the
 * flag, and onResume closes the screen whenever it is clear, so coming back from a game returns to
 * the main menu. The name field is refilled from the session on each visit.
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

public class SurvivalMenu extends Activity
{
    private View.OnClickListener newGameClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            startGame(0);
        }
    };

    /**
     * Fills the five rows from table 0 of the session's HighScores, the table ResultsScreen shows
     * after a mode 1 game.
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

        txtN1.setText(scores.getName(0, 0));
        txtN2.setText(scores.getName(0, 1));
        txtN3.setText(scores.getName(0, 2));
        txtN4.setText(scores.getName(0, 3));
        txtN5.setText(scores.getName(0, 4));

        txtS1.setText(Integer.toString(scores.getScore(0, 0)));
        txtS2.setText(Integer.toString(scores.getScore(0, 1)));
        txtS3.setText(Integer.toString(scores.getScore(0, 2)));
        txtS4.setText(Integer.toString(scores.getScore(0, 3)));
        txtS5.setText(Integer.toString(scores.getScore(0, 4)));
    }

    /**
     * Mode 1 marks a survival run. The name is stored as typed, even when empty, and the session
     * is reset before GameScreen starts. The only caller always passes 0.
     */
    private void startGame(int gameType)
    {
        GameApplication app = (GameApplication) getApplication();
        final EditText txtName = (EditText) findViewById(R.id.plyName);
        String name;

        name = txtName.getText().toString();

        app.gameActive = true;
        app.game.setPlayerName(name);
        app.game.setMode(1);
        app.game.setLevel(gameType);
        app.restarted = false;
        app.game.resetGame();

        // With the flag cleared, this activity finishes on its next resume.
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

        // Keeps the soft keyboard hidden on entry even though the layout has a name field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button newGameBtn;

        newGameBtn = (Button) findViewById(R.id.btnSurvivalEasy);
        // Unlike ChallengeMenu, this screen uses the layout's own button and label texts
        // unchanged.
        newGameBtn.setOnClickListener(newGameClickListener);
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

            // Shows the last name stored in the session so the player can keep or edit it.
            txtName.setText(app.game.getPlayerName());
            loadScores();
        }
    }
}
