/*
 * Surface view that passes touches to the shared session and owns a RenderThread for as long as
 * its surface exists. The thread is created in surfaceCreated and dropped in surfaceDestroyed. Any
 * handler or level request that arrives before the surface exists is stored and handed to the
 * thread when it is created.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
    private RenderThread gameThread;
    private Handler uiHandler;
    private GameApplication gameApplication;

    /**
     * -1 means no level is waiting; any value of 0 or more goes to the next RenderThread that is
     * created.
     */
    private int pendingLevel;

    private void setupTouch()
    {
        pendingLevel = -1;

        getHolder().addCallback(this);

        this.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // Only the first press is tested; every other action is still consumed, because
                // the listener returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    boolean matched;

                    // The session lock is held only around onMatch and is released on both
                    // branches before setLevel runs.
                    gameApplication.game.acquireLock();
                    matched = gameApplication.game.onMatch((int) event.getX(), (int) event.getY());

                    if (matched)
                    {
                        gameApplication.game.releaseLock();

                        // A successful match always requests level 0.
                        setLevel(0);
                    }
                    else
                    {
                        gameApplication.game.releaseLock();
                    }
                }

                return true;
            }
        });
    }

    public GameView(Context context)
    {
        super(context);
        setupTouch();
    }

    public void setLevel(int level)
    {
        if (gameThread != null)
        {
            gameThread.requestUpdate(level);
        }
        else
        {
            pendingLevel = level;
        }
    }

    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupTouch();
    }

    public void setHandler(Handler handler)
    {
        uiHandler = handler;
        if (gameThread != null)
        {
            gameThread.setHandler(handler);
        }
    }

    public void setApplication(GameApplication application)
    {
        gameApplication = application;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Relies on surfaceCreated having already run, which the surface callback order ensures;
        // otherwise gameThread would be null here.
        gameThread.setSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        gameThread = new RenderThread(getHolder(), uiHandler, gameApplication);

        if (pendingLevel >= 0)
        {
            gameThread.requestUpdate(pendingLevel);
            pendingLevel = -1;
        }

        gameThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        gameThread.requestStop();
        // Clearing the field sends later setLevel calls into pendingLevel until a new surface is
        // created.
        gameThread = null;
    }
}
