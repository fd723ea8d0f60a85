/*
 * Wraps a ListLibraryIssue as the data of an ApiResponse and tags it with an update type, which
 * starts as MAGAZINE.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class LibraryCore extends ApiResponse<ListLibraryIssue> implements Serializable {
    private static final long serialVersionUID = -3626443226091162271L;
    private UpdateType updateType = UpdateType.MAGAZINE;

    /**
     * Starts with an empty list so getData is not null, which cloneObject relies on.
     */
    public LibraryCore() {
        setData(new ListLibraryIssue());
    }

    public LibraryCore(ListLibraryIssue payload) {
        setData(payload);
    }

    /**
     * The copy holds a clone of the data made by ListLibraryIssue.cloneObject, but its updateType
     * is the default MAGAZINE, not this object's value.
     */
    public LibraryCore cloneObject() {
        LibraryCore refreshObject = new LibraryCore();
        refreshObject.setData(getData().cloneObject());
        return refreshObject;
    }

    public UpdateType getUpdateType() {
        return this.updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public enum UpdateType {
        BOOK,
        MAGAZINE,
        AUDIO
    }
}
