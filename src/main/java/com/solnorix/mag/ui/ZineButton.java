package com.solnorix.mag.ui;

/**
 * A button record of a 2002 magazine page: its rectangle (x1, y1)-(x2, y2), the command it runs
 * and the resource that command acts on (for a text page, the page's text).
 */
public class ZineButton {
    /**
     * Values are stored as given; nothing checks that x1 <= x2 or y1 <= y2.
     */
    private int id;
    private int type;
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int actionCmd;
    private int actionResId;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    public void setActionCmd(int actionCmd) {
        this.actionCmd = actionCmd;
    }

    public void setActionResId(int actionResId) {
        this.actionResId = actionResId;
    }

    public int getActionResId() {
        return actionResId;
    }
}
