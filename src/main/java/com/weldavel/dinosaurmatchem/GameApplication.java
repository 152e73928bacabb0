/*
 * Holds state that every screen shares: the single GameSession, navigation flags that the
 * activities read and write, and the user settings. Settings stores the sound and fullscreen
 * switches in a private file named settings, written as a version int followed by booleans. load
 * reads the file back and keeps the current field values if reading fails.
 */
package com.weldavel.dinosaurmatchem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameApplication extends Application
{
    public class Settings
    {
        public boolean soundOn = true;
        public boolean fullscreenOn = false;

        public void save(Activity activity)
        {
            FileOutputStream fileStream;

            try
            {
                // MODE_PRIVATE replaces any earlier file. If the file cannot be opened, nothing is
                // written and the values in memory are unchanged.
                fileStream = activity.openFileOutput("settings", Context.MODE_PRIVATE);

                DataOutputStream out = new DataOutputStream(fileStream);

                try
                {
                    // Version 2 means a second boolean, fullscreenOn, follows soundOn.
                    out.writeInt(2);
                    out.writeBoolean(soundOn);
                    out.writeBoolean(fullscreenOn);

                    out.flush();
                }
                catch (IOException e)
                {
                    // Failed, just continue
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (FileNotFoundException e)
            {

            }
        }

        public void load(Activity activity)
        {
            FileInputStream fileStream;

            try
            {
                fileStream = activity.openFileInput("settings");

                DataInputStream in;

                in = new DataInputStream(fileStream);

                try
                {
                    int version;

                    version = in.readInt();

                    soundOn = in.readBoolean();

                    // A file with any other version stops after soundOn, so fullscreenOn keeps its
                    // current value, which is false by default.
                    if (version == 2)
                    {
                        fullscreenOn = in.readBoolean();
                    }
                }
                catch (IOException e)
                {
                    // Load failed, just keep the defaults
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
            catch (FileNotFoundException e)
            {

            }
        }
    }

    /**
     * MainMenu creates it once, and it is null until then; GameScreen and ResultsScreen check for
     * null and close themselves.
     */
    public GameSession game;
    public boolean gameActive;
    public boolean showResults;
    public boolean restarted;
    public boolean fromModeMenu;

    public Settings settings;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Settings starts at its field defaults here; MainMenu reads the file only when it first
        // creates the session.
        settings = new Settings();
    }
}
