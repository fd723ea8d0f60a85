/*
 * Parses one semicolon-separated text line into an id, name, label, a position point, scaled
 * padding, an enabled flag and a tag, all in mutable fields with getters and setters. All parsing
 * happens in the constructor: a bad number throws NumberFormatException and too few fields throw
 * ArrayIndexOutOfBoundsException, so no partial record is returned.
 */
package com.ixvavel.gapp.models;

public class ParsedRecord {
    int id;
    String name;
    String label;

    public class Padding{
        int top, bottom, left, right;

        public int getLeft() {
            return left;
        }

        public int getBottom() {
            return bottom;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setRight(int right) {
            this.right = right;
        }
    }
    public Padding padding;
    public class Point2{
        int x, y;

        public int getY() {
            return y;
        }

        public int getX() {
            return x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setX(int x) {
            this.x = x;
        }
    }
    public Point2 position;
    boolean enabled;
    String tag;
    // Line format: id;name;label;x,y;top,right,bottom,left;enabled;tag
    public ParsedRecord(String line, float scaleRate)
    {
        position = new Point2();
        padding = new Padding();
        // Limit -1 keeps trailing empty fields, so a line ending in ";" yields an empty tag
        // instead of a missing field.
        String[] subs = line.split(";", -1);
        id = Integer.parseInt(subs[0]);
        name = subs[1];
        label = subs[2];

        // Position is stored unscaled, unlike padding.
        String[] positionStrings = subs[3].split(",");
        position.setX(Integer.parseInt(positionStrings[0]));
        position.setY(Integer.parseInt(positionStrings[1]));

        String[] paddingStrings = subs[4].split(",");
        // Padding follows the line order top, right, bottom, left; each value is multiplied by
        // scaleRate and truncated toward zero, e.g. 5 at scale 1.5 gives 7.
        padding.setTop((int)(Integer.parseInt(paddingStrings[0])*scaleRate));
        padding.setRight((int)(Integer.parseInt(paddingStrings[1])*scaleRate));
        padding.setBottom((int)(Integer.parseInt(paddingStrings[2])*scaleRate));
        padding.setLeft((int)(Integer.parseInt(paddingStrings[3])*scaleRate));
        // Boolean.parseBoolean gives true only for "true" in any letter case; anything else,
        // including "1", gives false.
        enabled = Boolean.parseBoolean(subs[5]);
        tag = subs[6];

    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
