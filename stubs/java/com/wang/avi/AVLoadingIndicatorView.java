/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry here serves: the members the
 * ISS screens call. An indeterminate spinner that show() and hide() make visible and gone.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Plain spinner, unlike the library's styled indicators.
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
