/*
 * Wraps a response's "items" array as a list of FileInfo, exposed through the ListHolder get/set
 * pair.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.FileInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

public class FileInfoList implements ListHolder<FileInfo> {
    @JsonProperty(value="items")
    private List<FileInfo> fileInfos;

    /**
     * Starts with an empty list, so an absent "items" key still leaves getList non-null.
     */
    public FileInfoList(){
        fileInfos = new ArrayList<>();
    }


    @Override
    public List<FileInfo> getList() {
        return fileInfos;
    }

    @Override
    public void setList(List<FileInfo> list) {
        fileInfos = list;

    }
}
