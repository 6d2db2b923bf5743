/*
 * Opens a desktop window titled and sized from Rummy's constants and runs a new Rummy game in it
 * through libGDX's LWJGL3 backend.
 */
package com.melnelor.rummy;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(Rummy.TITLE);
		config.setWindowedMode(Rummy.SCREENWIDTH, Rummy.SCREENHEIGHT);
		new Lwjgl3Application(new Rummy(), config);
	}
}
