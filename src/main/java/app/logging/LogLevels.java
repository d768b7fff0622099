package app.logging;

public class LogLevels {

    /**
     * 判断日志级别是否在 2 到 8 的范围内
     *
     * @param level 日志级别
     */
    public static boolean isLevelInRange(int level) {
        // Inclusive on both ends: 2 and 8 pass, while 1 and 9 fail.
        return level >= 2 && level <= 8;
    }

}
