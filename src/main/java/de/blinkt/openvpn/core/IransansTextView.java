/*
 * TextView that uses TypefaceHelper's main typeface, which depends on the device language when the
 * helper is first created. Every constructor calls initialize(), so the font applies both in code
 * and from XML inflation.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IransansTextView extends TextView {
    public IransansTextView(Context context) {
        super(context);
        initialize();
    }

    public IransansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IransansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setTypeface(TypefaceHelper.getInstance(getContext()).getMainTypeface());
    }
}
