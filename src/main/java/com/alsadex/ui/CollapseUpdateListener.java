/*
 * On each animation frame, copies the animator's current integer value into the height of the
 * toggle's info row and requests a layout, so the row shrinks on screen.
 */
package com.alsadex.ui;

import android.animation.ValueAnimator;

class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final ToggleLevelsClickListener toggle;

  CollapseUpdateListener(ToggleLevelsClickListener toggle) {
    this.toggle = toggle;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    Integer value = (Integer) animation.getAnimatedValue();
    toggle.infoRow.getLayoutParams().height = value.intValue();
    toggle.infoRow.requestLayout();
  }
}
