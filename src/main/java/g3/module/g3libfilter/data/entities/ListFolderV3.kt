package g3.module.g3libfilter.data.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListFolderV3 {
    @SerializedName("name_en")
    @Expose
    var nameEn: String? = null

    @SerializedName("name_folder")
    @Expose
    var nameFolder: String? = null

    @SerializedName("name_vi")
    @Expose
    var nameVi: String? = null

    @SerializedName("total_file")
    @Expose
    var totalFile: Int? = null

    /**
     * One blend mode per file, comma separated, each optionally followed by "-alpha" (e.g. "screen-80").
     */
    @SerializedName("mode")
    @Expose
    var mode: String? = null

    @SerializedName("default_alpha")
    @Expose
    var defaultAlpha: Int? = null

    /**
     * "free", or a locked folder: "ads" (rewarded video) or "vip".
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * The file to preselect; set by the caller, not by the catalogue.
     */
    var position: Int = 0
}
