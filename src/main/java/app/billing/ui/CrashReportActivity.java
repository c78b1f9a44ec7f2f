/*
 * Shows a themed error page built in code, with a bold title and a message taken from the loaded
 * translations. Its colors come from the current theme's toolbar attributes and are reused for the
 * navigation bar. A long press on the message replaces its text with the message and stack frames
 * of the Throwable passed in the launching Intent.
 */
package app.billing.ui;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.settings.BaseActivity;
import app.settings.Translations;

import java.util.Locale;

import yuh.yuh.finelock.R;

@SuppressLint("ResourceType")
public class CrashReportActivity extends BaseActivity implements View.OnLongClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int backgroundColor, textColor;

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // Translations must be loaded before getTranslation is called for the title and message
        // below.
        Translations.loadTranslations(this, Locale.getDefault().getLanguage()); // load translations
        // If the theme lacks either attribute, the background falls back to white and the text to
        // black; the array is recycled right after the two reads.
        final TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.toolbarBackgroundColor, R.attr.toolbarTitleColor});
        backgroundColor = typedArray.getColor(0, Color.WHITE);
        textColor = typedArray.getColor(1, Color.BLACK);

        typedArray.recycle();
        window.setNavigationBarColor(backgroundColor);
        window.setNavigationBarDividerColor(Color.TRANSPARENT);

        // A dark background (luminance under 0.5) clears the flags so the navigation icons stay
        // light, and a light background asks for dark icons.
        if (ColorUtils.calculateLuminance(backgroundColor) < 0.5) {
            decorView.setSystemUiVisibility(0);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        final float scale = getResources().getDisplayMetrics().density;

        // Converts dp to pixels: at density 2.75, 20 dp gives 55 px and 12 dp gives 33 px,
        // truncated by the int cast.
        final int padding = (int) (20 * scale);
        final int shortPadding = (int) (12 * scale);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(backgroundColor);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(18);
        titleView.setTextColor(textColor);
        titleView.setText(Translations.getTranslation("c001"));

        TextView messageView = new TextView(this);
        messageView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        // The message gets the shorter 12 dp bottom padding, while the title has 20 dp on all
        // sides.
        messageView.setPadding(padding, padding, padding, shortPadding);
        messageView.setTextSize(16);
        messageView.setTextColor(textColor);
        messageView.setText(Translations.getTranslation("c002"));
        messageView.setOnLongClickListener(this);

        linearLayout.addView(titleView);
        linearLayout.addView(messageView);

        this.setContentView(linearLayout);
    }

    @Override
    public boolean onLongClick(View v) {
        TextView textView = (TextView) v;

        // Reads the Throwable stored under the extra key "Gomoku", so the launching Intent has to
        // carry one.
        Throwable throwable = (Throwable) getIntent().getSerializableExtra("Gomoku");

        final StringBuilder builder = new StringBuilder();
        builder.append(throwable.getMessage()).append("\n");
        StackTraceElement[] elements = throwable.getStackTrace();
        // After a first line holding the exception message, each frame adds one method:line line,
        // for example run:150.
        for (StackTraceElement element : elements) {
            builder.append(element.getMethodName()).append(":").append(element.getLineNumber()).append("\n");
        }

        textView.setText(builder);
        // Returning true consumes the long press, so no further click handling follows.
        return true;
    }
}
