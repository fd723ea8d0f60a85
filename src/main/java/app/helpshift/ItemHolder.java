/*
 * Model base typed to ItemResult, carrying one private string field.
 */
package app.helpshift;

import app.feed.model.ItemResult;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ItemHolder extends ModelBase<ItemResult> {
    private String payload;
}
