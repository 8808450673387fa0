/*
 * Builds the exit prompt view: a question, one square ad picture, and OK and Cancel buttons, laid
 * out side by side in landscape and stacked in portrait. The ad is taken from AdRegistry's list at
 * an index advanced from the position saved in a private preferences file. Its picture comes from
 * the cache folder when a non-empty file exists there; otherwise BitmapLoadTask fetches it on the
 * shared pool and BitmapHandler sets it later. The three click listeners read adItem back from
 * this view.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.intercut.AdItem;
import com.ads.intercut.AdRegistry;
import com.ads.intercut.AdUtils;
import com.talnolix.promo.QMCPConnect;
import com.talnolix.inter.QMExitListener;
import com.support.util.CacheDirs;
import com.support.util.DisplayUtils;
import com.support.util.Logger;
import com.support.util.Prefs;
import com.support.util.ThreadPool;

import java.io.File;
import java.util.Map;

public class ExitDialog extends LinearLayout {
	AdItem adItem;
	private final String tag = ExitDialog.class.getSimpleName();
	Bitmap bitmap = null;
	/**
	 * Field initializers run before the constructor body, so this handler, bound to the
	 * constructing thread's Looper, exists before BitmapLoadTask can send to it.
	 */
	Handler handler = new BitmapHandler(this);
	private TextView questionView;
	ImageView imageView;
	private TextView okButton;
	private TextView cancelButton;

	// 当前展示的弹窗的位置
	private int showIndex;
	// 上一次展示的弹窗的位置，存在SharedPrefrences中
	private int savedLocation;

	public ExitDialog(Context context, final QMExitListener listener) {
		super(context);
		Prefs prefs = new Prefs(context, "exit show location");
		// getInt returns -1 when no position was ever saved, which selects index 0 below.
		savedLocation = prefs.getInt("location");
		// 如果没有值，则当前位置设为0，如果有保存的值，则需要更新一下
		showIndex = savedLocation == -1 ? 0 : AdUtils.nextAdIndex(savedLocation);
		Logger.logDebug(tag, "showLocation=" + showIndex);
		// The index is used directly, so it must fall within the list's size.
		adItem = AdRegistry.getInstance().getAds().get(showIndex);
		Logger.logDebug(tag, "list size=" + AdRegistry.getInstance().getAds().size());
 
		// The cached file is named from the picture URL's base name under the cache folder. A
		// zero-length file counts as missing and triggers a fresh download.
		File file = new File(CacheDirs.getCacheDir(context) + AdUtils.fileBaseName(adItem.getPictureUrl()));
		if (file.exists() && file.length() > 0) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else {
			// In this branch bitmap is still null when the image view is built below, so the show
			// is not reported and the position is not saved; the picture appears only when
			// BitmapHandler receives message 0.
			ThreadPool.getExecutor().execute(new BitmapLoadTask(this));
		}

		if (AdUtils.isLandscape(context)) {

			this.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			this.setOrientation(LinearLayout.VERTICAL);
		}

		this.setBackgroundColor(Color.WHITE);
		int padding = DisplayUtils.dipToPx(context, 10);
		this.setPadding(padding, padding, padding, padding);

		// 标题
		questionView = new TextView(context);
		questionView.setTextSize(18);
		questionView.setTextColor(0xFF6F6F6F);
		questionView.setText("确定退出吗?");
		LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(context)) {
			// A width of one em makes the title wrap about one character per line, so it reads top
			// to bottom beside the picture.
			questionView.setEms(1);
		}
		questionView.setLayoutParams(questionParams);
		this.addView(questionView);

		// 图片
		imageView = new ImageView(context);
		Map<String, Integer> map = AdUtils.getScreenSize(context);
		int width = map.get("width");
		int height = map.get("height");
		LayoutParams imageParams;
		// The square picture takes 70% of the screen height in landscape, so a 720 px height gives
		// 504 px per side. Portrait uses 75% of the width, so a 1080 px width gives 810.
		if (AdUtils.isLandscape(context)) {
			imageParams = new LayoutParams((int) (0.7 * height), (int) (0.7 * height));
			imageParams.rightMargin = DisplayUtils.dipToPx(context, 10);
			imageParams.leftMargin = DisplayUtils.dipToPx(context, 10);
		} else {
			imageParams = new LayoutParams((int) (0.75 * width), (int) (0.75 * width));
			imageParams.topMargin = DisplayUtils.dipToPx(context, 10);
			imageParams.bottomMargin = DisplayUtils.dipToPx(context, 10);
		}

		// Only a picture that is available at construction counts as shown: onShow fires, the
		// display is reported, and this index is saved so the next dialog advances from it.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
				QMCPConnect.getQumiConnectInstance().getQMEventListener().onShow(adItem.getAppName());
			}
			AdUtils.reportDisplay(adItem.getAdId(), adItem.getTrackId());
			prefs.putInt("location", this.showIndex);
		}
		imageView.setLayoutParams(imageParams);
		imageView.setOnClickListener(new ImageClickListener(this,context));
		this.addView(imageView);

		// 底部layout，放按钮
		RelativeLayout bottomLayout = new RelativeLayout(context);
		LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomLayout.setLayoutParams(relativeLayoutParams);
		this.addView(bottomLayout);

		// 确定按钮
		okButton = new TextView(context);
		okButton.setText("确定");
		okButton.setTextSize(16);
		okButton.setTextColor(0xFF00C0FF);
		okButton.setBackgroundDrawable(null);
		// 给确定按钮一个id，因为后面取消按钮需要把它作为参照物
		okButton.setId(83);
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(context)) {
			// Landscape sets no alignment rules, so OK sits at the top-left of the bottom layout
			// and Cancel is stacked below it.
			okButton.setMaxEms(1);
		} else {
			okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			okParams.rightMargin = DisplayUtils.dipToPx(context, 25);
			okParams.bottomMargin = DisplayUtils.dipToPx(context, 15);
		}
		okButton.setLayoutParams(okParams);
		// Only OK receives the caller's exit listener; Cancel and the picture do not.
		okButton.setOnClickListener(new OkClickListener(this,listener));
		bottomLayout.addView(okButton);

		// 取消按钮
		cancelButton = new TextView(context);
		cancelButton.setText("取消");
		cancelButton.setTextSize(16);
		cancelButton.setTextColor(0xFF00C0FF);
		cancelButton.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(context)) {
			cancelButton.setEms(1);
			cancelParams.addRule(RelativeLayout.BELOW, okButton.getId());
			cancelParams.topMargin = DisplayUtils.dipToPx(context, 15);
		} else {
			// In portrait, Cancel sits 15 dp left of the right-aligned OK, with their bottoms
			// aligned.
			cancelParams.addRule(RelativeLayout.ALIGN_BOTTOM, okButton.getId());
			cancelParams.addRule(RelativeLayout.LEFT_OF, okButton.getId());
			cancelParams.rightMargin = DisplayUtils.dipToPx(context, 15);
		}
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		bottomLayout.addView(cancelButton);

	}
}
