/*
 * Copies each animated value into a progress bar and into its owner's progress field, so the two
 * stay in step with the animation. kind 0 means target is a WebViewController, and any other kind
 * means a ProgressHolder. The animator must be built with ValueAnimator.ofInt, because the value
 * is cast to Integer.
 */
package app.web2;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0:
                int animatedValue = (Integer) valueAnimator.getAnimatedValue();
                WebViewController webViewController = (WebViewController) target;
                webViewController.progressBar.setProgress(animatedValue);
                webViewController.progress = animatedValue;
                return;
            default:
                int animatedValue2 = (Integer) valueAnimator.getAnimatedValue();
                ProgressHolder progressHolder = (ProgressHolder) target;
                progressHolder.progressBar.setProgress(animatedValue2);
                progressHolder.progress = animatedValue2;
                return;
        }
    }
}
