/*
 * Shows a notice dialog from the know_dialog layout that closes only through its button.
 * newInstance just wraps the constructor.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;

public class KnowDialog extends AlertDialog {

	private Button knowButton;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only know_btn is handled; clicks from any other view do nothing.
			switch (v.getId()) {
			case R.id.know_btn:
				KnowDialog.this.dismiss();
				break;
			}
		}
	};
	
	public KnowDialog(Context context) {
		super(context);
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the layout that call installs.
	 */
	private void bindButton(){
		knowButton = (Button) findViewById(R.id.know_btn);
		knowButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_dialog);
		bindButton();
		// The back key cannot close the dialog, so the button is the only way out.
		setCancelable(false);
	}
	
	public static KnowDialog newInstance(Context context){
		return new KnowDialog(context);
	}
}
