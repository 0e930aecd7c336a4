/*
 * Adapts a list holder's position callback into the adapter's onClickItemList, pairing it with the
 * section model fixed at construction.
 */
package g3.pictureinpicture.module.homescreen.adapter

import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel

internal class ListHolderItemClickAction(
    private val adapter: MagicHomeRvAdapter,
    private val homeDataModel: MagicHomeDataModel
) :
    Function1<Int, Unit> {
    override fun invoke(position: Int) {
        adapter.onClickItemList.invoke(
            homeDataModel,
            position
        )
    }
}
