/*
 * Model base typed to ProfileResult, with no fields or methods of its own.
 */
package app.helpshift;

import app.model.ProfileResult;

import melnevex.lib.ookbeeme.service.ModelBase;

public class ProfileHolder extends ModelBase<ProfileResult> {

}
