/*
 * A TextView that replaces its typeface with a bundled font resource at construction, but only
 * when d_2.A returns true for the context.
 */
package yuh.yuh.finelock.widget;

import J2.d_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class LatoTextView extends TextView {

    public LatoTextView(Context context) {
        super(context);
        if (d_2.A(context)) {
            setTypeface(context.getResources().getFont(2131296256));
        }
    }

    /**
     * Layout inflation calls this constructor, and super applies the XML attributes first, so the
     * font set below overrides any typeface they chose.
     */
    public LatoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (d_2.A(context)) {
            setTypeface(context.getResources().getFont(2131296256));
        }
    }

}
