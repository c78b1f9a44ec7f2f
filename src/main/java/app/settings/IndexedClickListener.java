package app.settings;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {

  public final AppDialog host;
  public final int idOffset;
  @Override
  public final void onClick(View v) {
    host.itemClickListener.onClick(host, v.getId() - idOffset);
  }

  public IndexedClickListener(AppDialog host, int idOffset) {
    this.host = host;
    this.idOffset = idOffset;
  }
}
