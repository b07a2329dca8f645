package com.solmevel.crossword_ro_integrame;

import android.view.View;

import base.ActivityHost;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class BackClickListener implements View.OnClickListener {
  public final ActivityHost host;

  public BackClickListener(ActivityHost host) {
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    host.onBackPressed();
  }
}
