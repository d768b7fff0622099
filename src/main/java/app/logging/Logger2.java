package app.logging;

/**
 * Log sink contract. Unlike log and isLoggable, which take an int level, print takes its level as
 * a String.
 */
public interface Logger2 {

    /**
     * 记录一条日志
     *
     * @param priority 日志对应的级别
     * @param tag      日志对应的 Tag
     * @param msg      日志详细内容
     * @param tr       如果日志属于错误信息，表示错误的堆栈对象，允许为空
     */
    void log(int priority, String tag, String msg, Throwable tr);

    /**
     * 判断日志是否可打印
     *
     * @param tag   日志对应的 Tag
     * @param level 日志对应的级别
     */
    boolean isLoggable(int level, String tag);

    void event(String tag, String msg);

    void flush();

}
