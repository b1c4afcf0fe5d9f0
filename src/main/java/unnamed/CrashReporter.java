/*
 * Process-wide handler for uncaught exceptions, installed once by getInstance, which also keeps
 * the handler that was in place before. On a crash it asks the Reporter to send a report. When
 * ReportingFlags.enabled is set, it also logs the thread, app version, every Build field and the
 * stack traces of the exception and its direct cause. It then passes the crash on to the previous
 * handler. Logging goes through the static logger, which getInstance creates from the first
 * Context it receives.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Logs uncaught exceptions together with app version and device build info.
 */
public abstract class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	Reporter reporter;

	public static CrashLogger logger;
	private Context context;

	/**
	 * Only the first call creates and installs the instance. Later calls ignore their arguments
	 * and return that same instance.
	 */
	public static synchronized CrashReporter getInstance(Context context, Reporter reporter) {
		if (instance == null) {
			// The anonymous subclass turns reportCrash into a call to the Reporter given on the
			// first call.
			instance = new CrashReporter(reporter) {
				@Override
				protected void reportCrash() {
					reporter.sendReport();
				}
			};
			instance.context = context;
			// The handler in place before this one gets every crash after it is reported.
			instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(instance);
			logger = LoggerFactory.create(context);
		}

		return instance;
	}

	protected abstract void reportCrash();

	private CrashReporter(Reporter rep) {
		reporter = rep;
	}

	/**
	 * Logs the version name, with a pooled fallback string when it is null, and the version code.
	 * Then it reads every declared Build field by reflection. A failure on one field is logged and
	 * the loop moves on to the next field.
	 */
	private void logDeviceInfo() {
		String category = Strings.Pool.get(7670);
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;

			// Version
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName;
				if (pi.versionName == null) {
					versionName = Strings.Pool.get(7671);
				} else {
					versionName = pi.versionName;
				}

				String versionCode = pi.versionCode + Strings.Pool.get(7672);

				logger.w(category, Strings.Pool.get(7673) + versionName);
				logger.w(category, Strings.Pool.get(7674) + versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.error(category, Strings.Pool.get(7675), e);
		}

		// Build properties
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);

				logger.w(category,
						Strings.Pool.get(7676) + field.getName() + Strings.Pool.get(7677) + field.get(null));

			} catch (Exception e) {
				logger.error(category, Strings.Pool.get(7678), e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The report is requested first, so it is sent even when logging is disabled or fails.
		reportCrash();
		if (ReportingFlags.enabled) {
			logException(t, e);
		}

//		Forward the exception to the previous handler, if any
		Thread.UncaughtExceptionHandler handler = defaultHandler;
		// When no handler was installed before this one, the crash ends here.
		if (handler != null) {
			handler.uncaughtException(t, e);
		}
	}

	/**
	 * Logs thread, device and stack trace details of the exception.
	 *
	 * @return Always {@code false}.
	 */
	private boolean logException(Thread t, Throwable e) {
		final String category = Strings.Pool.get(7679);
		// A null throwable writes nothing and returns straight away.
		if (e == null) {
			return false;
		}

		try {
			logDeviceInfo();

			logger.w(category, Strings.Pool.get(7680) + t + Strings.Pool.get(7681) + t.getName() +
					Strings.Pool.get(7682) + t.getId());
			StackTraceElement[] stackTraceElements = e.getStackTrace();

			logger.w(category, Strings.Pool.get(7683) + e.getLocalizedMessage());

			for (StackTraceElement stackTraceElement : stackTraceElements) {
				logger.e(category, Strings.Pool.get(7684) + stackTraceElement.getClassName() +
						Strings.Pool.get(7685) +
						stackTraceElement.getMethodName() + Strings.Pool.get(7686) +
						stackTraceElement
								.getFileName() + Strings.Pool.get(7687) + stackTraceElement.getLineNumber()
						+ Strings.Pool.get(7688));
			}

			logger.w(category, Strings.Pool.get(7689));
			logger.w(category, Strings.Pool.get(7690) + e.getCause());

			// Only the direct cause's frames are logged. Deeper causes are not walked.
			if (e.getCause() != null) {
				StackTraceElement[] causeStackTraceElements = e.getCause().getStackTrace();
				if (causeStackTraceElements != null) {
					for (StackTraceElement stackTraceElement : causeStackTraceElements) {
						logger.e(category, Strings.Pool.get(7684) + stackTraceElement);
					}
				}
				logger.w(category, Strings.Pool.get(7691));
			}
		} catch (Exception exp) {
			// A failure while logging is reduced to one line and swallowed, so uncaughtException
			// still forwards the crash.
			logger.e(category, Strings.Pool.get(7692));
			return false;
		}

		return false;
	}
}
