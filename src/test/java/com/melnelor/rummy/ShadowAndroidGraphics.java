// Stand-in for the device's GPU check: Robolectric has no EGL, so libGDX is told that GL ES 2.0 is there.
package com.melnelor.rummy;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
