/*
 * Request model for a user's follow info, typed to GetUserFollowRequestResult and built from a
 * list of byte type codes. Public constants pair each followable kind with a display name, a byte
 * code and request suffix strings.
 */
package melnevex.libv3.service.shop;

import java.util.List;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObserviceGetUserFollowInfo extends ModelBase<GetUserFollowRequestResult> {
    public final static String StrBookCategory = "BookCategory";
    public final static String StrMagazineCategory = "MagazineCategory";

    public final static String StrBookCategory_Request = ".item_of_categories_book";
    public final static String StrMagazineCategory_Request = ".item_of_categories_magazine";

    /**
     * Byte codes for the four kinds named by the Str constants around them.
     */
    public final static byte BookCategory = 1;
    public final static byte MagazineCategory = 2;
    public final static byte Author = 3;
    public final static byte Publisher = 4;

    public final static String StrAuthor = "Author";
    public final static String StrPublisher = "Publisher";

    public final static String StrAuthor_Request = ".item_of_categories_fake.author.sub";
    /**
     * Publisher has separate book and magazine suffixes, while author has only one.
     */
    public final static String StrPublisherBook_Request = ".item_of_categories_fake.publisherbook.sub";
    public final static String StrPublisherMagazine_Request = ".item_of_categories_fake.publishermagazine.sub";


    private List<Byte> _type;

    /**
     * The list is kept by reference, so later changes the caller makes to it show through here.
     */
    public ObserviceGetUserFollowInfo(String Url, String Appcode, List<Byte> TYPE) {
        _type = TYPE;
    }
}
