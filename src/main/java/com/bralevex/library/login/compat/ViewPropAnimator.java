/*
 * Fluent helper that drives a View's own property animator while holding the view only weakly.
 * Each setter looks the view up and, if it has been collected, does nothing and still returns
 * this, so chains never fail; getDuration then reports 0. Listener callbacks are adapted so they
 * receive the view rather than the Animator. Below SDK 16, setListener stores the caller's
 * listener in a view tag and installs a ListenerWrapper. That wrapper runs pending startAction and
 * endAction, switches the layer type around the animation and then forwards to the tagged
 * listener.
 */
package com.bralevex.library.login.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public final class ViewPropAnimator {
    /**
     * Weak so that a pending chain does not keep a detached view alive.
     */
    private WeakReference<View> viewRef;

    ViewPropAnimator(View view) {
        viewRef = new WeakReference<>(view);
    }

    public ViewPropAnimator setDuration(long value) {
        View view = viewRef.get();
        if (view != null) {
            // view.animate() returns the view's single cached animator, so settings made by
            // separate calls build up on the same object.
            view.animate().setDuration(value);
        }
        return this;
    }

    public ViewPropAnimator translationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }

    public void start() {
        View view = viewRef.get();
        if (view != null) {
            // Starts at once; without this the platform animator starts on its own at the next
            // frame.
            view.animate().start();
        }
    }

    public ViewPropAnimator alpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    public long getDuration() {
        View view = viewRef.get();
        if (view != null) {
            return view.animate().getDuration();
        }
        // 0 stands for a collected view, not a real zero duration.
        return 0;
    }

    public ViewPropAnimator setInterpolator(Interpolator value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setInterpolator(value);
        }
        return this;
    }

    public ViewPropAnimator setStartDelay(long value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setStartDelay(value);
        }
        return this;
    }

    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * Run once by ListenerWrapper when the animation starts, then cleared.
     */
    Runnable startAction = null;
    /**
     * Run once by ListenerWrapper at the first end after a start, then cleared.
     */
    Runnable endAction = null;
    /**
     * -1 means no layer type is pending; any other value is restored on the view when the
     * animation ends.
     */
    int layerType = -1;

    public ViewPropAnimator setListener(final ViewAnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            // From SDK 16 the caller's listener is adapted directly and the tag and wrapper are
            // not used.
            if (Build.VERSION.SDK_INT >= 16) {
                applyListener(view, listener);
            } else {
                // Older platforms: keep the listener in a view tag and route callbacks through a wrapper
                view.setTag(2113929216, listener);
                // The wrapper reads the tag on every callback, so a later call that replaces the
                // tag changes who is notified without reinstalling the wrapper.
                applyListener(view, new ListenerWrapper(this));
            }
        }
        return this;
    }

    /**
     * A null listener clears any listener set earlier instead of installing an adapter.
     */
    private void applyListener(final View view, final ViewAnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    public ViewPropAnimator setUpdateListener(final ViewAnimatorUpdateListener listener) {
        View view = viewRef.get();
        // Below SDK 19 this call does nothing; a null listener clears the previous update
        // listener.
        if (view != null && Build.VERSION.SDK_INT >= 19) {
            ValueAnimator.AnimatorUpdateListener wrapped = null;
            if (listener != null) {
                wrapped = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        listener.onAnimationUpdate(view);
                    }
                };
            }
            view.animate().setUpdateListener(wrapped);
        }
        return this;
    }

    /**
     * Used only on platforms below SDK 16; started suppresses repeated end callbacks until the
     * next start.
     */
    static class ListenerWrapper implements ViewAnimatorListener {
        ViewPropAnimator animator;
        boolean started;

        ListenerWrapper(ViewPropAnimator animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationCancel(View view) {
            // Only the tagged listener is told about a cancel; the pending actions and layer type
            // are left as they are.
            Object anim = view.getTag(2113929216);
            ViewAnimatorListener listener = null;
            if (anim instanceof ViewAnimatorListener) {
                listener = (ViewAnimatorListener) anim;
            }
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationEnd(View view) {
            // Restores the saved layer type and resets it to -1, so the restore happens only once
            // per armed value.
            if (animator.layerType > -1) {
                view.setLayerType(animator.layerType, null);
                animator.layerType = -1;
            }
            // From SDK 16 this block runs on every end. Below that it runs only while started is
            // false, which onAnimationStart sets. Setting started to true afterwards makes a
            // second end callback for the same run do nothing.
            if (Build.VERSION.SDK_INT >= 16 || !started) {
                if (animator.endAction != null) {
                    // Cleared before running, so an action that arms a new endAction keeps it for
                    // the next animation and is not run twice.
                    Runnable endAction = animator.endAction;
                    animator.endAction = null;
                    endAction.run();
                }
                Object anim = view.getTag(2113929216);
                ViewAnimatorListener listener = null;
                if (anim instanceof ViewAnimatorListener) {
                    listener = (ViewAnimatorListener) anim;
                }
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
                started = true;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Re-arms the end handling for this run.
            started = false;
            if (animator.layerType > -1) {
                // Uses a hardware layer for the length of the animation while a layer type is
                // pending; onAnimationEnd puts the saved type back.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (animator.startAction != null) {
                Runnable startAction = animator.startAction;
                animator.startAction = null;
                startAction.run();
            }
            Object anim = view.getTag(2113929216);
            ViewAnimatorListener listener = null;
            if (anim instanceof ViewAnimatorListener) {
                listener = (ViewAnimatorListener) anim;
            }
            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }


    }
}
