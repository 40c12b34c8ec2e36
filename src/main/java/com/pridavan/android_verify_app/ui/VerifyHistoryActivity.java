/*
 * Shows one day's ticket verification records for the date picked on a paged calendar, with the
 * day's total count. onCreate picks a layout by orientation, registers a receiver for printer
 * messages and calls initViews, which wires the calendar pager and loads today's records. Each
 * load runs getConsumeRecord on a worker thread and posts a coded Message to a main-thread Handler
 * that fills the list and header. clickDate starts later loads. The destroyed flag, set in
 * onDestroy, keeps late answers away from views; onDestroy also stops the printer service and
 * unregisters the receiver.
 */
package com.pridavan.android_verify_app.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.AppException;
import com.pridavan.android_verify_app.AppManager;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.adapter.VerifyHistoryAdapter;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.bean.GdsConsumeResult;
import com.pridavan.android_verify_app.calendar.doim.CalendarViewBuilder;
import com.pridavan.android_verify_app.calendar.doim.CustomDate;
import com.pridavan.android_verify_app.calendar.widget.CalendarView;
import com.pridavan.android_verify_app.calendar.widget.CalendarViewPagerLisenter;
import com.pridavan.android_verify_app.calendar.widget.CustomViewPagerAdapter;
import com.pridavan.android_verify_app.service.MyPrinterService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click listener for the back and calendar icons and as the calendar callback,
 * so date taps arrive through clickDate.
 */
