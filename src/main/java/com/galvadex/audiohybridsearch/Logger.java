package com.galvadex.audiohybridsearch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton that writes each line both to logcat and to a file named after the package in external
 * storage. In debug mode it also installs itself as the default uncaught-exception handler.
 */
public class Logger implements Thread.UncaughtExceptionHandler{

    private static Logger self = null;

    // log file Context
    private Context context = null;

    /**
     * Boxed so that null means "not decided yet". The first instance(Context, boolean) call fixes
     * it, and later DEBUG arguments are ignored until restart. It must be set before any logging
     * method runs, because unboxing null throws NullPointerException.
     */
    private static Boolean isDebug = null;

    // log file buffer writer
    private BufferedWriter bw = null;

    // Log file size limit. If limit is exceeded, the log file is erased and recreated.
    private static final int SIZE_LIMIT = 1000000;

    // log file name prefix
    private static String TAG;

    // log file object
    private File LOGFILE;
    private static final String EMPTY_STRING = "";
    private static final String CLASS_LOCATION_FORMAT = "%s.%s:%s";
    private static final String MESSAGE_FORMAT = "[%s; %s(%s)]: %s";
    private static final String THIS_NAME = Logger.class.getName();
    private boolean needToHead = true;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private static String URL = "http://android.example/";

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    /** Singleton constructor */
    private Logger(Context context) {
        super();
        // In release mode nothing is set up: context, TAG and LOGFILE stay null.
        if(isDebug) {
            this.context = context;
            TAG = context.getPackageName();
            LOGFILE = new File(Environment.getExternalStorageDirectory() + File.separator + TAG + ".log");
            try {
                if (!LOGFILE.exists()) {
                    LOGFILE.createNewFile();
                }
            }
            catch(IOException e){
                Log.e("LOGGER", "Log file create error: " + e.getLocalizedMessage());
            }
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (defaultExceptionHandler != null) {
                info("current handler class = " + defaultExceptionHandler.getClass().getName());
            }
            // If the current handler is already a Logger, this one is not registered. After
            // restart, the earlier instance therefore keeps handling crashes.
            if( !(defaultExceptionHandler instanceof Logger) ) {
                Thread.setDefaultUncaughtExceptionHandler(this);
                info("handler registered\n");
            }
        }
    }


    /**
     * Routines to get instance.
     * Returns instance with singleton constructor if it not created
     * If the debug flag is not set yet, it is taken from DEBUG.
     * True means debugging process, no releasing mode.
     * False means releasing process, no debugging.
     *
     *
     * @param context context, used here to get log filename
     * @param DEBUG boolean to make decision whether to write log or not
     * @return the Logger instance
     */
    public static synchronized Logger instance(Context context, boolean DEBUG) {
        if( isDebug == null )
            isDebug = DEBUG;
        if( self == null  ) {
            self = new Logger(context);
        }
        if(isDebug)
            Log.d("LOGGER","THIS_NAME "+THIS_NAME);
        return self;
    }

    /**
     * Never creates an instance: it returns the existing one, or null before instance(Context,
     * boolean) has run.
     */
    public static Logger instance() {
        if( (self!=null ) && (isDebug != null) )
            return self;
        else if( Boolean.TRUE.equals(isDebug) ) {
            Log.d("LOGGER","can not create Logger instance without context or isDebug flag");
            return self;
        }
        else
            return self;
    }

    /**
     * Reset instance
     *
     *  @param context - new context
     *  @param DEBUG - new debug mode
     */
    public static void restart(Context context, boolean DEBUG) {
        // Clearing self forces the next call to rebuild the logger with the new context. The flag is
        // set at once instead of cleared, so it is never null for threads logging meanwhile.
        self = null;
        isDebug = DEBUG;
        instance(context, DEBUG);
    }

