/*
 * A TextView subclass whose three constructors only pass their arguments to TextView, so it
 * behaves exactly like a plain TextView.
 */
package com.NorroRen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViw extends TextView {

    public MyTextViw(Context context) {
        super(context);
    }

    public MyTextViw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextViw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

  
}
