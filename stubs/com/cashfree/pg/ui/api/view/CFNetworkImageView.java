/*
 * Stand-in for the payment gateway's image view that loads provider icons from the web (see README,
 * "Stand-ins"). Nothing is fetched here: the view shows the placeholder it is given.
 */
package com.cashfree.pg.ui.api.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CFNetworkImageView extends AppCompatImageView {
    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url, int placeholderRes) {
        setImageResource(placeholderRes);
    }

    public void loadUrl(String url, Drawable placeholder) {
        setImageDrawable(placeholder);
    }
}
