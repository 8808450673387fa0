package com.talnolix.promo;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.widget.ExitDialog;
import com.talnolix.inter.QMExitListener;

/**
 * Hosts an ExitDialog view. exitListener must be assigned by the caller before the view is
 * created.
 */
public final class ExitDialogFragment extends DialogFragment {
	QMExitListener exitListener;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 1 is Window.FEATURE_NO_TITLE. This must be requested before the dialog gets its content,
		// which is why it is done here in onCreateView.
		this.getDialog().requestWindowFeature(1);
		this.getDialog().setCanceledOnTouchOutside(false);

		ExitDialog exitDialog = new ExitDialog(this.getActivity(), exitListener);
		// -2 is WRAP_CONTENT for both dimensions.
		exitDialog.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		return exitDialog;
	}
}
