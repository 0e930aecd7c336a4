package g3.module.home.appinterface

// The buttons of the save screen, answered by the SaveActivity subclass.
interface SaveListener {
    fun onShowImage()
    fun onClickEdit()
    fun onClickMoreTool()
    fun onClickShareFace()
    fun onClickShareInstagram()
    fun onClickShareTwitter()
    fun onClickShareMessenger()
    fun onClickSharePinterest()
    fun onClickShareMore()
}
