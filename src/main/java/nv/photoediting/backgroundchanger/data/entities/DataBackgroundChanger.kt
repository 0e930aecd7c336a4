/*
 * Gson model of the background catalog JSON that maps its snake_case keys onto properties. Every
 * field is nullable and stays null when its key is absent.
 */
package nv.photoediting.backgroundchanger.data.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataBackgroundChanger {
    @SerializedName("center_link")
    @Expose
    var centerLink: String? = null

    @SerializedName("list_folder")
    @Expose
    var listFolder: List<ListFolderBg>? = null

    @SerializedName("root_folder")
    @Expose
    var rootFolder: String? = null

    @SerializedName("start_link")
    @Expose
    var startLink: String? = null

    @SerializedName("type_photo")
    @Expose
    var typePhoto: String? = null

    @SerializedName("end_link")
    @Expose
    var endLink: String? = null

}
