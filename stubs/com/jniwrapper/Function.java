// Stand-in for the native-call library's Function (replacement on JNA): a C function called with Parameters.
package com.jniwrapper;

public class Function {

    private final com.sun.jna.Function function;

    Function(com.sun.jna.Function function) {
        this.function = function;
    }

    /**
     * Calls the function; the result (null for void) is filled from the C return value, pointer
     * arguments are read back after the call.
     */
    public void invoke(Parameter result, Parameter... arguments) {
        Object[] values = new Object[arguments.length];
        try {
            for (int i = 0; i < arguments.length; i++) {
                values[i] = arguments[i].toNative();
            }
            Object value = function.invoke(result == null ? void.class : result.nativeType(), values);
            if (result != null) {
                result.fromNative(value);
            }
        } finally {
            for (Parameter argument : arguments) {
                argument.afterCall();
            }
        }
    }

    public void invoke(Parameter result, PointerParameter argument) {
        invoke(result, new Parameter[] {(Parameter) argument});
    }
}
