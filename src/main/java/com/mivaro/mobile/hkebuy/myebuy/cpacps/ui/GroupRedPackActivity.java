/*
 * Shows the outcome of a group red pack draw and offers to share it. onCreate must run initViews
 * before fillInfo, because fillInfo writes into the infoText view that initViews looks up.
 * fillInfo reads the two values and the share URL from the launching intent, formats them into a
 * resource string, and enlarges and reddens each value. The share click passes the stored shareUrl
 * to ShareActivity.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;

import java.text.MessageFormat;

public class GroupRedPackActivity extends SuningActivity {
	/**
	 * Filled by fillInfo from the intent extra and empty until then; shareRedPack sends it as the
	 * web page URL.
	 */
	private String shareUrl = "";
	private TextView infoText;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.txt_group_redpack_share:
				shareRedPack();
				break;
			case R.id.txt_group_redpack_retrieve:
				Intent intent = new Intent(GroupRedPackActivity.this, MyebuyTicketActivity.class);
				startActivity(intent);
                // Finishing here means pressing back from the ticket list does not return to this
                // screen.
                finish();
				break;
			}
		}
	};

	private void initViews() {
		infoText = (TextView)findViewById(R.id.txt_group_redpack_info);
		TextView shareText = (TextView)findViewById(R.id.txt_group_redpack_share);
		TextView retrieveText = (TextView)findViewById(R.id.txt_group_redpack_retrieve);
		shareText.setOnClickListener(clickListener);
		retrieveText.setOnClickListener(clickListener);
	}

	private void fillInfo() {
		String sourceText = getString(R.string.act_myebuy_groupredpack_info);
		String ticketValue =  getIntent().getStringExtra("normalTicketVal");
		String groupRedPackVal = getIntent().getStringExtra("groupTicketVal");
		shareUrl = getIntent().getStringExtra("shareUrl");

		// The lengths of the two values set the span ends, while the starts 7 and 19 are fixed
		// positions in the formatted text, so they hold only while the resource string keeps its
		// leading text at those lengths. For a ticket value "10" and a group value "5", the spans
		// cover characters 7 to 9 and 21 to 22, end exclusive. Both extras are expected to be set.
		int offsetTicket = ticketValue.length();
		int offsetRand = groupRedPackVal.length();
		String content = MessageFormat.format(sourceText, ticketValue, groupRedPackVal);
		SpannableString spannableString = SpannableString.valueOf(content);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
		spannableString.setSpan(sizeSpan, 7, 7 + offsetTicket, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), 7, 7 + offsetTicket, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.4f);
		spannableString.setSpan(sizeSpan2, 19 + offsetTicket, 19 + offsetTicket + offsetRand, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), 19 + offsetTicket, 19 + offsetTicket + offsetRand, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoText.setText(spannableString);
	}

	@Override
	public String getStatisticsTitle() {
		return getResources().getString(R.string.group_redpack_title_statistic);
	}

	private void shareRedPack() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("title", getString(R.string.group_redpack_share_title));
		intent.putExtra("content", getString(R.string.group_redpack_share_content));
		intent.putExtra("webpageUrl", shareUrl);
		intent.putExtra("shareWays", "1,2");
		intent.putExtra("localUrl", R.drawable.group_redpack_in_tickets);
		// Starts sharing with request code 203, limited to the share ways listed as "1,2", and
		// uses a bundled drawable as the image.
		startActivityForResult(intent, 203);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_redpack,true);
		setHeaderTitle(R.string.act_myebuy_groupredpack_title);
		initViews();
		fillInfo();
	}
}
