package app.checks;

import java.util.Arrays;

public class NullChecks {
    private NullChecks() {}

    public static void checkNotNull(Object reference, String name) {
        if (reference == null) {
            NullPointerException exception = new NullPointerException(name + " must not be null");
            sanitizeException(exception);
            throw (NullPointerException) exception;
        }
    }

    public static void checkParameterNotNull(Object value, String parameterName) {
        if (value == null) {
            throwParameterNull(parameterName);
            throw null;
        }
    }

    private static String buildParameterMessage(String parameterName) {
        // index 4 is the method whose parameter was null
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + parameterName;
    }

    private static <T extends Throwable> T sanitizeException(T throwable) {
        trimStackTrace(throwable, NullChecks.class.getName());
        return throwable;
    }

    // Drops every frame up to and including the last one belonging to checksName
    static <T extends Throwable> T trimStackTrace(T throwable, String checksName) {
        StackTraceElement[] elements = throwable.getStackTrace();
        int length = elements.length;
        int limit = -1;
        for (int i = 0; i < length; i++) {
            if (checksName.equals(elements[i].getClassName())) {
                limit = i;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(elements, limit + 1, length));
        return throwable;
    }

    private static void throwParameterNull(String parameterName) {
        NullPointerException exception = new NullPointerException(buildParameterMessage(parameterName));
        sanitizeException(exception);
        throw (NullPointerException) exception;
    }
}
