/*
 * Measures a TCP connection to a host and port by connecting a plain socket with a five-second
 * timeout. It returns a pair of a status message in Chinese and the elapsed milliseconds. A null
 * or blank host returns a null message and zero.
 */
package cn.solrirex.lib.utils.diagnose;

import cn.solrirex.lib.utils.LogsKt;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class UrlConnectionUtil {
    public static final String TAG = "HttpURLConnectionUtil";
    private static final int TIME_OUT = 5000;
    public static final UrlConnectionUtil INSTANCE = new UrlConnectionUtil();

    private UrlConnectionUtil() {
    }

    public final Pair<String, Long> getUrlConnectMessage(String host, int port) throws IOException {
        if (host == null || StringsKt.isBlank(host)) {
            return new Pair<>(null, 0L);
        }
        Socket socket = new Socket();
        String message = "连接失败: ";
        // Timing starts before InetSocketAddress is built, so hostname resolution counts toward
        // the elapsed time.
        long currentTimeMillis = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(host, port), TIME_OUT);
            if (socket.isConnected()) {
                message = "连接成功";
            } else {
                message = "连接失败：未知错误";
            }
        } catch (Exception e) {
            LogsKt.logE(e, TAG);
            message = message + e.getMessage();
        } finally {
            // Close runs on every path, and an IOException from it escapes, which is why the
            // method declares throws.
            socket.close();
        }
        return new Pair<>(message, Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
    }
}
