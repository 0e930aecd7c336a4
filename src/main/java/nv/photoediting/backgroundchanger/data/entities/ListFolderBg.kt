/*
 * Gson model of one list_folder entry, holding its name_folder, name_vi, name_en and total_file
 * values, each left null when the JSON omits it.
 */
package nv.photoediting.backgroundchanger.data.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListFolderBg {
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

}
