/*
 * Lists the tickets passed in the consumes extra, one text row each, with the child count shown
 * only for the oneday and line categories. Tapping a row consumes that ticket on a worker thread
 * while a dialog shows. A Handler on the UI thread then opens VerifySuccessActivity with the
 * returned consumption, or toasts the server's message or a network hint. Each attempt is logged
 * whatever its outcome.
 */
package com.pridavan.android_verify_app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.AppException;
import com.pridavan.android_verify_app.AppManager;
import com.pridavan.android_verify_app.LogUtil;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.bean.GdsConsumeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tickets found for a code; tapping one consumes what is left of it and opens
 * VerifySuccessActivity with that consumption.
 */
public class VerifyConfirmActivity extends BaseActivity {

	private List<GdsConsume> consumes;
	private ProgressDialog progressDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_confirm);
		// The extra must be a Serializable list of GdsConsume; rows follow its order, so a list
		// position indexes it directly.
		consumes = (List<GdsConsume>) getIntent().getSerializableExtra("consumes");
		List<String> rows = new ArrayList<String>();
		for (GdsConsume consume : consumes) {
			String row = consume.getProductName() + "\n电子票号:" + consume.getNum()
					+ "\n可消费成人:" + consume.getAdultTicket().getInited();
			// equals can be called on getCategoryCode because parse fills it with optString, so it
			// is never null.
			if (consume.getCategoryCode().equals("oneday") || consume.getCategoryCode().equals("line")) {
				row += "  可消费儿童:" + consume.getChildTicket().getChildInited();
			}
			rows.add(row);
		}
		ListView lvConsumes = findViewById(R.id.confirm_list);
		// simple_list_item_1 shows one text view, and the newlines in each row spread it over
		// several lines.
		lvConsumes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		lvConsumes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirm(consumes.get(position));
			}
		});
	}

	private void confirm(final GdsConsume consume) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("消费中，请稍后...");
		progressDialog.show();

		// what 1 carries the consumption in obj, 0 the server's message, -1 a failure to reach it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == 1) {
					Intent intent = new Intent(VerifyConfirmActivity.this, VerifySuccessActivity.class);
					intent.putExtra("consumes", (GdsConsume) msg.obj);
					startActivity(intent);
					// Finishing this list means Back from the success screen skips it.
					AppManager.getAppManager().finishActivity(VerifyConfirmActivity.this);
				} else if (msg.what == 0) {
					Toast.makeText(VerifyConfirmActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VerifyConfirmActivity.this, "消费失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The consumption is requested by the ticket number of the tapped row.
					GdsConsumeResult result = ((AppContext) getApplication()).consume(consume.getNum());
					msg.what = result.isOk() ? 1 : 0;
					// On success the first element of data is the consumption passed on to the
					// next screen; on a refusal obj holds the server's message.
					msg.obj = result.isOk() ? result.getData().get(0) : result.getErrorMsg();
				} catch (AppException e) {
					e.printStackTrace();
					// obj stays null here, and handleMessage shows its own text for -1.
					msg.what = -1;
				}
				// Logged on every path: msg.obj prints as number, product and time through
				// GdsConsume.toString, as the refusal text, or as null after a failure.
				LogUtil.saveLog("consume " + consume.getNum() + ": " + msg.obj);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
