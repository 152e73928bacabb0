/*
 * Activity screen that inflates the deluxe layout and gives each of its two buttons a MarketLink
 * click listener for one game.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class DeluxeScreen extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deluxe);

        // Lookups work only after setContentView has inflated the layout, and the casts expect
        // Button views at these ids.
        Button deluxeMarketBtn = (Button) findViewById(R.id.deluxeMarketBtn);
        Button seasonsMarketBtn = (Button) findViewById(R.id.seasonsMarketBtn);

        // Each button opens the market page of the named game
        deluxeMarketBtn.setOnClickListener(MarketLink.createClickListener(this, "deluxematchem"));
        seasonsMarketBtn.setOnClickListener(MarketLink.createClickListener(this, "matchemseasons"));
    }
}
