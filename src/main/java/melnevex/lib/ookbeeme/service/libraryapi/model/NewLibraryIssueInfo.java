/*
 * Carries one library issue as sent under the shown JSON keys, adding author, dates, magazine
 * fields, content formats, permission and support flags to its MagazineIssueInfoReaderCore base.
 * It is Serializable so it can be passed whole.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.MagazineIssueInfoReaderCore;

public class NewLibraryIssueInfo extends MagazineIssueInfoReaderCore implements Serializable {
    @SerializedName("author")
    private String author;
    @SerializedName("addedDate")
    private String _txtAddDate;
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("issueDate")
    private String _txtIssueDate;
    @SerializedName("lastOpen")
    private String _txtLastOpen;
    /**
     * Starts as an empty ContentFormats when the object is built through its no-argument
     * constructor.
     */
    @SerializedName("contentFormats")
    private ContentFormats contentFormats=new ContentFormats();

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("audioId")
    private int audioId;
    @SerializedName("smallTitle")
    private String smallTitle;

    @SerializedName("kind")
    private int kind;

    /**
     * The JSON keys supportsPdf, supportsEpub and supportsIxvavel map to fields named without the
     * s. Each starts false until the JSON sets it.
     */
    @SerializedName("supportsPdf")
    private boolean supportPdf = false;
    @SerializedName("supportsEpub")
    private boolean supportEpub= false;
    @SerializedName("supportsIxvavel")
    private boolean supportIxvavel = false;
    @SerializedName("isRtl")
    private boolean isRtl;

    @SerializedName("isDisney")
    private boolean isDisney=false;
}
