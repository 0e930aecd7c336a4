// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), which is not served: a small working
// replacement built on Android's own views, with only the members the app calls. Its tabs are the
// child views given in the layout; the selected one is marked selected and fully opaque.
package me.ibrahimsn.lib

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SmoothBottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var onItemSelected: (Int) -> Unit = {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener {
                select(i)
                onItemSelected(i)
            }
        }
        select(0)
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    private fun select(index: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
            getChildAt(i).alpha = if (i == index) 1f else 0.5f
        }
    }
}
