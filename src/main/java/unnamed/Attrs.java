/*
 * Exposes the generated ClickZoomAnimation styleable array under Attrs.Styleable.
 */
package unnamed;

import com.controlcenter.assistivetouch.R;

/**
 * The app's styleables.
 */
public final class Attrs
{

    public static final class Styleable
    {
        /** Index 0 is the float zoom factor, zoomScale. */
        public static final int[] ClickZoomAnimation = R.styleable.ClickZoomAnimation;
    }

}
