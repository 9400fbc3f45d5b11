// Stand-in for the native-call library's PointerParameter: marks what passes as a C pointer (replacement on JNA).
package com.jniwrapper;

public interface PointerParameter {
}
