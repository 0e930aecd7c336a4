/*
 * Plain holder of in-app settings: two Int percent values, two replace flags and a countdown time,
 * all starting at zero or false.
 */
package com.privaro

class InApp {
    var percent_native: Int = 0
    var percent_inter: Int = 0
    var isReplace_inter_with_inapp: Boolean = false
    var isReplace_native_with_inapp: Boolean = false
    var time_countdown: Int = 0
}
