/*
 * Hosts the exit dialog view inside a fragment-managed dialog that has no title and is not
 * cancelled by taps outside it. The exitListener field must be set before onCreateView runs,
 * because its value is passed into the ExitDialog view at that point.
 */
package com.talnolix.promo;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.support.widget.ExitDialog;
import com.talnolix.inter.QMExitListener;

public final class ExitDialogFragment extends DialogFragment {
	QMExitListener exitListener;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This must be requested before the dialog gets its content, which is why it is done here
		// in onCreateView.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside taps are blocked; the back key can still cancel the dialog.
		this.getDialog().setCanceledOnTouchOutside(false);

		ExitDialog exitDialog = new ExitDialog(this.getActivity(), exitListener);
		exitDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return exitDialog;
	}
}
