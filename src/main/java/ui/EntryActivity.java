package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import yuh.yuh.finelock.M;

/**
 * The launcher's activity: opens the main screen M with the extras it was started with, so M can
 * show a message from extras "T" and "M".
 */
public class EntryActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Copies every extra of the launching intent onto the new one.
    startActivity(new Intent(this, M.class).putExtras(getIntent()));
    // Finishing here keeps this activity out of the back stack.
    finish();
  }
}
