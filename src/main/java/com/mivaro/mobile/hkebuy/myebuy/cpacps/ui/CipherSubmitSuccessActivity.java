/*
 * Shows the screen reached after a cipher is bound, with two buttons: one opens
 * MyebuyTicketActivity and the other opens MyRewardActivity. onCreate sets the layout and header,
 * then initViews wires both buttons to this activity's onClick, which picks the target by view id.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;

public class CipherSubmitSuccessActivity extends SuningActivity implements View.OnClickListener {

	private void initViews() {
		//查看我的礼券
		findViewById(R.id.btn_grps_ticket).setOnClickListener(this);
		//邀请好友
		Button inviteBtn = (Button)findViewById(R.id.btn_grps_invite);
		// The invite button's label is set in code from a string resource, replacing whatever text
		// the layout gives it.
		inviteBtn.setText(R.string.act_myreward_hotest);
		inviteBtn.setOnClickListener(this);
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.act_myebuy_cpacps_grs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_grps_ticket:
			startActivity(new Intent(this, MyebuyTicketActivity.class));
			break;
		case R.id.btn_grps_invite:
			startActivity(new Intent(this, MyRewardActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cipher_submit_success,true);
		setHeaderTitle(getString(R.string.redpackentry));
		setHeaderBackVisible(true);

		initViews();
		
	}
}
