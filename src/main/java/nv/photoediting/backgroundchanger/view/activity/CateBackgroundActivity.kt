/*
 * Shows the background list in a vertical RecyclerView and leaves the response to a tap to
 * subclasses. onCreate builds the adapter over listData, then asks BackgroundFactory for data.
 * Each delivery replaces the contents of listData, refreshes the adapter and hides the progress
 * view, so a later network list overwrites a cached one.
 */
package nv.photoediting.backgroundchanger.view.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_cate_background.*
import nv.photoediting.backgroundchanger.R
import nv.photoediting.backgroundchanger.adapter.BackgroundAdapter
import nv.photoediting.backgroundchanger.data.entities.DataBackgroundChanger
import nv.photoediting.backgroundchanger.data.remote.BackgroundFactory

abstract class CateBackgroundActivity : AppCompatActivity() {
    private var adapter: BackgroundAdapter? = null

    private val listData = ArrayList<DataBackgroundChanger>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cate_background)

        // The adapter must exist first, because cached data is delivered synchronously inside
        // checkCache and the callback dereferences it.
        initAdapter()

        callApiBackground()
    }

    private fun initAdapter() {
        // listData is passed to the adapter only here, and later deliveries change its contents in
        // place rather than assigning a new list.
        adapter = BackgroundAdapter(listData) {
            startActivityEdit(it)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rcViewCateBg.layoutManager = linearLayoutManager
        rcViewCateBg.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    abstract fun startActivityEdit(link: String)

    private fun callApiBackground() {
        BackgroundFactory(this) {
            listData.clear()
            listData.addAll(it)
            adapter!!.notifyDataSetChanged()
            // The progress view is hidden on every delivery, even an empty one from a failed
            // request.
            llProgressSetting.visibility = View.GONE
        }.checkCache()
    }
}
