/*
 * Holds a list of FileInfo entries that Gson fills from the JSON "items" key; ListHolder reads and
 * replaces it through getList and setList.
 */
package melnevex.lib.ookbeeme.service.userapi.newmodel

import com.google.gson.annotations.SerializedName
import melnevex.lib.data.FileInfo
import melnevex.lib.ookbeeme.service.ListHolder

class FileInfoList : ListHolder<FileInfo> {

    @SerializedName("items")
    private var _list: List<FileInfo> = mutableListOf()

    override fun getList(): List<FileInfo> = _list

    override fun setList(list: List<FileInfo>) {
        _list = list
    }
}
