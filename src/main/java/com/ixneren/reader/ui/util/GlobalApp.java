package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.readerapi.beans.respBody.TaskRedDotRespBody;
import com.ixneren.readerapi.manager.ConfigManager;
import com.ixneren.readerapi.manager.UserDataManager;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;

/**
 * The application: the context of the app's managers, its preferences, the image loader, and
 * the activity shown now.
 */
public class GlobalApp extends Application {
	private static GlobalApp instance;
	private WeakReference<Activity> activityRef;
	private DisplayImageOptions imageOptions;
	private final GuideConfig guideConfig = new GuideConfig();

	public static GlobalApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// One image loader per application, with its caches in this application's folders.
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(imageOptions).build());
	}

	public SharedPreferences getPreferences() {
		return getSharedPreferences("reader", Context.MODE_PRIVATE);
	}

	public DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	public GuideConfig getGuideConfig() {
		return guideConfig;
	}

	/** Keeps the activity (weakly) as the current one; with keepExisting a live one stays. */
	public void bindActivity(Activity activity, boolean keepExisting) {
		if (!keepExisting || null == getCurrentActivity()) {
			activityRef = new WeakReference<Activity>(activity);
		}
	}

	public void unbindActivity() {
		activityRef = null;
	}

	public Activity getCurrentActivity() {
		return null == activityRef ? null : activityRef.get();
	}

	public void startBackgroundTasks(Context context) {
		ConfigManager.getInstance().reload();
		UserDataManager.getInstance().reload();
		refreshTasks();
	}

	/** Asks the reader server for the task states, then sends 4097. */
	public void refreshTasks() {
		new RequestTask(UrlManager.getTaskStatesUrl(), TaskRedDotRespBody.class, new RequestTask.Callback() {
			@Override
			public void onResult(Object body) {
				if (null != body) {
					MessageCenter.send(Message.obtain(null, 4097));
				}
			}
		}).execute();
	}

	public void onPhoneBound(Activity activity) {
		UserDataManager.getInstance().reload();
		refreshTasks();
	}

	public void onPhoneUnbound(Activity activity) {
		UserDataManager.getInstance().reload();
	}

	public void onExit() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** Whether the shelf's drag guide is still to be shown; the guide turns it off once shown. */
	public static class GuideConfig {

		public boolean isShelfGuideEnabled() {
			return instance.getPreferences().getBoolean("shelf_guide", true);
		}

		public void setShelfGuideEnabled(boolean enabled) {
			instance.getPreferences().edit().putBoolean("shelf_guide", enabled).apply();
		}
	}
}
