package g3.pictureinpicture.module.homescreen.adapter

import g3.pictureinpicture.module.homescreen.entities.MagicHomeDataModel

internal class SlideTopHolderPageClickAction(
    private val adapter: MagicHomeRvAdapter,
    private val homeDataModel: MagicHomeDataModel
) :
    Function1<Int, Unit> {
    /**
     * Passes the model bound at construction and the slide's position to onClickSlideTop.
     */
    override fun invoke(position: Int) {
        adapter.onClickSlideTop.invoke(
            homeDataModel,
            position
        )
    }
}
