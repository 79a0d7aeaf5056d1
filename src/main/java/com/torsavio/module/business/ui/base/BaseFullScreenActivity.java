/*
 * Base activity that shows no toolbar and, right after the parent's onCreate, puts the window into
 * full-screen mode through StatusBarHelper.
 */
package com.torsavio.module.business.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorrenor.widget.toolbar.CustomToolbar;
import com.bralevex.library.login.util2.StatusBarHelper;

public abstract class BaseFullScreenActivity extends BaseKoinActivity {

  /**
   * Subclasses override this and isLightStatusBar; both default to false and are read once, during
   * onCreate.
   */
  public boolean isStatusBarTransparent() {
    return false;
  }

  public boolean isLightStatusBar() {
    return false;
  }

  @Override
  public @Nullable
  CustomToolbar findToolbar() {
    return null;
  }


  private void initStatusBar() {
    StatusBarHelper.INSTANCE.setFullScreen(this, isLightStatusBar(), isStatusBarTransparent());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initStatusBar();
  }
}
