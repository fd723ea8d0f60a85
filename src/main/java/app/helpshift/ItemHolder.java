package app.helpshift;

import app.model.ItemResult;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * Model base typed to ItemResult, with one private string field.
 */
public class ItemHolder extends ModelBase<ItemResult> {
    private String payload;
}
