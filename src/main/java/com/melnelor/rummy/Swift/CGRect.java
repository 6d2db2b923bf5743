package com.melnelor.rummy.Swift;

/**
 * A rectangle given by its lower-left corner and size, with its edges worked out once.
 */
public class CGRect {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public float width;
    public float height;

    public CGRect(float x, float y, float width, float height) {
        this.minX = x;
        this.minY = y;
        this.width = width;
        this.height = height;
        this.maxX = x + width;
        this.maxY = y + height;
    }
}
