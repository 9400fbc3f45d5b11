/*
 * Plain void-pointer ErrorHandler, used to receive a handler returned by native code.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Pointer;

class ErrorHandlerPointer extends Pointer.Void implements ErrorHandler
{
}
