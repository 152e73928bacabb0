/*
 * Shows the about screen, sends the hardware volume keys to the music stream, and wires its
 * website and store buttons to click listeners that AppLinks builds for this activity.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;

public class About extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        final Button websiteBtn;
        final Button marketBtn;

        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.aboutscreen);

        websiteBtn = (Button) findViewById(R.id.btnWebsite);
        marketBtn = (Button) findViewById(R.id.btnMarket);

        websiteBtn.setOnClickListener(AppLinks.websiteListener(this));
        marketBtn.setOnClickListener(AppLinks.marketListener(this));
    }
}
