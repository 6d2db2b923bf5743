/*
 * Stages implement this to receive button presses and teardown calls.
 */
package com.melnelor.rummy.Stages;

public interface ButtonListener {
	public void buttonPressed(String text);

	public void disposeStage();
}
