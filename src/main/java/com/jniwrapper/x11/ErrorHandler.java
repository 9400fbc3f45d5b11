/*
 * Marker type for X error handler values passed as native parameters.
 */
package com.jniwrapper.x11;

import com.jniwrapper.PointerParameter;

public interface ErrorHandler extends PointerParameter
{
}
