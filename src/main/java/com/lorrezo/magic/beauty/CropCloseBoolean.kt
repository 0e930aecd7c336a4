/*
 * A callback that takes a Boolean, ignores it, and does nothing.
 */
package com.lorrezo.magic.beauty

object CropCloseBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
