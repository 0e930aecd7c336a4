package nv.module.changebackgroundsdk.activity.base

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one background job, so the caller can drop them together.
 */
open class BaseRx {
    val composite = CompositeDisposable()
}
