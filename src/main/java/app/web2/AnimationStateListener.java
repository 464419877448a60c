/*
 * Removes every listener from a progress animator once it ends, so the animator holds no listeners
 * afterward. kind picks the owner of that animator: 0 means target is a WebViewController, and any
 * other value means a ProgressHolder. Only the end callback acts; start, repeat and cancel return
 * at once for every kind. It is paired with ProgressUpdateListener, which uses the same kind
 * codes, when an animator is built.
 */
package app.web2;

import android.animation.Animator;

public final class AnimationStateListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object target;

    public AnimationStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreStart(Animator animator) {
    }

    private final void ignoreStop(Animator animator) {
    }

    private final void ignoreCancel(Animator animator) {
    }

    private final void ignoreRepeat(Animator animator) {
    }

    private final void ignorePause(Animator animator) {
    }

    private final void ignoreResume(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The animator is read from the target's field, not from the argument, and is cleared
        // along with this listener itself. ValueAnimator.cancel also reports an end, so a
        // cancelled animator is cleared the same way.
        switch (kind) {
            case 0:
                WebViewController webViewController = (WebViewController) target;
                webViewController.progressAnimator.removeAllUpdateListeners();
                webViewController.progressAnimator.removeAllListeners();
                return;
            default:
                ProgressHolder progressHolder = (ProgressHolder) target;
                progressHolder.progressAnimator.removeAllUpdateListeners();
                progressHolder.progressAnimator.removeAllListeners();
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
