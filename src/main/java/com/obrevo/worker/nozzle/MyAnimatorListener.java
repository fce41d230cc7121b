package com.obrevo.worker.nozzle;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener that does nothing by default, so a caller overrides only the
 * callbacks it needs (usually onAnimationEnd).
 */
public class MyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
