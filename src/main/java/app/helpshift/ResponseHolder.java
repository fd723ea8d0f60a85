package app.helpshift;

import okhttp3.j0_2;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * Model base typed to j0_2, with one private string field.
 */
public class ResponseHolder extends ModelBase<j0_2> {
    private String value;
}