public class VerifyHistoryActivity extends BaseActivity implements
		View.OnClickListener, CalendarView.CallBack {

	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";

	private ImageView back;
	private ViewPager viewPager;
	private CustomDate mClickDate;
	private CalendarView views[];
	private ListView lvHistory;
	private TextView calendarIcon;
	private LinearLayout calendarBody;
	private TextView couponVerifyDate;
	private TextView couponVerifyNum;
	/**
	 * Counts are kept as the strings the result object returns; the handler parses and sums both
	 * for the header total.
	 */
	private String validSize = "0";
	private String childSize = "0";
	private List<GdsConsume> consumes;

	private VerifyHistoryAdapter verifyHistoryAdapter;

	private ProgressDialog progressDialog;

	private PrinterBroadcastReceiver receiver;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private CalendarViewBuilder builder = new CalendarViewBuilder();

	/**
	 * clickDate loads records only once this is true, which initViews sets after today's first
	 * load has been started.
	 */
	private boolean initViewOk = false;
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape uses a fullscreen window and verify_history2, portrait uses verify_history;
		// any other orientation value sets no content view at all.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.verify_history2);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("info", "portrait");
			setContentView(R.layout.verify_history);

		}

		receiver = new PrinterBroadcastReceiver();
		// PrinterBroadcastReceiver only fires for broadcasts sent with exactly this action string.
		IntentFilter intentFilter = new IntentFilter("com.lvxiaobao.PrinterMsg");
		registerReceiver(receiver, intentFilter);

		initViews();
	}

	private void initViews() {
		viewPager = findViewById(R.id.viewpager);
		// The activity is passed as the callback, so taps on any of the built calendar views reach
		// clickDate; the adapter then shares these views among pager pages.
		views = builder.createMassCalendarViews(this, 5, this);
		back = this.findViewById(R.id.back);
		lvHistory = this.findViewById(R.id.lvHistory);
		couponVerifyDate = findViewById(R.id.coupon_verify_date);
		couponVerifyNum = findViewById(R.id.coupon_verify_num);
		calendarIcon = findViewById(R.id.calendar_icon);
		calendarBody = findViewById(R.id.calendar_body);

		CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(
				views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(498);
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
				viewPagerAdapter));
		// Today's records load first, in yyyy-MM-dd form, the same form clickDate produces after
		// padding.
		loadHistoryData(sdf.format(new Date()));

		initViewOk = true;

		back.setOnClickListener(this);
		calendarIcon.setOnClickListener(this);
	}

	private void loadHistoryData(final String datetime) {

		// Each load creates a new dialog; the field keeps only the latest, which is the one the
		// handler and onDestroy dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();

		// Created on the main thread, so handleMessage runs there and may touch views; what is 1
		// for a result, 0 for a server error text and -1 for an AppException.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An answer that arrives after onDestroy is dropped, as its views are gone.
				if (destroyed) {
					return;
				}
				progressDialog.dismiss();
				if (msg.what == 1) {
					// Each answer carries its own result, so a second load cannot mix its day in.
					GdsConsumeResult result = (GdsConsumeResult) msg.obj;
					VerifyHistoryActivity.this.consumes = result.getData();
					validSize = result.getValidSize();
					childSize = result.getChildVerifyNum();
					couponVerifyDate.setText(datetime + " 验证记录");
					couponVerifyDate.setTextColor(Color.parseColor("#898989"));
					// For example, validSize "4" and childSize "2" give a header total of 6
					// tickets.
					int total = Integer.valueOf(validSize) + Integer.valueOf(childSize);
					couponVerifyNum.setText("共验证" +total + "张");
					// An empty list still gets an adapter, so the previous day's rows are cleared.
					if (VerifyHistoryActivity.this.consumes.size() == 0) {
						Toast.makeText(VerifyHistoryActivity.this, "没有电子票消费记录", Toast.LENGTH_SHORT).show();
					}
					verifyHistoryAdapter = new VerifyHistoryAdapter(
							VerifyHistoryActivity.this.consumes,
							VerifyHistoryActivity.this);
					lvHistory.setAdapter(verifyHistoryAdapter);
				} else if (msg.what == 0) {
					Toast.makeText(VerifyHistoryActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VerifyHistoryActivity.this, "数据加载异常", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// getConsumeRecord runs here, off the main thread, and may throw AppException.
					AppContext appContext = (AppContext) getApplication();
					GdsConsumeResult result = appContext
							.getConsumeRecord(datetime);
					if (result.isOk()) {
						// The result and AppException paths both set what and obj before the one
						// sendMessage below.
						msg.what = 1;
						msg.obj = result;
					} else {
						msg.what = 0;
						msg.obj = result.getErrorMsg();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.calendar_icon:
			// Toggling to GONE rather than INVISIBLE also frees the calendar's layout space.
			if (calendarBody.getVisibility() == View.VISIBLE) {
				calendarBody.setVisibility(View.GONE);
			} else {
				calendarBody.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Cell height reports are not used by this screen.
	 */
	@Override
	public void onMeasureCellHeight(int cellSpace) {

	}

	@Override
	public void clickDate(CustomDate date) {

		mClickDate = date;
		// Unpadded form; for example, month 3 and day 5 give "-3-5". The parse still reads it, so
		// it serves only the future-date check.
		String datetime = date.year + "-" + date.month + "-" + date.day;
		if (initViewOk) {
			try {
				Date d1 = sdf.parse(datetime);
				// Formatting and re-parsing now drops the time of day, so a tap on today compares
				// equal and still loads; only later days show the toast.
				Date d2 = sdf.parse(sdf.format(new Date()));
				if (d1.getTime() > d2.getTime()) {
					Toast.makeText(this, "暂无消费记录", Toast.LENGTH_SHORT).show();
				} else {
					String month = date.month + "";
					String day = date.day + "";
					// Pads to two digits, so month 3 and day 5 become "03" and "05", matching the
					// yyyy-MM-dd form of today's first load.
					if (date.month < 10) {
						month = "0" + date.month;
					}
					if (date.day < 10) {
						day = "0" + date.day;
					}
					datetime = date.year + "-" + month + "-" + day;
					loadHistoryData(datetime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void changeDate(CustomDate date) {
	}

	@Override
	protected void onDestroy() {
		Intent serviceIntent = new Intent(this, MyPrinterService.class);
		stopService(serviceIntent);
		unregisterReceiver(receiver);
		// Set before the dialog is dismissed and views go away, so a load still in flight ends at
		// the handler's early return.
		destroyed = true;
		progressDialog.dismiss();
		super.onDestroy();
	}

	public class PrinterBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing isError extra counts as an error; on error the printer service is stopped
			// before the message is toasted.
			boolean isError = intent.getBooleanExtra("isError", true);
			if (isError) {
				Intent serviceIntent = new Intent(VerifyHistoryActivity.this,
						MyPrinterService.class);
				stopService(serviceIntent);
			}
			String msg = intent.getStringExtra("msg");
			Toast toast = Toast.makeText(VerifyHistoryActivity.this, msg,
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