    /**
     * Writes log description into log file
     *
     * @param desc current log description
     */
    private synchronized void info(String desc) {
        try {
            boolean canRecord = true;
            if (!LOGFILE.exists() || LOGFILE.length() > SIZE_LIMIT) {
                boolean resDeleteFile = true;
                boolean resCreateFile = false;
                // Dropped so that a writer is opened on the recreated file below.
                bw = null;

                if (LOGFILE.exists()) {
                    resDeleteFile = LOGFILE.delete();
                }

                if (resDeleteFile) {
                    resCreateFile = LOGFILE.createNewFile();
                }

                if (resCreateFile) {
                    canRecord = true;
                    needToHead = true;
                } else {
                    canRecord = false;
                    needToHead = false;
                }
            }

            if (bw == null && LOGFILE.exists()) {
                // Append mode keeps lines written by earlier runs.
                bw = new BufferedWriter(new FileWriter(LOGFILE, true));
            }

            if (canRecord && bw != null) {

                // needToHead starts true, so every process writes a header once, even into an
                // existing file.
                if (needToHead) {

                    try {
                        bw.write(String.format("%1$tF %1$tT --------------------------------------------------\n",Calendar.getInstance()));
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

                        bw.write("APP_VERSION: " + pi.versionName + "\n");
                        bw.write("APP_PACKAGE: " + pi.packageName + "\n");
                        bw.write("FILES_PATH: " + context.getFilesDir().getAbsolutePath() + "\n");
                        // getDeviceId can throw, for example without the phone-state permission,
                        // so this is guarded separately and the rest of the header is still
                        // written.
                        try {
                            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            bw.write("IMEI: " + telephony.getDeviceId() + "\n");
                        } catch (Exception e) {
                            bw.write("IMEI: not available\n");
                        }

                        bw.write("BOARD: " + Build.BOARD + "\n");
                        bw.write("BOOTLOADER: " + Build.BOOTLOADER + "\n");
                        bw.write("BRAND: " + Build.BRAND + "\n");
                        bw.write("CPU_ABI: " + Build.CPU_ABI + "\n");
                        bw.write("CPU_ABI2: " + Build.CPU_ABI2 + "\n");
                        bw.write("DEVICE: " + Build.DEVICE + "\n");
                        bw.write("DISPLAY: " + Build.DISPLAY + "\n");
                        bw.write("FINGERPRINT: " + Build.FINGERPRINT + "\n");
                        bw.write("HARDWARE: " + Build.HARDWARE + "\n");
                        bw.write("HOST: " + Build.HOST + "\n");
                        bw.write("ID: " + Build.ID + "\n");
                        bw.write("MANUFACTURER: " + Build.MANUFACTURER + "\n");
                        bw.write("MODEL: " + Build.MODEL + "\n");
                        bw.write("PRODUCT: " + Build.PRODUCT + "\n");
                        bw.write("TAGS: " + Build.TAGS + "\n");
                        bw.write("TIME: " + Build.TIME + "\n");
                        bw.write("TYPE: " + Build.TYPE + "\n");
                        bw.write("USER: " + Build.USER + "\n");
                        bw.write("VERSOIN_CODENAME: " + Build.VERSION.CODENAME + "\n");
                        bw.write("VERSION_INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\n");
                        bw.write("VERSION_RELEASE: " + Build.VERSION.RELEASE + "\n");
                        bw.write("VERSION_SDK_INT: " + Build.VERSION.SDK_INT + "\n");

                    } catch (PackageManager.NameNotFoundException e) {
                        Writer result = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(result);
                        e.printStackTrace(printWriter);
                        bw.write("NameNotFoundException: " + result.toString() + "\n");
                    } catch (Exception e) {
                        bw.write("Ups...\n");
                    }

                    bw.write("\n");
                    needToHead = false;

                }

                // Each line starts with a timestamp in local time with its zone offset.
                bw.write(sdf.format(Calendar.getInstance().getTime()));
                bw.write(" ");
                bw.write(desc);
                bw.write("\n");
                bw.flush();
            }
        } catch (IOException e) {
        }
    }


    /**
     * Print log
     *
     * @param priority log priority
     * @param msg log message
     */
    private void printLine(int priority, String msg) {
        // Produces "[location; thread(id)]: msg", e.g. "[MainActivity.onCreate:42; main(1)]:
        // started".
        String s = String.format(MESSAGE_FORMAT, getLocation(), Thread.currentThread().getName(),
                Thread.currentThread().getId(), msg);
        info(s);
        Log.println(priority, TAG, s);
    }

    /**
     * Print log beautified, for e exceptions
     *
     * @param priority log priority
     * @param e log exception
     */
    private void printLine(int priority, Exception e)
    {
        String s = String.format(MESSAGE_FORMAT, getLocation(), Thread.currentThread().getName(),
                Thread.currentThread().getId(), Log.getStackTraceString(e));
        info(s);
        Log.println(priority, TAG, s);
    }

    /**
     * Formats log message and passes it to internal printLine(int priority, String msg)
     *
     * @param priority log priority
     * @param format   log message format
     * @param args     additional arguments
     */
    void printLine(int priority, String format, Object... args) {
        // String.format runs only in debug mode.
        if( isDebug )
            printLine(priority, String.format(format, args));
    }

    /**
     * Log info message (printed with Debug priority)
     *
     * @param message message text
     */
    public void i(String message) {
        if( isDebug )
            printLine(Log.DEBUG, message);
    }

