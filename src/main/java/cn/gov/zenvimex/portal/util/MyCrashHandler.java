/*
 * Logs uncaught exceptions when installed as a thread's handler: first the thread name and
 * exception message, then the full stack trace as text.
 */
package cn.gov.zenvimex.portal.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义异常处理
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger(MyCrashHandler.class);

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String msg = "Thread = " + t.getName() + "\nThrowable = " + e.getMessage();
        logger.error(msg);
        // Nothing is rethrown and no other handler is called, so logging is the only action taken.
        String error = getStackTraceInfo(e);
        logger.error(error);
    }

    /**
     * 获取异常信息
     *
     * @return 异常堆栈信息，获取失败时返回空字符串
     */
    private String getStackTraceInfo(final Throwable throwable) {
        PrintWriter pw = null;
        Writer writer = new StringWriter();
        try {
            pw = new PrintWriter(writer);
            // The trace goes into the StringWriter through pw, and pw is closed in finally before
            // the buffer is read.
            throwable.printStackTrace(pw);
        } catch (Exception e) {
            // Falling back to an empty string still gives the logging step a value.
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return writer.toString();
    }
}
