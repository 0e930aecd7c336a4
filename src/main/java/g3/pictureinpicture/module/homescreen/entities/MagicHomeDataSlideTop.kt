package g3.pictureinpicture.module.homescreen.entities

// One image of the slide at the top of the magic home list.
data class MagicHomeDataSlideTop(var linkSlideTop: String)
