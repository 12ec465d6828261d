/*
 * Declares a logging interface whose nested implementation forwards error and debug messages, with
 * their throwable, straight to Android Logcat.
 */
package deviceid.supplier.provider;

import android.util.Log;

public interface Logger {

    class LogcatLogger implements Logger {

        public void logError(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }

        public void logDebug(String tag, String message, Throwable throwable) {
            Log.d(tag, message, throwable);
        }

    }

}
