/*
 * Mutable settings for a paged list (size, step, limit, count, offset, index, label and
 * visibility), read and written through getters and setters with no checks between the values.
 */
package com.ixvavel.gapp.models;

public  class ListConfig{
    /**
     * limit starts at 10 and every other int at 0, so an untouched config reports limit 10 and
     * offset 0.
     */
    private int size, step, limit = 10, count, offset, index;
    private String label;
    /**
     * Package-private, so code in this package can also set it directly; starts false.
     */
    boolean visible = false;

    public int getSize() {
        return size;
    }

    public int getStep() {
        return step;
    }

    public int getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
