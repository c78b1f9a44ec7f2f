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

        final int p1, p2;

        Window window = this.getWindow();
        View decorView = window.getDecorView();
        Translations.loadTranslations(this, Locale.getDefault().getLanguage()); // load translations
        // The attribute order fixes the indices: 0 is the background and 1 is the title color.
        // White and black are used when the theme lacks them.
        final TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.toolbarBackgroundColor, R.attr.toolbarTitleColor});
        p1 = typedArray.getColor(0, Color.WHITE);
        p2 = typedArray.getColor(1, Color.BLACK);

        // The TypedArray must be recycled once both colors are read.
        typedArray.recycle();
        window.setNavigationBarColor(p1);
        window.setNavigationBarDividerColor(Color.TRANSPARENT);

        // A dark background (luminance below 0.5) keeps light navigation icons. A bright one
        // switches to dark icons for contrast.
        if (ColorUtils.calculateLuminance(p1) < 0.5) {
            decorView.setSystemUiVisibility(0);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        final float scale = getResources().getDisplayMetrics().density;

        // Converts dp to pixels: at density 2.0 this gives 40 px and 24 px.
        final int pF = (int) (20 * scale);
        final int pShort = (int) (12 * scale);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(p1);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(pF, pF, pF, pF);

        TextView textV1 = new TextView(this);
        textV1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        textV1.setPadding(pF, pF, pF, pF);
        textV1.setTypeface(Typeface.DEFAULT_BOLD);
        textV1.setTextSize(18);
        textV1.setTextColor(p2);
        textV1.setText(Translations.getTranslation("c001"));

        TextView textV2 = new TextView(this);
        textV2.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        textV2.setPadding(pF, pF, pF, pShort);
        textV2.setTextSize(16);
        textV2.setTextColor(p2);
        textV2.setText(Translations.getTranslation("c002"));
        textV2.setOnLongClickListener(this);

        linearLayout.addView(textV1);
        linearLayout.addView(textV2);

        this.setContentView(linearLayout);
    }

    @Override
    public boolean onLongClick(View v) {
        TextView cast = (TextView) v;

        // The intent must carry the throwable under this key. A null message is appended as the
        // text "null".
        Throwable throwable = (Throwable) getIntent().getSerializableExtra("Gomoku");

        final StringBuilder builder = new StringBuilder();
        builder.append(throwable.getMessage()).append("\n");
        StackTraceElement[] elements = throwable.getStackTrace();
        for (StackTraceElement element : elements) {
            // Each frame shows only the method name and line number, without the class name.
            builder.append(element.getMethodName()).append(":").append(element.getLineNumber()).append("\n");
        }

        cast.setText(builder);
        return true;
    }
}
