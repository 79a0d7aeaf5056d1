/*
 * Base Glide resource that holds a non-null Drawable, hands out instances of it and prepares its
 * bitmap for drawing ahead of time.
 */
package com.bralevex.library.login.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bralevex.library.login.frame.FrameDrawable;
import com.bralevex.library.login.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>,Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    Preconditions.checkNotNull(drawable);
    this.drawable = drawable;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // When the drawable has a constant state, each caller gets a fresh drawable with its own
    // mutable state. A drawable without one is returned and shared as-is.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    // Only BitmapDrawable and FrameDrawable bitmaps are prepared here; any other drawable type is
    // left untouched.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof FrameDrawable) {
      ((FrameDrawable) drawable).getFrameBitmap().prepareToDraw();
    }
  }
}
