/*
 * Shows the outcome of a finished game. Standard games (mode 0) use a layout with a promo banner
 * for another title. Other modes use a scored layout with the five-row high-score table and
 * highlight the row the player just reached. Play again restarts the shared session and closes
 * this screen; back to menu only closes it. When the showResults flag is set, the next resume
 * closes the screen at once.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultsScreen extends Activity
{
    private boolean noGame;
    /**
     * Index into GameCatalog chosen in loadPromo and read when the banner is clicked.
     */
    private int promoIndex;

    private View.OnClickListener moreGamesClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AppLinks.openMoreGames(ResultsScreen.this);
        }
    };

    private View.OnClickListener promoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            GameCatalog.launchGame(ResultsScreen.this, promoIndex);
        }
    };

    private void showScores()
    {
        GameApplication app = (GameApplication) getApplication();
        TextView txt;

        txt = (TextView) findViewById(R.id.resultPointsLbl);
        txt.setText("You scored " + Integer.toString(app.game.getScore()) + " points!");

        GameSession game = app.game;
        HighScores scores = game.scores;
        int table;

        // Survival (mode 1) reads table 0 and every other mode reads table 1, the same tables that
        // SurvivalMenu and ChallengeMenu show.
        table = (app.game.getMode() == 1 ? 0 : 1);
        // rank picks the row to highlight; any value outside 0 to 4 leaves every row white.
        int rank = game.rank;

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

        txtN1.setText(scores.getName(table, 0));
        txtN2.setText(scores.getName(table, 1));
        txtN3.setText(scores.getName(table, 2));
        txtN4.setText(scores.getName(table, 3));
        txtN5.setText(scores.getName(table, 4));
        txtS1.setText(Integer.toString(scores.getScore(table, 0)));
        txtS2.setText(Integer.toString(scores.getScore(table, 1)));
        txtS3.setText(Integer.toString(scores.getScore(table, 2)));
        txtS4.setText(Integer.toString(scores.getScore(table, 3)));
        txtS5.setText(Integer.toString(scores.getScore(table, 4)));

        // Highlight the high score if done

        txtN1.setTextColor((rank == 0) ? Color.CYAN : Color.WHITE);
        txtN2.setTextColor((rank == 1) ? Color.CYAN : Color.WHITE);
        txtN3.setTextColor((rank == 2) ? Color.CYAN : Color.WHITE);
        txtN4.setTextColor((rank == 3) ? Color.CYAN : Color.WHITE);
        txtN5.setTextColor((rank == 4) ? Color.CYAN : Color.WHITE);
        // For example, rank 2 turns the third name, score and position labels cyan and leaves all
        // the others white.
        txtS1.setTextColor((rank == 0) ? Color.CYAN : Color.WHITE);
        txtS2.setTextColor((rank == 1) ? Color.CYAN : Color.WHITE);
        txtS3.setTextColor((rank == 2) ? Color.CYAN : Color.WHITE);
        txtS4.setTextColor((rank == 3) ? Color.CYAN : Color.WHITE);
        txtS5.setTextColor((rank == 4) ? Color.CYAN : Color.WHITE);

        // The name variables are reused here for the labels in the position column.
        txtN1 = (TextView) findViewById(R.id.tableRpos1);
        txtN2 = (TextView) findViewById(R.id.tableRpos2);
        txtN3 = (TextView) findViewById(R.id.tableRpos3);
        txtN4 = (TextView) findViewById(R.id.tableRpos4);
        txtN5 = (TextView) findViewById(R.id.tableRpos5);

        txtN1.setTextColor((rank == 0) ? Color.CYAN : Color.WHITE);
        txtN2.setTextColor((rank == 1) ? Color.CYAN : Color.WHITE);
        txtN3.setTextColor((rank == 2) ? Color.CYAN : Color.WHITE);
        txtN4.setTextColor((rank == 3) ? Color.CYAN : Color.WHITE);
        txtN5.setTextColor((rank == 4) ? Color.CYAN : Color.WHITE);
    }

    /**
     * Does nothing when the current layout has no promo holder. A new random game is picked on
     * every resume, and the banner and promoIndex change together, so a click always launches the
     * game whose banner is shown.
     */
    private void loadPromo()
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.promoHolderLayout);

        if (layout != null)
        {
            promoIndex = GameCatalog.randomGameIndex();

            ImageButton btn = (ImageButton) findViewById(R.id.deluxePromoBtn);

            Resources r = getResources();

            btn.setImageDrawable(r.getDrawable(GameCatalog.getBannerResource(promoIndex)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        GameApplication app;
        int mode;

        app = (GameApplication) getApplication();

        super.onCreate(savedInstanceState);

        // A missing session also gets the scored layout, so a content view is set before the early
        // return.
        if (app.game == null || app.game.getMode() != 0)
        {
            setContentView(R.layout.scored_results_screen);
        }
        else
        {
            setContentView(R.layout.results_screen);
        }

        if (app.game == null)
        {
            noGame = true;
            return;
        }

        noGame = false;

        // Only some layouts have the promo holder, so every use of it is null-checked.
        LinearLayout layout = (LinearLayout) findViewById(R.id.promoHolderLayout);

        if (layout != null)
        {
            ImageButton btn = (ImageButton) findViewById(R.id.deluxePromoBtn);
            btn.setOnClickListener(promoClickListener);
        }

        Button button;

        button = (Button) findViewById(R.id.moreGamesBtn);
        button.setOnClickListener(moreGamesClickListener);
        button = (Button) findViewById(R.id.playAgainBtn);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                GameApplication app = (GameApplication) getApplication();

                // restartGame runs before finish, so GameScreen comes back on the restarted
                // session.
                app.game.restartGame();

                finish();
            }
        });
        button = (Button) findViewById(R.id.backToMenuBtn);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        mode = app.game.getMode();
        // Only mode 0 shows the promo and other modes hide it. Challenge (mode 2) also replaces
        // the table title and the out-of-time label with its own texts.
        if (mode == 0)
        {
            if (layout != null)
            {
                layout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (layout != null)
            {
                layout.setVisibility(View.GONE);
            }

            if (mode == 2)
            {
                TextView txt;

                txt = (TextView) findViewById(R.id.highScoreTitle);
                txt.setText(R.string.challengeScoreTitle);

                txt = (TextView) findViewById(R.id.outOfTimeLbl);
                txt.setText(R.string.allComplete);
            }
        }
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

        // Runs before the showResults check, so the promo is loaded even when the screen is about
        // to close.
        loadPromo();

        // The flag is used up here: it is cleared before finishing, so only one resume is skipped.
        if (app.showResults)
        {
            app.showResults = false;
            finish();
        }
        else
        {
            // Every normal resume sets gameActive to true; scores are filled in only for modes
            // other than 0.
            app.gameActive = true;

            if (app.game.getMode() != 0)
            {
                showScores();
            }
        }
    }
}
