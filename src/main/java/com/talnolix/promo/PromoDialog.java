/*
 * Shows one promotion as a translucent full-screen dialog. The constructor picks the ad index by
 * advancing from the one saved in preferences. It then either decodes a cached image and builds
 * the layout at once, or loads the image asynchronously so ImageLoadCallback and LayoutHandler
 * call buildLayout later. buildLayout assembles the view tree, saves the shown index and signals
 * readiness, after which animateShow makes the dialog visible. Closing plays an exit animation
 * first, and DismissTask closes the window only 500 ms later.
 */
package com.talnolix.promo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.intercut.AdItem;
import com.ads.intercut.AdRegistry;
import com.ads.intercut.AdUtils;
import com.support.util.CacheDirs;
import com.support.util.DisplayUtils;
import com.support.util.AsyncImageLoader;
import com.support.util.Logger;
import com.support.util.Prefs;
import com.support.widget.RoundedImageView;
import com.support.widget.RoundedLayout;
import com.support.widget.RoundedPanel;
import com.talnolix.inter.DialogReadyListener;

import java.io.File;
import java.util.Map;

public class PromoDialog extends Dialog{
	private final String logTag = PromoDialog.class.getSimpleName();
	private FrameLayout root;
	Context context;
	/**
	 * Promo image, set either from the cache file in the constructor or by ImageLoadCallback
	 * before buildLayout runs. When it is null, the image view stays empty and the index is not
	 * saved.
	 */
	Bitmap bitmap;
	/**
	 * Half-transparent black layer over the picture, hidden until an image tap reveals it.
	 */
	RoundedLayout overlay;
	private ImageView closeButton;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Revealed together with the overlay; tapping it runs the ad action.
	 */
	TextView continueButton;
	/**
	 * Ad at showLocation in the registry list, fixed at construction and used by every click and
	 * close callback.
	 */
	AdItem promoInfo;
	/**
	 * Index into the registry's ad list. It is saved to preferences once a bitmap is present, so
	 * the next dialog advances from it.
	 */
	private int showLocation;
	private Runnable showImageTask = new ShowImageTask(this);
	RoundedImageView imageView;
	/**
	 * Bound to the looper of the thread that constructs the dialog; that thread then runs the
	 * deferred buildLayout and the delayed image task.
	 */
	Handler handler = new LayoutHandler(this);
	private DialogReadyListener readyListener;
	private RoundedLayout buttonLayer;
	public PromoDialog(Context context, DialogReadyListener readyListener) {
		// A translucent, title-less theme, so only the views built here appear over the current
		// screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.readyListener = readyListener;
		this.context = context;

		Prefs preferences = new Prefs(context, "cp show location");
		int savedLocation=preferences.getInt("location");
		// A stored -1 starts at index 0; any other stored value is passed through
		// AdUtils.nextAdIndex to get the index shown now.
		showLocation = savedLocation == -1 ? 0 : AdUtils.nextAdIndex(savedLocation);
		Logger.logDebug(logTag, "showLocation="+showLocation);

		// The registry list must hold an entry at showLocation.
		promoInfo = AdRegistry.getInstance().getAds().get(showLocation);
		Logger.logDebug(logTag, "list size="+AdRegistry.getInstance().getAds().size());
		//检查是否缓存了图片
		File imageFile = new File(CacheDirs.getCacheDir(context) + AdUtils.fileBaseName(promoInfo.getPictureUrl()));
		// The cache path is the cache directory plus the base name of the picture URL. A
		// zero-length file counts as not cached and leads to a fresh download.
		if (imageFile.exists()
				&&imageFile.length()>0) {
			// decodeFile returns null for an undecodable file; buildLayout still runs in that
			// case, just without an image or a saved index.
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			buildLayout(context);
		}else {
			// Asynchronous path: the callback stores the bitmap and posts message 0, so
			// buildLayout runs later on this dialog's handler thread.
			new AsyncImageLoader().loadDrawable(promoInfo.getPictureUrl(), new ImageLoadCallback(this));
		}
	}

