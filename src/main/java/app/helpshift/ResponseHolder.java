package app.helpshift;

import okhttp3.ResponseBody;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * Model base typed to ResponseBody, with one private string field.
 */
public class ResponseHolder extends ModelBase<ResponseBody> {
    private String value;
}
