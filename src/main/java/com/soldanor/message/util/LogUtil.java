/*
 * Writes log messages to two places, but only while LOG_ENABLE is true. One is a disk log adapter
 * in CSV format, using the app tag and millisecond timestamps, registered once in the static
 * initializer. The other is logcat, under the fixed app tag, with a prefix holding the process id
 * and subtag. Each level method checks the flag, sends the raw message to the disk logger with the
 * subtag as its tag, and then sends the prefixed text to logcat.
 */
package com.soldanor.message.util;

import android.util.Log;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtil
{
	private static final String TAG_APP="lpMessage";
	/**
	 * Defaults to false, so every logging method does nothing until a caller sets this to true.
	 */
	public static boolean LOG_ENABLE;

	public static class Config
	{
		public static final boolean isDebug()
		{
			return LogUtil.LOG_ENABLE;
		}
	}

	static {
		// Runs once when the class loads, so the disk adapter is registered before any level
		// method can call Logger.log.
		CsvFormatStrategy simpleFormatStrategy = CsvFormatStrategy.newBuilder()
				.tag(TAG_APP)

				.dateFormat(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault()))
				.build();
		Logger.addLogAdapter(new DiskLogAdapter(simpleFormatStrategy));
	}

	private static String buildLogMsg(String subTag, String message)
	{
		StringBuilder sb = new StringBuilder();
		// Example: pid 1234, subTag "Net" and message "ok" give "[Pid:1234][Net] ok".
		sb.append("[").append("Pid:").append(android.os.Process.myPid())
				.append("][").append(subTag).append("] ");
		sb.append(message);

		return sb.toString();
	}

	/**
	 * Debug log, written to disk and to logcat when logging is enabled.
	 *@param subTag
	 *@param message
	 */
	public static void d(String subTag, String message)
	{
		if (Config.isDebug())
		{
			String msgForPrint = buildLogMsg(subTag, message);

			// The disk record takes the raw message, not msgForPrint; the pid and subtag prefix
			// appear only in logcat.
			Logger.log(Log.DEBUG, subTag, message, null);

			Log.d(getTag(), msgForPrint);
		}
	}

	private static String getTag()
	{
		return TAG_APP;
	}

	public static void e(String subTag, String message)
	{
		if (Config.isDebug())
		{
			String msgForPrint = buildLogMsg(subTag, message);

			Logger.log(Log.ERROR, subTag, message, null);
			Log.e(getTag(), msgForPrint);
		}
	}

	/**
	 * The Throwable goes to both sinks, so the stack trace is recorded on disk and in logcat.
	 */
	public static void e(String subTag, String message, Throwable error)
	{
		if (Config.isDebug())
		{
			Logger.log(Log.ERROR, subTag, message, error);
			Log.e(getTag(), buildLogMsg(subTag, message), error);
		}
	}

	public static void i(String subTag, String message)
	{
		if (Config.isDebug())
		{
			Logger.log(Log.INFO, subTag, message, null);
			Log.i(getTag(), buildLogMsg(subTag, message));
		}
	}

	public static void v(String subTag, String message)
	{
		if (Config.isDebug())
		{
			Logger.log(Log.VERBOSE, subTag, message, null);
			Log.v(getTag(), buildLogMsg(subTag, message));
		}
	}

	public static void w(String subTag, String message)
	{
		if (Config.isDebug())
		{
			Logger.log(Log.WARN, subTag, message, null);
			Log.w(getTag(), buildLogMsg(subTag, message));
		}
	}

	public static void wtf(String subTag, String message)
	{
		if (Config.isDebug())
		{
			Logger.log(Log.ASSERT, subTag, message, null);
			Log.wtf(getTag(), buildLogMsg(subTag, message));
		}
	}

}
