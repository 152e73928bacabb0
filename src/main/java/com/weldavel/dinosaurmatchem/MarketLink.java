/*
 * Builds click listeners that open the market page of one of the publisher's games by its promo
 * name.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.view.View;

public class MarketLink
{
    public static View.OnClickListener createClickListener(final Activity activity, final String name)
    {
        return new View.OnClickListener()
        {
            public void onClick(View v)
            {
                MarketLauncher.showGame(activity, name);
            }
        };
    }
}
