/*
 * Opens pages outside the game with an ACTION_VIEW intent: the market page of one of the
 * publisher's games, whose package is com.weldavel. followed by its promo name, the market's
 * listing of all the publisher's games, or any other address. AppLinks and MarketLink hand on to
 * it.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher
{
    static void open(Context context, String address)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    public static void showGame(Activity activity, String name)
    {
        open(activity, "market://details?id=com.weldavel." + name);
    }

    public static void showMoreGames(Context context)
    {
        open(context, "market://search?q=pub:Weldavel");
    }
}
