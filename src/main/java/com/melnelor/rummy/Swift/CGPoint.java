/*
 * A point as a mutable pair of float coordinates with public fields.
 */
package com.melnelor.rummy.Swift;

public class CGPoint {
    public float x;
    public float y;

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
