/*
 * A callback with no arguments whose invoke does nothing and returns Unit.
 */
package com.lorrezo.magic.beauty

object ItemNoopAction34 : () -> Unit {
    override fun invoke() = Unit
}
