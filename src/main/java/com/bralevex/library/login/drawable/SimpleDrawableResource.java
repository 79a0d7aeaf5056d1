/*
 * Glide resource for plain drawables, created only through wrap, which turns a null drawable into
 * a null resource.
 */
package com.bralevex.library.login.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class SimpleDrawableResource extends DrawableResource<Drawable> {
  private SimpleDrawableResource(Drawable drawable) {
    super(drawable);
  }

  static Resource<Drawable> wrap(Drawable drawable) {
    if (drawable != null) {
      return new SimpleDrawableResource(drawable);
    } else {
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class<Drawable> getResourceClass() {
    // Reports the drawable's runtime class rather than Drawable itself.
    return (Class<Drawable>) drawable.getClass();
  }

  /**
   * Estimates memory as intrinsic width × height × 4, so 100×50 gives 20000. A zero or negative
   * product, such as when one side reports -1, is raised to 1.
   */
  @Override
  public int getSize() {
    // 4 bytes per pixel.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Nothing to recycle.
  }
}