	/**
	 * Builds every view from the screen size, then sets the content and signals readiness last, so
	 * whatever responds finds a complete view tree in root.
	 */
	final void buildLayout(Context context) {
		root = new FrameLayout(context);
		Map<String, Integer> dimens = AdUtils.getScreenSize(context);
		screenWidth = dimens.get("width");
		screenHeight = dimens.get("height");
		// Square box based on 80% of the height in landscape or 87.5% of the width in portrait,
		// plus 15 px. For example, a 1080-px-wide portrait screen gives 1080 * 0.875 + 15 = 960
		// px.
		ViewGroup.LayoutParams rootParams = AdUtils.isLandscape(context)?
				new ViewGroup.LayoutParams((int) (screenHeight * 0.8 + 15.0),
					(int) (screenHeight * 0.8 + 15.0)):
				new ViewGroup.LayoutParams((int) (screenWidth * 0.875 + 15.0),
		                (int) (screenWidth * 0.875 + 15.0));
		root.setLayoutParams(rootParams);
		Prefs preferences =	new Prefs(QMCPConnect.ctx, "exit show location");
		preferences.getInt("whethertrue");
		RelativeLayout relativeLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams contentParams = AdUtils.isLandscape(context)?
				new FrameLayout.LayoutParams((int) (screenHeight * 0.8  + 15.0),
					(int) (screenHeight * 0.8 + 15.0)):
					new FrameLayout.LayoutParams((int) (screenWidth * 0.875 + 15.0),
			                (int) (screenWidth * 0.875 + 15.0));
		contentParams.gravity = Gravity.CENTER;
		relativeLayout.setLayoutParams(contentParams);
		RoundedPanel roundedPanel = new RoundedPanel(context);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        roundedPanel.setLayoutParams(panelParams);
		roundedPanel.setPadding(5, 5, 5, 5);
		roundedPanel.setBackgroundColor(Color.TRANSPARENT);
		imageView = new RoundedImageView(context);
		RelativeLayout.LayoutParams imageParams;
		if (AdUtils.isLandscape(context)) {
			// The image is 15 px smaller than its container; for example, 945 px on a 1080-px-wide
			// portrait screen.
			imageParams = new RelativeLayout.LayoutParams((int) (screenHeight* 0.8),
						(int) (screenHeight * 0.8));
		} else {
			imageParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.875),
		                (int) (screenWidth * 0.875));
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		// The index is saved only when an image exists, so a failed load leaves the stored
		// position unchanged and the next dialog advances from the same value again.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			Prefs latestLocation = new Prefs(context, "cp show location");
			latestLocation.putInt("location", showLocation);
		}
		imageView.setLayoutParams(imageParams);
		// Depending on the exit-location flag, tapping the image either reveals the overlay and
		// continue button or runs the ad action straight away.
		imageView.setOnClickListener(new ShowLocationClickListener(this, context));
		roundedPanel.addView(imageView);
		relativeLayout.addView(roundedPanel);
		root.addView(relativeLayout);
		// set up the background overlay
		overlay = new RoundedLayout(context);
		overlay.setBackgroundColor(Color.BLACK);
		overlay.setAlpha(0.5f);
		// The overlay has the same size as the image, so it dims only the picture.
		FrameLayout.LayoutParams overlayParams = AdUtils.isLandscape(context)?
				new FrameLayout.LayoutParams((int) (screenHeight * 0.8),
					(int) (screenHeight * 0.8)):
				new FrameLayout.LayoutParams((int) (screenWidth * 0.875),
		                (int) (screenWidth * 0.875));
		overlayParams.gravity = Gravity.CENTER;
		overlay.setLayoutParams(overlayParams);
		root.addView(overlay);
		// Added now but kept hidden until ShowLocationClickListener makes it visible.
		overlay.setVisibility(ViewGroup.GONE);
		buttonLayer = new RoundedLayout(context);
		buttonLayer.setBackgroundColor(Color.TRANSPARENT);
		// This layer is larger than the image by one fifteenth of the side plus 5 px, which
		// matches the close button's size. For example, 945 + 1080 / 15 + 5 = 945 + 72 + 5 = 1022
		// px in portrait.
		FrameLayout.LayoutParams buttonLayerParams = AdUtils.isLandscape(context)?
				new FrameLayout.LayoutParams((int) (screenHeight * 0.8+screenHeight / 15+ 5.0),
					(int) (screenHeight * 0.8+screenHeight / 15 + 5.0)):
				new FrameLayout.LayoutParams((int) (screenWidth * 0.875+screenWidth / 15+ 5.0),
						(int) (screenWidth * 0.875+screenWidth / 15 + 5.0));
		buttonLayerParams.gravity = Gravity.CENTER;

		buttonLayer.setLayoutParams(buttonLayerParams);

		//创建继续体验 按钮
		Drawable promotionButtonNormal = new BitmapDrawable(context.getResources(), AdUtils.loadAssetBitmap(context, "no_click.png"));
		Drawable promotionButtonPressed = new BitmapDrawable(context.getResources(), AdUtils.loadAssetBitmap(context, "click.png"));
		continueButton = new TextView(context);
		continueButton.setTextColor(Color.WHITE);
		continueButton.setTextSize(18);
		int padding = DisplayUtils.dipToPx(context, 10);
		continueButton.setPadding(padding * 2, padding, padding * 2, padding);
		continueButton.setGravity(Gravity.CENTER);
		continueButton.setText("\u7ee7\u7eed\u4f53\u9a8c");
		continueButton.setBackgroundDrawable(promotionButtonNormal);
		RelativeLayout.LayoutParams continueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        continueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        continueParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // This margin is in raw pixels, unlike the padding above, which is converted from dp.
        continueParams.bottomMargin = 100;
		continueButton.setLayoutParams(continueParams);
		// Stays hidden until the image tap reveals it along with the overlay.
		continueButton.setVisibility(View.GONE);

		continueButton.setOnTouchListener(new ButtonTouchListener(this, promotionButtonNormal, promotionButtonPressed));
		continueButton.setOnClickListener(new ContinueClickListener(this, context));
		buttonLayer.addView(continueButton);

		BitmapDrawable close_normal = new BitmapDrawable(context.getResources(),	AdUtils.loadAssetBitmap(context, "i_close_button.png"));
		closeButton = new ImageView(context);
		// The close button is a square one fifteenth of the height in landscape or of the width in
		// portrait; for example, 72 px on a 1080-px-wide portrait screen.
		RelativeLayout.LayoutParams closeParams =  AdUtils.isLandscape(context)?
				new RelativeLayout.LayoutParams(screenHeight / 15, screenHeight / 15):
				new RelativeLayout.LayoutParams(screenWidth / 15, screenWidth / 15);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(close_normal);
		closeButton.setOnClickListener(new CloseClickListener(this));
		buttonLayer.addView(closeButton);

		root.addView(buttonLayer);
		// Runs showImageTask on this dialog's handler 2000 ms after layout to set the image view
		// visible.
		handler.postDelayed(showImageTask, 2000L);
		// tapping the translucent overlay hides it together with the continue button
		overlay.setOnClickListener(new HideOverlayListener(this));

		// The content must be in place before readiness is signalled, because animateShow animates
		// root and then shows the window.
		this.setContentView(root);
		readyListener.onDialogReady();
	}

	/**
	 * Shows the dialog only while a network is connected; otherwise it shows a toast and the
	 * dialog stays hidden. When online, it notifies the event listener, runs a 500 ms slide-in
	 * that scales from 0.3 to 1, shows the window and reports the display.
	 */
	public final void animateShow() {
		if (AdUtils.isAnyNetworkConnected(context)) {
			// Reads the same registry index as promoInfo, so the entry there must still exist.
			AdItem adItem = AdRegistry.getInstance().getAds().get(showLocation);
			if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
	            QMCPConnect.getQumiConnectInstance().getQMEventListener().onShow(adItem.getAppName());
	        }
			// In portrait the slide starts half the screen height to the left (for example, -960
			// px on a 1920-px-tall screen); in landscape it starts a fixed 720 px to the left.
			PropertyValuesHolder pvhTranslate = DisplayUtils.getScreenWidth(context) < DisplayUtils.getScreenHeight(context)? 
			PropertyValuesHolder.ofFloat("translationX", -DisplayUtils.getScreenHeight(context)/2, 0f):
			PropertyValuesHolder.ofFloat("translationX", -720, 0f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(root, pvhTranslate, pvhScaleX, pvhScaleY);

            anim.setDuration(500L).setInterpolator(new DecelerateInterpolator());
            anim.start();

            this.show();
            // The display is reported only after show(), and never while offline.
            AdUtils.reportDisplay(adItem.getAdId(), adItem.getTrackId());
		}
		else {
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dismiss() {
		if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
            QMCPConnect.getQumiConnectInstance().getQMEventListener().onClose(promoInfo.getAppName());
        }
		// animate the dismissal of the dialog
		PropertyValuesHolder pvhTranslate = DisplayUtils.getScreenWidth(context) < DisplayUtils.getScreenHeight(context)? 
		PropertyValuesHolder.ofFloat("translationX", 0f, 1900f):
		PropertyValuesHolder.ofFloat("translationX", 0f, 720f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(root, pvhTranslate, pvhScaleX, pvhScaleY);
        anim.setDuration(500L).setInterpolator(new AccelerateInterpolator());
        anim.start();
		// new Handler() binds to the calling thread's looper, so dismiss must be called on a
		// looper thread such as the UI thread.
		new Handler().postDelayed(new DismissTask(this), 500L);
	}

	/**
	 * Plain Dialog.dismiss with no animation or listener callback, reached through DismissTask.
	 */
	void superDismiss() {
		super.dismiss();
	}

}
