// Stand-in for the ViewAnimator library (com.github.florent37), which is not served: a small working
// replacement built on Android's own animators, with only the members the app calls.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Property
import android.view.View

/** One run of animations played together; onStart and onStop may be set even after start. */
class ViewAnimator {
    internal val animators = ArrayList<Animator>()
    internal var duration = 3000L
    private var animatorSet: AnimatorSet? = null
    private var startListener: (() -> Unit)? = null
    private var stopListener: (() -> Unit)? = null

    fun onStart(listener: () -> Unit): ViewAnimator {
        startListener = listener
        return this
    }

    fun onStop(listener: () -> Unit): ViewAnimator {
        stopListener = listener
        return this
    }

    fun start(): ViewAnimator {
        val set = AnimatorSet()
        set.playTogether(animators)
        set.duration = duration
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                startListener?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                stopListener?.invoke()
            }
        })
        animatorSet = set
        set.start()
        return this
    }

    fun cancel() {
        animatorSet?.cancel()
    }

    companion object {
        fun animate(view: View): AnimationBuilder = AnimationBuilder(ViewAnimator(), view)
    }
}

/** Collects the animations of one view for its ViewAnimator. */
class AnimationBuilder internal constructor(private val viewAnimator: ViewAnimator, private val view: View) {

    fun alpha(vararg values: Float) = property(View.ALPHA, values)

    fun scale(vararg values: Float): AnimationBuilder {
        property(View.SCALE_X, values)
        return property(View.SCALE_Y, values)
    }

    fun translationY(vararg values: Float) = property(View.TRANSLATION_Y, values)

    /** Calls update with the view and each value animated through values. */
    fun custom(update: (View, Float) -> Unit, vararg values: Float): AnimationBuilder {
        val animator = ValueAnimator.ofFloat(*values)
        animator.addUpdateListener { update(view, it.animatedValue as Float) }
        viewAnimator.animators.add(animator)
        return this
    }

    fun duration(duration: Long): AnimationBuilder {
        viewAnimator.duration = duration
        return this
    }

    fun onStart(listener: () -> Unit): AnimationBuilder {
        viewAnimator.onStart(listener)
        return this
    }

    fun onStop(listener: () -> Unit): AnimationBuilder {
        viewAnimator.onStop(listener)
        return this
    }

    fun start(): ViewAnimator = viewAnimator.start()

    private fun property(property: Property<View, Float>, values: FloatArray): AnimationBuilder {
        viewAnimator.animators.add(ObjectAnimator.ofFloat(view, property, *values))
        return this
    }
}
