/*
 * TextView that always uses the English typeface from TypefaceHelper, whatever the device
 * language. Every constructor calls initialize(), so the font applies whether the view is built in
 * code or inflated from XML.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EnglishTextView extends TextView {

    public EnglishTextView(Context context) {
        super(context);
        initialize();
    }

    public EnglishTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EnglishTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setTypeface(TypefaceHelper.getInstance(getContext()).getEnglishTypeface());
    }
}
