package com.ixvavel.gapp.models.action;

import k5.c_2;

public class SaveRecentPositionAction extends ProductAction {
    @c_2("section")
    protected String section;

    @c_2("position")
    protected int position;

    public SaveRecentPositionAction() {
        super();
        this.actionName = SAVE_RECENT_POSITION;
    }

    public int getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
