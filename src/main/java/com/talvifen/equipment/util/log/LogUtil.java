/*
 * Every public level method funnels into printLog. printLog returns at once when the static switch
 * is off. Otherwise wrapperContent builds the tag, the message text and a caller header from the
 * current stack trace, and the level code decides whether BaseLog or JsonLog prints the result.
 * The switch is the only shared state and starts as true.
 */
package com.talvifen.equipment.util.log;

/**
 * 日志工具: init(true) 后才输出. Without a tag, the tag is the calling class's simple name and the
 * message is prefixed with the calling method and line; long messages are split by BaseLog, JSON is
 * pretty-printed by JsonLog.
 */
public class LogUtil {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String NULL_TIPS = "Log with null object";

    private static final String DEFAULT_MESSAGE = "execute";
    private static final String SUFFIX = ".java";
    /** 调用栈里 LogUtil 之外的调用者所在的深度 */
    private static final int STACK_TRACE_INDEX = 5;

    /**
     * Level codes handed to printLog: V through A all go to BaseLog.printDefault, while the
     * private JSON code is only reachable through json().
     */
    public static final int V = 0x1;
    public static final int D = 0x2;
    public static final int I = 0x3;
    public static final int W = 0x4;
    public static final int E = 0x5;
    public static final int A = 0x6;
    private static final int JSON = 0x7;

    /**
     * Static, so a single init call turns output on or off for the whole process.
     */
    private static boolean IS_SHOW_LOG = true;

    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static boolean isShowLog() {
        return IS_SHOW_LOG;
    }

    /**
     * The tagless forms pass a null tag, which makes wrapperContent use the caller's class name
     * instead.
     */
    public static void v(Object msg) {
        printLog(V, null, msg);
    }

    public static void v(String tag, Object... objects) {
        printLog(V, tag, objects);
    }

    public static void d(Object msg) {
        printLog(D, null, msg);
    }

    public static void d(String tag, Object... objects) {
        printLog(D, tag, objects);
    }

    public static void i(Object msg) {
        printLog(I, null, msg);
    }

    public static void i(String tag, Object... objects) {
        printLog(I, tag, objects);
    }

    public static void w(Object msg) {
        printLog(W, null, msg);
    }

    public static void w(String tag, Object... objects) {
        printLog(W, tag, objects);
    }

    public static void e(Object msg) {
        printLog(E, null, msg);
    }

    public static void e(String tag, Object... objects) {
        printLog(E, tag, objects);
    }

    public static void a(Object msg) {
        printLog(A, null, msg);
    }

    public static void a(String tag, Object... objects) {
        printLog(A, tag, objects);
    }

    public static void json(String jsonFormat) {
        printLog(JSON, null, jsonFormat);
    }

    public static void json(String tag, String jsonFormat) {
        printLog(JSON, tag, jsonFormat);
    }

    private static void printLog(int type, String tagStr, Object... objects) {
        if (!IS_SHOW_LOG) {
            return;
        }
        String[] contents = wrapperContent(tagStr, objects);
        String tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        switch (type) {
            case V:
            case D:
            case I:
            case W:
            case E:
            case A:
                // For ordinary levels the header is glued in front of the message; JSON gets them
                // separately so JsonLog can lay out the body on its own.
                BaseLog.printDefault(type, tag, headString + msg);
                break;
            case JSON:
                JsonLog.printJson(tag, msg, headString);
                break;
            default:
                break;
        }
    }

    private static String[] wrapperContent(String tagStr, Object... objects) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 5 only points at the real caller while the chain stays public method → printLog →
        // wrapperContent; adding or removing a layer makes it report the wrong frame. Math.min
        // keeps a short trace from indexing past the end.
        int index = Math.min(STACK_TRACE_INDEX, stackTrace.length - 1);
        StackTraceElement targetElement = stackTrace[index];
        String className = targetElement.getClassName();
        // Example: com.x.ui.Foo$1 becomes Foo$1.java and then Foo.java, so inner and anonymous
        // classes log under their outer class.
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + SUFFIX;
        }
        if (className.contains("$")) {
            className = className.split("\\$")[0] + SUFFIX;
        }
        String methodName = targetElement.getMethodName();
        int lineNumber = targetElement.getLineNumber();
        // StackTraceElement reports a negative line when none is known (for example in native
        // frames), so it is shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        String tag = (tagStr == null ? className.replace(SUFFIX, "") : tagStr);
        // A tag-taking call given a bare null argument passes a null array, which prints NULL_TIPS
        // instead of throwing.
        String msg = (objects == null) ? NULL_TIPS : getObjectsString(objects);
        // Example header: "[ (MainActivity.java:42)#onCreate ] ".
        String headString = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";
        return new String[]{tag, msg, headString};
    }

    private static String getObjectsString(Object... objects) {
        // Several objects give a leading newline and one "Param[i] = value" line each, so (1,
        // null) prints "Param[0] = 1" and "Param[1] = null"; one object prints bare, and an empty
        // array gives DEFAULT_MESSAGE.
        if (objects.length > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object == null) {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            return stringBuilder.toString();
        } else if (objects.length == 1) {
            Object object = objects[0];
            return object == null ? "null" : object.toString();
        }
        return DEFAULT_MESSAGE;
    }
}
