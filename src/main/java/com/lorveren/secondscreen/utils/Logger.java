package com.lorveren.secondscreen.utils;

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

public class Logger implements Thread.UncaughtExceptionHandler {
	
	
	private static Logger self ;
	private static final String THIS_NAME = Logger.class.getName();
	private static String TAG ;
	private static final int SIZE_LIMIT = 1000000;
	private static final String CLASS_LOCATION_FORMAT = "%s.%s:%s";
	private static final String MESSAGE_FORMAT = "[%s; %s(%s)]: %s";
	private static final String EMPTY_STRING = "";
	private static Boolean isDebug = false;
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
	
	private boolean needToHead = true;
	private Context context = null;
	private BufferedWriter bw = null;
	private File LOGFILE ;
	
	
	private Logger(Context context){
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (isDebug){
			this.context = context;
			TAG = this.context.getPackageName();
			LOGFILE = new File(this.context.getExternalFilesDir(null) + File.separator +TAG+".log");
			try {
				if (!LOGFILE.exists()){
					LOGFILE.createNewFile();
				}
			} catch (IOException e) {
				Log.e("LOGGER", "Log file create error: " + e.getLocalizedMessage());
			}
		}
	}
	
	public synchronized static Logger instance(final Context context, boolean DEBUG){
		isDebug = DEBUG;
		if (self == null || (isDebug && self.LOGFILE == null)){
			self = new Logger(context);
		}
		if (isDebug){
			Log.d("LOGGER", "THIS_NAME " + THIS_NAME);
		}
		return self;
	}
	
	public static Logger instance(){
		if (self == null || isDebug == null){
			if (isDebug){
				Log.d("LOGGER", "can not create Logger instance without context or isDebug flag");
			}
		}
		return self;
	}
	
	public static void restart(final Context context, boolean DEBUG){
		self = null;
		isDebug = null;
		instance(context, DEBUG);
	}
	
	private static String getLocation() {
		final String className = Logger.class.getName();
		final StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		boolean found = false;
		for (final StackTraceElement trace : traces) {
			try {
				if (found) {
					if (!trace.getClassName().startsWith(THIS_NAME)) {
						final Class<?> clazz = Class.forName(trace.getClassName());
						return String.format(CLASS_LOCATION_FORMAT, getClassName(clazz), trace.getMethodName(),
								trace.getLineNumber());
					} else {
						continue;
					}
				} else if (trace.getClassName().startsWith(className)) {
					found = true;
					continue;
				}
			} catch (final ClassNotFoundException e) {
				continue;
			}
		}
		return null;
	}
	
