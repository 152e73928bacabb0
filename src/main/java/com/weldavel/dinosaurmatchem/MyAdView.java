/*
 * A plain LinearLayout subtype whose two constructors are the ones Android uses from code and
 * during layout inflation.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyAdView extends LinearLayout
{
    public MyAdView(Context context)
    {
        super(context);
    }

    public MyAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
