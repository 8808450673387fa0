package com.iwanvi.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

/**
 * A question with two buttons: the left one is the dialog's negative button, the right one its
 * positive button. Each reports which was pressed, then the dialog closes. The suggested button
 * (HopeBtn) is shown in bold blue.
 */
public class ConfirmDialog extends DialogFragment {
	private OnButtonClickListener listener;
	private String title;
	private String leftText;
	private String rightText;
	private String message;
	private HopeBtn hopeBtn;

	public enum HopeBtn {
		LEFT,
		RIGHT
	}

	public enum ConfirmDialogClickedBtn {
		LEFT,
		RIGHT
	}

	public interface OnButtonClickListener {
		void onClick(ConfirmDialogClickedBtn type);
	}

	public static ConfirmDialog newInstance(OnButtonClickListener listener, String title,
	                                        String leftText, String rightText, String message, HopeBtn hopeBtn) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.listener = listener;
		dialog.title = title;
		dialog.leftText = leftText;
		dialog.rightText = rightText;
		dialog.message = message;
		dialog.hopeBtn = hopeBtn;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (null != listener) {
					listener.onClick(which == DialogInterface.BUTTON_NEGATIVE
							? ConfirmDialogClickedBtn.LEFT : ConfirmDialogClickedBtn.RIGHT);
				}
			}
		};
		// The Holo theme puts the negative button on the left whatever the app's theme.
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(leftText, click)
				.setPositiveButton(rightText, click)
				.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		Button hope = ((AlertDialog) getDialog()).getButton(hopeBtn == HopeBtn.LEFT
				? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
		hope.setTextColor(0xFF1E88E5);
		hope.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "ConfirmDialog");
	}
}
