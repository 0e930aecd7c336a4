package g3.module.g3libfilter.data.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One filter catalogue: the filter files are startLink + rootFolder + "/" + nameFolder + "/" + n + ".jpg".
 */
class DataFilterEdit {
    @SerializedName("list_folder")
    @Expose
    var listFolder: List<ListFolderV3>? = null

    @SerializedName("root_folder")
    @Expose
    var rootFolder: String? = null

    @SerializedName("start_link")
    @Expose
    var startLink: String? = null
}
