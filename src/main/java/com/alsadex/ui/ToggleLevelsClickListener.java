/*
 * Opens or closes a list row's info panel by animating its height, and treats a height of exactly
 * 0 as closed. Opening runs from 0 to a density-scaled target and tints the levels layout gray.
 * Closing runs from the current height back to 0 and sets the item_bottom_little background at
 * once. The update listeners write each frame's value into infoRow's height.
 */
package com.alsadex.ui;

import android.support.v4.content.ContextCompat;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.alsadex.carte.R;
import com.alsadex.printer.ConfigRecord;

class ToggleLevelsClickListener implements View.OnClickListener {
  final PrinterAdapter adapter;
  final LinearLayout infoRow;
  final LinearLayout levelsLayout;
  final ConfigRecord printer;

  ToggleLevelsClickListener(
      PrinterAdapter adapter,
      LinearLayout infoRow,
      LinearLayout levelsLayout,
      ConfigRecord printer) {
    this.adapter = adapter;
    this.infoRow = infoRow;
    this.levelsLayout = levelsLayout;
    this.printer = printer;
  }

  @Override
  public void onClick(View v) {
    // p is infoRow's own params object, which the update listeners also change on every frame.
    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) infoRow.getLayoutParams();
    float scale = adapter.getContext().getResources().getDisplayMetrics().density;
    if (p.height == 0) {
      levelsLayout.setBackgroundColor(adapter.context.getResources().getColor(R.color.gray));
      // The target is 118dp for colour records and 45dp otherwise, rounded to the nearest pixel.
      // At density 2.0, 118dp gives 236.5, which becomes 236.
      ValueAnimator animator = ValueAnimator.ofInt(0, (int) (scale * (printer.isColor() ? 118 : 45) + 0.5f));
      animator.setDuration(200);
      animator.addUpdateListener(new ExpandUpdateListener(this));
      animator.start();
    } else {
      // Starts from the current height, so a tap during opening, once a frame has made the height
      // nonzero, closes the panel from that point.
      ValueAnimator animator = ValueAnimator.ofInt(p.height, 0);
      animator.setDuration(200);
      animator.addUpdateListener(new CollapseUpdateListener(this));
      animator.start();
      Drawable original = ContextCompat.getDrawable(this.adapter.context, R.drawable.item_bottom_little);
      levelsLayout.setBackground(original);
    }

    // Reapplies the params as they are; the height itself changes only through the animator's
    // frames.
    infoRow.setLayoutParams(p);
  }
}
