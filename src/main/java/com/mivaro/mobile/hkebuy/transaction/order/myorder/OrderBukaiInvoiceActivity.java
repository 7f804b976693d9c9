/*
 * Collects details for an invoice request: a title, a type picked from a grid, and the recipient's
 * name, phone and address. The type grid is built from the invoice_type_title string array.
 * Tapping a cell stores that title and highlights the cell through the adapter. The submit button
 * is routed to submitInvoice through onClick.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.InvoiceAdapter;

public class OrderBukaiInvoiceActivity extends SuningActivity implements
		View.OnClickListener {

	private EditText invoiceTitleInput;
	private EbuyGridView invoiceGridView;
	private InvoiceAdapter invoiceTypeAdapter;
	private EditText sendNameInput;
	private EditText sendPhoneInput;
	private TextView addressText;
	private EditText addressDetailInput;
	private Button submitButton;
	/**
	 * Null until a grid cell is tapped.
	 */
	private String selectedInvoiceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_bukai_invoice, true);

		setHeaderTitle(R.string.bukai_invoice);
		// The header back button just closes this screen.
		setHeaderBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews();
	}

	private void initViews() {
		invoiceTitleInput = (EditText) findViewById(R.id.text_invoice_taitou);
		invoiceGridView = (EbuyGridView) findViewById(R.id.gridview_content);
		sendNameInput = (EditText) findViewById(R.id.text_invoice_send_name);
		sendPhoneInput = (EditText) findViewById(R.id.text_invoice_send_phone);
		addressText = (TextView) findViewById(R.id.text_invoice_addr);
		addressDetailInput = (EditText) findViewById(R.id.text_invoice_addr_detail);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// Declared final so the click listener can index it. Positions line up with array indexes
		// because the adapter is built from the same array.
		final String[] titles = getResources().getStringArray(
				R.array.invoice_type_title);
		invoiceTypeAdapter = new InvoiceAdapter(this, titles);
		invoiceGridView.setAdapter(invoiceTypeAdapter);
		invoiceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedInvoiceType = titles[position];
				invoiceTypeAdapter.setSelectedIndex(position);
			}
		});
	}

	@Override
	public String getStatisticsTitle() {
		// No statistics title is given for this screen.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled here.
		switch (v.getId()) {
		case R.id.btn_submit:
			submitInvoice();
			break;
		}
	}

	private void submitInvoice() {

	}

}
