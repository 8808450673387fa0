/*
 * Gives the promo dialog's continue button a pressed look: touch down swaps in the pressed
 * drawable and a light grey text colour, and touch up restores the normal drawable and white text.
 */
package com.talnolix.promo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
	final PromoDialog dialog;
	private final Drawable normalDrawable;
	private final Drawable pressedDrawable;

	ButtonTouchListener(PromoDialog dialog, Drawable normalDrawable, Drawable pressedDrawable) {
		this.dialog = dialog;
		this.normalDrawable = normalDrawable;
		this.pressedDrawable = pressedDrawable;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialog.continueButton.setTextColor(0xffe7e6e6);
			dialog.continueButton.setBackgroundDrawable(pressedDrawable);
			break;
		case MotionEvent.ACTION_UP:
			dialog.continueButton.setTextColor(Color.WHITE);
			dialog.continueButton.setBackgroundDrawable(normalDrawable);
			break;
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires
		// after the touch up.
		return false;
	}
}
