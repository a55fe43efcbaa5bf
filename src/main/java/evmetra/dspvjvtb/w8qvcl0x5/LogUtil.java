/*
 * Wraps android.util.Log with a fixed tag and a minimum level, and exposes one shared instance,
 * LOG, that other classes in this package use. Each d, i and e overload checks the level first and
 * replaces a null message with the text "null"; the format overloads fall back to the raw format
 * string when String.format rejects it. Because IS_DEBUG is false, the constructor forces the
 * level to ERROR, so debug and info calls log nothing unless setLevel lowers it.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    
    private static final int CAN_PRINT_LOG = Log.VERBOSE;
    
    private static final int TAG_MAX_LENGTH = 23;
    
    private String tag;
    
    /**
     * Minimum priority that passes; the constructor fixes it at Log.ERROR while IS_DEBUG is false,
     * and setLevel can change it later.
     */
    private int level; // 限制打印日志级别
    private boolean IS_DEBUG=false;
    
    private LogUtil(String tag) {
        this(tag, CAN_PRINT_LOG);
    }
    
    private LogUtil(String tag, int level) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("Tag cannot be null");
        }
        // Tags longer than 23 characters are cut to their first 23; "H5Game" passes unchanged.
        this.tag = (TAG_MAX_LENGTH < tag.length() ? tag.substring(0, TAG_MAX_LENGTH) : tag);
        this.level = level;
        if(IS_DEBUG) {
            this.level = level;
        }else{
            this.level = Log.ERROR;
        }
    }
    
    public static LogUtil LOG = new LogUtil("H5Game");

    public boolean isDebugEnabled() {
        // Log priority constants rise from VERBOSE to ERROR, so a level enables its own priority
        // and every higher one; at ERROR only isErrorEnabled is true.
        return level <= Log.DEBUG;
    }
    
    public boolean isErrorEnabled() {
        return level <= Log.ERROR;
    }
    
    public boolean isInfoEnabled() {
        return level <= Log.INFO;
    }
    
    public boolean isVerboseEnabled() {
        return level <= Log.VERBOSE;
    }
    
    public boolean isWarnEnabled() {
        return level <= Log.WARN;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    private String formatMessage(String format, Object[] params) {
        try {
            // IllegalArgumentException also covers the format exceptions String.format throws for
            // a bad pattern or mismatched arguments, so a malformed call still logs its format
            // text.
            return String.format(format, params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return nullSafeMessage(format);
        }
    }
    
    private String nullSafeMessage(String msg) {
        return msg == null ? "null" : msg;
    }
    
    private String nullSafeMessage(Throwable throwable) {
        return throwable == null ? "null" : nullSafeMessage(throwable.getMessage());
    }
    
    public void d(String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(msg));
        }
    }
    
    public void d(String name, String msg) {
        if (isDebugEnabled()) {
            Log.d(tag + ":" + name, nullSafeMessage(msg));
        }
    }
    
    public void d(String msg, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(msg), throwable);
        }
    }
    
    public void d(String format, Object[] args) {
        if (isDebugEnabled()) {
            String recreated = formatMessage(format, args);
            Log.d(tag, nullSafeMessage(recreated));
        }
    }
    
    public void d(Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, nullSafeMessage(throwable), throwable);
        }
    }
    
    public void e(String msg) {
        // This overload and e(Throwable) also require IS_DEBUG, so with it false they print
        // nothing even though the level allows errors, while the other e overloads still log.
        if (IS_DEBUG&&isErrorEnabled()) {
            Log.e(tag, nullSafeMessage(msg));
        }
    }
    
    public void e(String name, String msg) {
        if (isErrorEnabled()) {
            Log.e(tag + ":" + name, nullSafeMessage(msg));
        }
    }
    
    public void e(String msg, Throwable throwable) {
        if (isErrorEnabled()) {
            Log.e(tag, nullSafeMessage(msg), throwable);
        }
    }
    
    public void e(String format, Object[] args) {
        if (isErrorEnabled()) {
            String recreated = formatMessage(format, args);
            Log.e(tag, nullSafeMessage(recreated));
        }
    }
    
    public void e(Throwable throwable) {
        if(IS_DEBUG){
            // Before the level check, the throwable is also logged under the separate tag TASK.
            Log.e("TASK","Error", throwable);
            if (isErrorEnabled()) {
                Log.e(tag, nullSafeMessage(throwable), throwable);
            }
        }
    }
    
    public void i(String msg) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(msg));
        }
    }
    public void i(String name, String msg) {
        if (isInfoEnabled()) {
            Log.i(tag + ":" + name, nullSafeMessage(msg));
        }
    }
    
    public void i(String msg, Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(msg), throwable);
        }
    }
    
    public void i(String format, Object[] args) {
        if (isInfoEnabled()) {
            String recreated = formatMessage(format, args);
            Log.i(tag, nullSafeMessage(recreated));
        }
    }
    
    public void i(Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, nullSafeMessage(throwable), throwable);
        }
    }
    
}
