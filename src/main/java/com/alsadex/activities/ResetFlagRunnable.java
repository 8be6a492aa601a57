/*
 * Clears MainActivity.backPressedOnce when run, so the next back press starts the two-press
 * sequence over.
 */
package com.alsadex.activities;

/**
 * Ends the "press back again to exit" window.
 */
class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.backPressedOnce = false;
    }
}
