/*
 * Callback for going on after a step; being a fun interface, a lambda can implement it.
 */
package lib.admob

fun interface OnContinueListener {
    fun onContinue()
}