	private static String getClassName(final Class<?> clazz) {
		if (clazz != null) {
			if (!TextUtils.isEmpty(clazz.getSimpleName())) {
				return clazz.getSimpleName();
			}
			return getClassName(clazz.getEnclosingClass());
		}
		return "";
	}
	
	
	private static String[] searchLogs(){
		String[] listofFiles;
		File module=new File( Environment.getExternalStorageDirectory() + File.separator);
		if(!module.exists()){
			Log.e(TAG, "there is no directory " + File.separator);
			listofFiles = new String[]{};
		} else {
			FilenameFilter filter=new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return (name.startsWith(TAG+"_") && name.endsWith(".log"));
				}
			};
			listofFiles=module.list(filter);
		}
		return listofFiles;
	}
	
	private static String getFormat(final String msg) {
		return String.format(MESSAGE_FORMAT, getLocation(), Thread.currentThread().getName(), Thread.currentThread().getId(),
				msg);
	}
	
	private static String getFormat(final String msg, String location) {
		return String.format(MESSAGE_FORMAT, location, Thread.currentThread().getName(), Thread.currentThread().getId(),
				msg);
	}
	
	private synchronized void info (String desc){
		try {
			boolean canRecord = true;
			if(!LOGFILE.exists() || (LOGFILE.length() > SIZE_LIMIT)) {
				boolean resDeleteFile = true;
				boolean resCreateFile = false;
				bw = null;
				if (LOGFILE.exists()){
					resDeleteFile = LOGFILE.delete();
				}
				if(resDeleteFile) {
					resCreateFile = LOGFILE.createNewFile();
				}
				if(resCreateFile){
					needToHead = true;
					canRecord = true;
				} else {
					canRecord = false;
					needToHead = false;
				}
			}
			
			if(bw == null && LOGFILE.exists()) {
				bw = new BufferedWriter(new FileWriter(LOGFILE, true));
			}
			
			if(canRecord && bw != null) {
				if(needToHead) {
					try {
						bw.write(String.format("%1$tF %1$tT --------------------------------------------------\n", Calendar.getInstance()));
						
						PackageManager pm = context.getPackageManager();
						PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
						
						bw.write("APP_VERSION: " + pi.versionName+"\n");
						bw.write("APP_PACKAGE: " + pi.packageName+"\n");
						bw.write("FILES_PATH: " + context.getFilesDir().getAbsolutePath()+"\n");
						String imei;
						try {
							TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService
									(Context.TELEPHONY_SERVICE);
							imei = telephonyManager.getDeviceId();
							bw.write("IMEI: " + imei+"\n");
						} catch (Exception e){
							bw.write("IMEI: not available\n");
						}
						
						bw.write("BOARD: " + Build.BOARD+"\n");
						bw.write("BOOTLOADER: " + Build.BOOTLOADER+"\n");
						bw.write("BRAND: " + Build.BRAND+"\n");
						bw.write("CPU_ABI: " + Build.CPU_ABI+"\n");
						bw.write("CPU_ABI2: " + Build.CPU_ABI2+"\n");
						bw.write("DEVICE: " + Build.DEVICE+"\n");
						bw.write("DISPLAY: " + Build.DISPLAY+"\n");
						bw.write("FINGERPRINT: " + Build.FINGERPRINT+"\n");
						bw.write("HARDWARE: " + Build.HARDWARE+"\n");
						bw.write("HOST: " + Build.HOST+"\n");
						bw.write("ID: " + Build.ID+"\n");
						bw.write("MANUFACTURER: " + Build.MANUFACTURER+"\n");
						bw.write("MODEL: " + Build.MODEL+"\n");
						bw.write("PRODUCT: " + Build.PRODUCT+"\n");
						bw.write("SERIAL: " + Build.SERIAL+"\n");
						bw.write("TAGS: " + Build.TAGS+"\n");
						bw.write("TIME: " + Build.TIME+"\n");
						bw.write("TYPE: " + Build.TYPE+"\n");
						bw.write("USER: " + Build.USER+"\n");
						bw.write("VERSOIN_CODENAME: " + Build.VERSION.CODENAME+"\n");
						bw.write("VERSION_INCREMENTAL: " + Build.VERSION.INCREMENTAL+"\n");
						bw.write("VERSION_RELEASE: " + Build.VERSION.RELEASE+"\n");
						bw.write("VERSION_SDK_INT: " + Build.VERSION.SDK_INT+"\n");
						bw.write("RADIO_VERSION: " + Build.getRadioVersion()+"\n");
					} catch (PackageManager.NameNotFoundException e) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						bw.write("NameNotFoundException: "+sw.toString()+"\n");
					} catch (Exception e){
						bw.write("Ups...\n");
					}
					bw.write("\n");
					needToHead = false;
				}
				bw.write(sdf.format(Calendar.getInstance().getTime()));
				bw.write(" ");
				bw.write(desc);
				bw.write("\n");
				bw.flush();
			}
		} catch (IOException e){
			// there is no way to log error !!!
		}
	}
	
	
	private void printLine(final int priority, final String msg) {
		final String line = getFormat(msg);
		info(line);
		Log.println(priority, TAG, line);
	}
	
	
	private void printLine(final int priority, final Exception e) {
		final String line = getFormat(Log.getStackTraceString(e));
		info(line);
		Log.println(priority, TAG, line);
	}
	
	
	void printLine(final int priority, final String format, final Object... args) {
		if (isDebug) {
			printLine(priority, String.format(format, args));
		}
	}
	public void i(final String message) {
		if (isDebug) {
			printLine(Log.DEBUG, message);
		}
	}
	
	public void i(final String format, final Object... args) {
		if (isDebug) {
			printLine(Log.DEBUG, format, args);
		}
	}
	
	public void d(final String message) {
		if (isDebug) {
			printLine(Log.DEBUG, message);
		}
	}
	
	public void d(final String format, final Object... args) {
		if (isDebug) {
			printLine(Log.DEBUG, format, args);
		}
	}
	
	public void w(final String message) {
		if (isDebug) {
			printLine(Log.WARN, message);
		}
	}
	
	public void w(final String format, final Object... args) {
		if (isDebug) {
			printLine(Log.WARN, format, args);
		}
	}
	
	public void e(final String message) {
		if (isDebug) {
			printLine(Log.ERROR, message);
		}
	}
	
	public void e(final Exception e) {
		if (isDebug) {
			printLine(Log.ERROR, e);
		}
	}
	
	
	public void e(final String format, final Object... args) {
		if (isDebug) {
			printLine(Log.ERROR, format, args);
		}
	}
	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (isDebug) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			info("!!!!!!! uncaughtException");
			info(result.toString());
			info("!!!!!!!!!!!!!!!!!!!!!!!!!");
			
			Log.e(TAG, "!!!!!!! uncaughtException\n" + result.toString());
			
			File SAVEDLOGFILE = new File(Environment.getExternalStorageDirectory() + File.separator +TAG+"_"+
					(new SimpleDateFormat("yyyyMMdHHmmss", Locale.US)).format(Calendar.getInstance(TimeZone.getTimeZone("GMT+00")).getTime())+".log");
			if (LOGFILE.exists() && !SAVEDLOGFILE.equals(LOGFILE)){
				LOGFILE.renameTo(SAVEDLOGFILE);
				LOGFILE = SAVEDLOGFILE;
			}
		}
		
		if (defaultExceptionHandler != null) {
			defaultExceptionHandler.uncaughtException(thread, ex);
		}
	}
}
