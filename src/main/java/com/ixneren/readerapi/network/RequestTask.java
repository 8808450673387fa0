package com.ixneren.readerapi.network;

import android.os.Handler;
import android.os.Looper;

import com.iwanvi.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET request run in the background. The JSON answer becomes the body: a new instance of the
 * given type through its public constructor taking the JSONObject, or the JSONObject itself when
 * the type is null. The callback gets the body on the main thread, or null on failure.
 */
public class RequestTask implements Runnable {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final String url;
	private final Class<?> type;
	private final Callback callback;

	public interface Callback {
		void onResult(Object body);
	}

	public RequestTask(String url, Class<?> type, Callback callback) {
		this.url = url;
		this.type = type;
		this.callback = callback;
	}

	public void execute() {
		executor.execute(this);
	}

	public static void send(String url) {
		new RequestTask(url, null, null).execute();
	}

	@Override
	public void run() {
		Object body = null;
		try {
			if (null == callback) {
				fetch(url);
			} else {
				JSONObject json = fetchJson(url);
				body = null == type ? json : type.getConstructor(JSONObject.class).newInstance(json);
			}
		} catch (Exception e) {
			LogUtil.d("RequestTask", url + ": " + e);
		}
		if (null != callback) {
			final Object result = body;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(result);
				}
			});
		}
	}

	public static JSONObject fetchJson(String url) throws IOException, JSONException {
		return new JSONObject(new String(fetch(url), "UTF-8"));
	}

	/** Fetches the URL on the calling thread; an answer other than HTTP 200 is an IOException. */
	public static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
