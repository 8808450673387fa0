package com.iwanvi.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boring.novel.R;

/**
 * The screen's title bar: a left slot (icon, round avatar or text) with a red dot, a title, and
 * a right slot holding either a text or the default-page icon.
 */
public class TitleBarView extends RelativeLayout implements View.OnClickListener {
	private final ImageView leftImage;
	private final TextView leftText;
	private final View redDot;
	private final TextView title;
	private final TextView rightText;
	private final View rightIcon;
	private boolean titleClickable;
	private OnTitleBarClickListener listener;

	public interface OnTitleBarClickListener {
		void onLeftClick();

		void onRightClick();

		void onTitleClick();

		void onRightIconClick();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_bar_view, this);
		leftImage = (ImageView) findViewById(R.id.title_bar_left_image);
		leftText = (TextView) findViewById(R.id.title_bar_left_text);
		redDot = findViewById(R.id.title_bar_red_dot);
		title = (TextView) findViewById(R.id.title_bar_title);
		rightText = (TextView) findViewById(R.id.title_bar_right_text);
		rightIcon = findViewById(R.id.title_bar_right_icon);
		findViewById(R.id.title_bar_left).setOnClickListener(this);
		title.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	public void setLeftDrawable(int resId) {
		leftImage.setImageResource(resId);
		showLeftImage(true);
	}

	/** Shows the centre square of the bitmap cut to a circle. */
	public void setLeftRoundImage(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Canvas canvas = new Canvas(round);
		canvas.translate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		leftImage.setImageBitmap(round);
		showLeftImage(true);
	}

	public void setLeftText(int resId) {
		leftText.setText(resId);
		showLeftImage(false);
	}

	private void showLeftImage(boolean image) {
		leftImage.setVisibility(image ? VISIBLE : GONE);
		leftText.setVisibility(image ? GONE : VISIBLE);
	}

	public void showRedDot() {
		redDot.setVisibility(VISIBLE);
	}

	public void hideRedDot() {
		redDot.setVisibility(GONE);
	}

	/** Shows the text, or the app's name when it is null; only a clickable title reports clicks. */
	public void setTitle(CharSequence text, boolean clickable) {
		title.setText(null == text ? getContext().getString(R.string.app_name) : text);
		titleClickable = clickable;
	}

	public void setRightText(int resId) {
		rightText.setText(resId);
		setRightVisibility(VISIBLE);
	}

	/** The right text's visibility; the default-page icon shows whenever the text does not. */
	public void setRightVisibility(int visibility) {
		rightText.setVisibility(visibility);
		rightIcon.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
	}

	/** The select-mode look: "select all" on the left, "finish" on the right, no red dot. */
	public void enterEditMode() {
		setLeftText(R.string.select_all);
		setRightText(R.string.finish);
		hideRedDot();
	}

	public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (null == listener) {
			return;
		}
		if (v == rightText) {
			listener.onRightClick();
		} else if (v == rightIcon) {
			listener.onRightIconClick();
		} else if (v == title) {
			if (titleClickable) {
				listener.onTitleClick();
			}
		} else {
			listener.onLeftClick();
		}
	}
}
