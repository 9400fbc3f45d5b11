// Stand-in for the native-call library's jawt.JAWT_DrawingSurfaceInfo (only the members this project calls).
package com.jniwrapper.jawt;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;

/** The leading platformInfo pointer of the C struct; reading it fills the platform structure. */
public class JAWT_DrawingSurfaceInfo extends Structure {

    public JAWT_DrawingSurfaceInfo(Structure platformInfo) {
        // Unlike the C struct, ds, bounds, clipSize and clip are not laid out.
        init(new Parameter[] {new Pointer(platformInfo)});
    }
}
