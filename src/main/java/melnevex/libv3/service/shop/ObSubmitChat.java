/*
 * Request model for sending chat text about an item, typed to an Object result. Its constructor
 * takes the endpoint details and the message fields.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ObSubmitChat extends ModelBase<Object> {

    /**
     * Each argument is kept in the private field of the matching name.
     */
    public ObSubmitChat(String Url, String Appcode, int init_type, String itemcode, String userid, String textchat, String subject) {
        _url = Url;
        _appcode = Appcode;
        _itemcode = itemcode;
        _userId = userid;
        _textChat = textchat;
        _subject = subject;
        _init_type = init_type;
    }
    private int _init_type;
    private String _subject;

    private String _url;
    private String _appcode;
    private String _itemcode, _textChat, _userId;
}