    /**
     * Log info message (printed with Debug priority)
     *
     * @param format   log message format
     * @param args     additional arguments
     */
    public void i(String format, Object... args) {
        if( isDebug )
            printLine(Log.DEBUG, format, args);
    }

    /**
     * Log message at level Debug
     *
     * @param message message text
     */
    public void d(String message) {
        if( isDebug )
            printLine(Log.DEBUG, message);
    }

    /**
     * Log message at level Debug
     *
     * @param format   log message format
     * @param args     additional arguments
     */
    public void d(String format, Object... args) {
        if( isDebug )
            printLine(Log.DEBUG, format, args);
    }

    /**
     * Log message at level Warning
     *
     * @param message message text
     */
    public void w(String message) {
        if( isDebug )
            printLine(Log.WARN, message);
    }

    /**
     * Log message at level Warning
     *
     * @param format   log message format
     * @param args     additional arguments
     */
    public void w(String format, Object... args) {
        if( isDebug )
            printLine(Log.WARN, format, args);
    }

    /**
     * Log message at level Error
     *
     * @param message message text
     */
    public void e(String message) {
        if( isDebug )
            printLine(Log.ERROR, message);
    }

    //Error method specially for exceptions handling
    public void e(Exception e) {
        if( isDebug )
            printLine(Log.ERROR, e);
    }

    /**
     * Log message at level Error
     *
     * @param format   log message format
     * @param args     additional arguments
     */
    public void e(String format, Object... args) {
        if( isDebug )
            printLine(Log.ERROR, format, args);
    }

    /**
     * Finds the first caller outside this class on the current stack
     *
     * @return location formatted as class.method:line, or null if none is found
     */
    private static String getLocation() {
        Thread currentThread = Thread.currentThread();
        StackTraceElement[] traces = currentThread.getStackTrace();
        boolean found = false;
        for (StackTraceElement trace : traces) {
            try {
                if (!found) {
                    String currentClass = trace.getClassName();
                    if (currentClass.startsWith(THIS_NAME)) {
                        found = true;
                    }
                } else {
                    // skip found class that starts with Log class
                    if (!trace.getClassName().startsWith(THIS_NAME)) {
                        return String.format(CLASS_LOCATION_FORMAT,
                                getClassName(Class.forName(trace.getClassName())), trace.getMethodName(),
                                trace.getLineNumber());
                    }
                }
            } catch (ClassNotFoundException e) {
                // classes that cannot be loaded are skipped
            }
        }

        return null;
    }

    /**
     * Anonymous classes have an empty simple name, so the enclosing class name is used. A null
     * class yields "".
     */
    private static String getClassName(Class<?> cls) {
        String result;
        if (cls == null) {
            result = EMPTY_STRING;
        } else {
            result = cls.getSimpleName();
            if (TextUtils.isEmpty(result)) {
                result = getClassName(cls.getEnclosingClass());
            }
        }
        return result;
    }


    @Override
    public void uncaughtException(Thread th, Throwable ex) {
        if( isDebug ) {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);

            info("!!!!!!! uncaughtException");
            info(result.toString());
            info("!!!!!!!!!!!!!!!!!!!!!!!!!");
            Log.e(TAG, "!!!!!!! uncaughtException\n" + result.toString());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdHHmmss", Locale.US);
            // UTC, so the copy's name does not depend on the device time zone.
            Calendar calendar = Calendar.getInstance((TimeZone.getTimeZone("GMT+00")));
            String formated_date = sdf.format(calendar.getTime());
            File SAVEDLOGFILE = new File(Environment.getExternalStorageDirectory() + File.separator + TAG + "_" + formated_date + ".log");

            // Afterwards LOGFILE points at the copy. The equals check skips renaming a file onto
            // itself when two crashes fall in the same second.
            if (LOGFILE.exists() && !SAVEDLOGFILE.equals(LOGFILE)) {
                LOGFILE.renameTo(SAVEDLOGFILE);
                LOGFILE = SAVEDLOGFILE;
            }
        }
        // Forwarded in release mode too: after a restart without debug this instance may still be
        // the default handler, and the crash must not be swallowed.
        if (defaultExceptionHandler != null)
            defaultExceptionHandler.uncaughtException(th, ex);
    }

    /**
     * Lists the crash copies (TAG_*.log) in the external storage root. Returns an empty array if
     * the root is missing; File.list returns null if listing fails.
     */
    private static String[] searchLogs( ) {
        boolean exists;

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator);

        exists = dir.exists();
        if (!exists) {
            Log.e(TAG, "there is no directory " + File.separator);
            return new String[] {};
        } else {

            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return ((name.startsWith(TAG + "_") && name.endsWith(".log")));
                }
            };

            return dir.list(filter);
        }
    }
}
