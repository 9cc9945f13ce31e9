/*
 * Wraps a UIProgressDialog in a DialogFragment so the fragment manager controls when it is shown;
 * setMsg must run before the dialog is created.
 */
package tv.fenmevik.kanchangzhou.base.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class UIProgressFragment extends DialogFragment {

	CharSequence msg;
	public void setMsg(CharSequence msg){
		this.msg = msg;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new UIProgressDialog(getActivity(),msg);
	}
	

	@Override
	public void dismissAllowingStateLoss() {
		// Dismissing is skipped when the fragment has no manager.
		if(getFragmentManager() == null){
			return;
		}else{
			try {
				super.dismissAllowingStateLoss();
			}catch (Exception e){

			}
		}
	}
}
