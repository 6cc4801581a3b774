package net.brateto.smotor.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no EGL, so libGDX's check for OpenGL ES 2.0 is answered here. Its view is made as
 * on a phone; it gets no surface under Robolectric, so the game never renders.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
