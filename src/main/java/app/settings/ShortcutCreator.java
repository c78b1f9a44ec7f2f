package app.settings;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.view.View;

import java.util.Collections;

public final class ShortcutCreator implements View.OnClickListener {

  public final BaseActivity activity;
  public final ShortcutManager shortcutManager;
  public final String shortcutId;
  public final String label;
  public final Icon icon;
  public final Intent intent;

  public ShortcutCreator(
      BaseActivity activity,
      String shortcutId,
      String label,
      Icon icon,
      Intent intent,
      ShortcutManager shortcutManager
  ) {
    this.activity = activity;
    this.shortcutId = shortcutId;
    this.label = label;
    this.icon = icon;
    this.intent = intent;
    this.shortcutManager = shortcutManager;
  }

  @Override
  public final void onClick(View view) {
    shortcutManager.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(activity, shortcutId)
        .setShortLabel(label)
        .setLongLabel(label)
        .setIcon(icon)
        .setIntent(intent)
        .build()));
  }
}
