/*
 * Replaces the main thread's message loop with its own reflective loop, so that an exception
 * thrown while a message is dispatched lands in a catch block instead of unwinding through the
 * platform Looper. install posts the runnable to the main-thread handler. uninstall queues a
 * message whose obj is the EXIT marker, and the loop ends when it takes that message. On an
 * exception, uncaughtException collects the stack trace, recent logcat lines and heap figures, and
 * sends them as an event through a reflective call. It then hands off to the default handler and
 * kills the process. A thread-local records whether the current thread is inside the loop.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTSafeLooper implements Runnable, Thread.UncaughtExceptionHandler {

	private static final String TAG = "ZTSafeLooper";
	
	/**
	 * Identity sentinel: the loop compares m.obj == EXIT, so only a message carrying this exact
	 * object ends it.
	 */
	private static final Object EXIT = new Object();
	/**
	 * Bound to the main looper, so the posted runnable and the EXIT message both go to the main
	 * thread's queue.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only while run's loop is active on that thread, and cleared when it leaves normally.
	 */
	private final static ThreadLocal<ZTSafeLooper> RUNNINGS = new ThreadLocal<ZTSafeLooper>();
	private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public static void install() {
		// Drops any pending EXIT, so an uninstall scheduled earlier cannot stop the loop installed
		// here.
		handler.removeMessages(0, EXIT);

		ZTSafeLooper looper = new ZTSafeLooper();
		// The runnable is dispatched by the main Looper, and run then blocks inside that dispatch,
		// nesting its own loop.
		handler.post(looper);
	}


	public static void installWithUploadUrl(Application application, String channelHashCode) {
		install();
	}
	
	public static void uninstallDelay(long delay) {
		handler.removeMessages(0, EXIT);
		// what 0 with obj EXIT; removing first means only the most recent delay applies.
		handler.sendMessageDelayed(handler.obtainMessage(0, EXIT), delay);
	}

	public static void uninstall() {
		uninstallDelay(0);
	}

	public static boolean isSafe() {
		return RUNNINGS.get() != null;
	}

	/**
	 * 通过反射接管当前线程的消息循环
	 */
	@Override
	public void run() {

		// 避免下面递归调用死循环
		if (RUNNINGS.get() != null) {
			// A second install posts another runnable, which this running loop dispatches; it
			// returns here instead of nesting again.
			return;
		}

		Method next;
		Field target;
		try {
			// If either hidden member cannot be looked up, run returns without taking over, and
			// the platform loop keeps running.
			next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);

			target = Message.class.getDeclaredField("target");
			target.setAccessible(true);

		} catch (Throwable e) {
			// 反射失败
			return;
		}

		// 标记当前线程已接管
		RUNNINGS.set(this);

		MessageQueue queue = Looper.myQueue();

		Binder.clearCallingIdentity();

		try {
			for (;;) {
				// Blocks until a message is due; null means the queue is quitting.
				Message m = (Message) next.invoke(queue);
				// EXIT is consumed without being dispatched, and control returns to the outer
				// Looper dispatch that ran this runnable.
				if (m == null || m.obj == EXIT) {
					break;
				}

				((Handler) target.get(m)).dispatchMessage(m);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
					// Returns the message to the pool only on API levels below KITKAT_WATCH.
					m.recycle();
				}
			}
		} catch (Exception e) {
			// 取出反射调用中真正抛出的异常
			Throwable error = e;
			// next is called through reflection, so its failures arrive wrapped; unwrapping
			// reports the real exception.
			if (error instanceof InvocationTargetException) {
				Throwable cause = ((InvocationTargetException) error).getCause();
				if (cause != null) {
					error = cause;
				}
			}
			uncaughtException(Thread.currentThread(), error);
		}

		RUNNINGS.set(null);

	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Each section below has its own try, so a failure in one still leaves the fields gathered
		// by the others.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			GiantSDKLog.getInstance().e("" + e.getMessage());
			String stackTrace = parseStackTrace(t.getName() + "---" + e.getMessage(), e);
			map.put("stack_trace", stackTrace);
			// An IOException here skips logcat, but stack_trace has already been put.
			String logCat = parseLogCatBuffer();
			map.put("logcat", logCat);
		}catch (Throwable err){}

		//内存信息记录
		try{
			ActivityManager manager = (android.app.ActivityManager)IZTLibBase.getInstance().mActivity.getSystemService(Context.ACTIVITY_SERVICE);
			manager.getMemoryClass();
			long max = Runtime.getRuntime().maxMemory();
			// Converts bytes to MiB, e.g. 268435456 becomes 256.0.
			float maxMem = (float)(max * 1.0/(1024*1024));
			long total = Runtime.getRuntime().totalMemory();
			float totalMem = (float)(total * 1.0/(1024*1024));
			long free = Runtime.getRuntime().freeMemory();
			float freeMem = (float)(free * 1.0/(1024*1024));
			map.put("maxMem", maxMem);
			map.put("totalMem", totalMem);
			map.put("freeMem", freeMem);
		} catch (Throwable err){
		}

		try {
			// Sends event "pt.5001" with the map as JSON, through reflection, so there is no
			// compile-time dependency on that class.
			ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
					.method("instance", IZTLibBase.getInstance().mActivity)
					.method("event", "pt.5001", map2Json(map).toString(), Integer.valueOf(1), Boolean.valueOf(true));
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		try {
			ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
					.method("instance", IZTLibBase.getInstance().mActivity)
					.method("logDeactivateApp", IZTLibBase.getInstance().mActivity);
        } catch (Throwable e1) {

        }

		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (defaultExceptionHandler != null) {
			Log.d(TAG, "androidExceptionHandler|uncaughtException: Hp ");
			try {
				defaultExceptionHandler.uncaughtException(t,e);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

		try {
			// Waits 800 ms, then ends the process so execution never continues past the crash.
			Thread.sleep(800);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}catch (Throwable e1){

		}

	}

	private String parseStackTrace(String message, Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (message != null && !TextUtils.isEmpty(message)) {
			pw.println(message);
		}

		while (throwable != null) {
			// printStackTrace already prints the "Caused by" sections, so for A caused by B, B's
			// trace appears twice.
			throwable.printStackTrace(pw);
			throwable = throwable.getCause();
		}

		String stackTrace = sw.toString();
		pw.close();

		return stackTrace;
	}

	private JSONObject parseBuild() throws JSONException {
		Class<?> build = Build.class;
		JSONObject json = new JSONObject();
		collectConstants(build, json);

		Class<?> vInfo = Build.VERSION.class;
		JSONObject v = new JSONObject();
		collectConstants(vInfo, v);
		json.put("VERSION", v);

		return json;
	}

	private static void collectConstants(Class<?> cls, JSONObject expando) {
		// Public fields only; instance fields throw on get(null) and are skipped, and so are
		// primitive arrays, which fail the Object[] cast.
		Field[] fields = cls.getFields();
		for (Field field : fields) {
			try {
				Object value = field.get(null);
				if (value != null) {
					if (field.getType().isArray()) {
						expando.put(field.getName(),
								new JSONArray(Arrays.asList((Object[]) value)));
					} else {
						expando.put(field.getName(), value);
					}
				}
			} catch (Throwable t) {
			}
		}
	}

	private String buildReportId() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	private String parseLogCatBuffer() throws IOException {
		// Last 100 lines of the main buffer, read until the process output ends and then joined
		// with newlines.
		Process process = Runtime.getRuntime().exec("logcat -b main -t 100");

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				process.getInputStream()), 8192);
		try {
			List<String> lines = new LinkedList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return TextUtils.join("\n", lines);
		} finally {
			reader.close();
		}
	}

	public static JSONObject map2Json(Map<String ,Object> map){

		JSONObject json = new JSONObject();//首先new一个JSONObject对象

		for (String key : map.keySet()) {
			try {
				// A value JSONObject rejects, such as a NaN float, drops only that key.
				json.put(key, map.get(key));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return json;
	}

}
