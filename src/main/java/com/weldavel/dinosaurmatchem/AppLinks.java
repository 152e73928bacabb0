/*
 * The links that the game's own screens offer: the listing of the publisher's games, the
 * publisher's website and this game's market page.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.view.View;

public class AppLinks
{
    public static void openMoreGames(Activity activity)
    {
        MarketLauncher.showMoreGames(activity);
    }

    public static View.OnClickListener websiteListener(final Activity activity)
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                MarketLauncher.open(activity, "http://www.weldavel.com");
            }
        };
    }

    public static View.OnClickListener marketListener(Activity activity)
    {
        return MarketLink.createClickListener(activity, "dinosaurmatchem");
    }
}
