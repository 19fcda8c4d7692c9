/*
 * Declares a contract that maps a view to the animators to run on it.
 */
package com.almefen.base.ui.superadapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Used for all animations
 */
public interface BaseAnimation {

  /**
   * Implementations return an array of animators that target the given view.
   */
  Animator[] getAnimators(View view);
}
