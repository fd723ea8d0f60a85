package app.helpshift;

import okhttp3.ResponseBody;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * Model base typed to ResponseBody, with one private string field.
 */
public class BodyHolder extends ModelBase<ResponseBody> {
    private String payload;
}
