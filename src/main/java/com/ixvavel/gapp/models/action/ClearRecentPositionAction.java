/*
 * Product action that only sets its wire name to clear_recent_position.
 */
package com.ixvavel.gapp.models.action;

public class ClearRecentPositionAction extends ProductAction {
    public ClearRecentPositionAction() {
        super();
        this.actionName = CLEAR_RECENT_POSITION;
    }
}
