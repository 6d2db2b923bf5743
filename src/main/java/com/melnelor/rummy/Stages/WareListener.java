/*
 * Callback receiving the name of a pressed store item.
 */
package com.melnelor.rummy.Stages;

public interface WareListener {
    void warePressed(String name);
}
