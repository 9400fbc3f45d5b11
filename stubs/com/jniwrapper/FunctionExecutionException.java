// Stand-in for the native-call library's FunctionExecutionException (only the members this project calls).
package com.jniwrapper;

public class FunctionExecutionException extends RuntimeException {
}
