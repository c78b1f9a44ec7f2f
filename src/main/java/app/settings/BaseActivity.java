package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import java.util.Base64;
import java.util.Locale;

import yuh.yuh.finelock.R;

public abstract class BaseActivity extends FragmentActivity {

  public AppDialog activeDialog;
  public ViewGroup rootView;

  public SharedPreferences pref;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Translations.loadTranslations(this, Locale.getDefault().getLanguage());
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setAttributes(params);
    int
        themeNumber = getPreferences().getInt("A0", 0),
        theme = 0,
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if (themeNumber > 5) getPreferences().edit().putInt("A0", 0).commit();
    switch (themeNumber) {
      case 5:
        theme = R.style.DarkGreyTheme;
        break;
      case 4:
        theme = R.style.GreyTheme;
        break;
      case 3:
        theme = R.style.TwelfthTheme;
        break;
      case 2:
        theme = R.style.EleventhTheme;
        break;
      case 1:
        theme = R.style.TenthTheme;
        break;
      default:
        theme = uiMode == Configuration.UI_MODE_NIGHT_YES ? R.style.DarkTheme : R.style.LightTheme;
    }
    setTheme(theme);
    if (!isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    com.google.firebase.FirebaseApp.initializeApp(this);
  }

  public FragmentTransaction beginTransaction() {
    return getSupportFragmentManager().beginTransaction();
  }

  @Override
  public void setContentView(View parent) {
    super.setContentView(parent);
    rootView = (ViewGroup) parent;
    rootView.setFitsSystemWindows(true);
    boolean hasSamsungHardware = false;
    {
      Context context = this.getApplicationContext();
      if (context != null) {
        hasSamsungHardware = context
                                 .getPackageManager()
                                 .hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                             || context
                                 .getPackageManager()
                                 .hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
      }
    }
    if (hasSamsungHardware) {
      try {
        int
            semPlatform = Build
                              .VERSION.class
                              .getDeclaredField("SEM_PLATFORM_INT")
                              .getInt(null),
            pieHighEndHex = semPlatform - 90000;
        if (pieHighEndHex >= 0) {
          int mainValue = pieHighEndHex / 10000;
          int subValue = pieHighEndHex % 10000 / 100;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public static RippleDrawable createRippleBackground(int baseColor, int rippleColor) {
    return new RippleDrawable(
        new ColorStateList(new int[][] {new int[] {android.R.attr.state_pressed}, new int[] {}}, new int[] {rippleColor, Color.TRANSPARENT}), new ColorDrawable(baseColor), new ColorDrawable(rippleColor));
  }

  public static String decodeBase64(String encoded) {
    return new String(Base64.getDecoder().decode(encoded));
  }

  public static boolean isTablet(Context context) {
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  @Override
  public void onStop() {
    if (activeDialog != null) if (activeDialog.isShowing()) activeDialog.dismiss();
    super.onStop();
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
  }

  public SharedPreferences getPreferences() {
    if (pref == null) pref = PreferenceManager.getDefaultSharedPreferences(this);
    return pref;
  }

  public void putIntPreference(String key, int value) {
    getPreferences().edit().putInt(key, value).apply();
  }

  public void showDialog(
      CharSequence title, CharSequence message, CharSequence positiveText, View.OnClickListener clickListener
  ) {
    activeDialog = AppDialog.showSimpleDialog(this, title, message, positiveText, clickListener);
  }

  public void showDialogWithView(
      CharSequence title,
      CharSequence message,
      CharSequence positiveText,
      View.OnClickListener clickListener,
      View view
  ) {
    activeDialog = AppDialog.showCustomDialog(this, title, message, positiveText, clickListener, null, view);
  }
}
