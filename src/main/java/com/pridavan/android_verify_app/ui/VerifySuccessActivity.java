/*
 * Shows the verification success screen, starts printing the verified ticket when printing is
 * enabled, and then returns to Main. With printing on, onCreate registers a printer-message
 * receiver, starts MyPrinterService from a worker thread with the incoming extras, and in its
 * finally block also runs a PrinterSample on the consumes extra. A three-second animation that
 * keeps full opacity ends by opening Main and finishing this screen. The receiver can do the same
 * sooner on the success message, or show an error dialog. onDestroy stops the service and
 * unregisters the receiver only when printing is on, the same test that guarded registration.
 */
package com.pridavan.android_verify_app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.AppManager;
import com.pridavan.android_verify_app.LogUtil;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.printer.PrinterSample;
import com.pridavan.android_verify_app.service.MyPrinterService;

public class VerifySuccessActivity extends BaseActivity {
	/**
	 * Ticket read from the "consumes" extra and handed to PrinterSample for printing.
	 */
	private GdsConsume gdsConsume;

	private PrinterBroadcastReceiver receiver;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_success);
		// The inflated view is kept in a local variable so the timing animation below can be
		// started on it.
		View view = View.inflate(this, R.layout.verify_success, null);
		setContentView(view);

		final Intent intent = getIntent();
		try {
			AppContext mContext = (AppContext) this.getApplication();
			if (mContext.isPrintOn())
			{
				
				// 打印机广播接收器
				// Registered here on the main thread, before onDestroy can unregister it.
				receiver = new PrinterBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter("com.lvxiaobao.PrinterMsg");
				registerReceiver(receiver, intentFilter);
				new Thread(new Runnable() {
	
					@Override
					public void run() {
						
						// 打印服务
						Intent serviceIntent=new Intent(VerifySuccessActivity.this,MyPrinterService.class);				 	
						// Forwards every extra of the launching intent, so the service gets the
						// same consumes data, and sends rePrint as false from this screen.
						serviceIntent.putExtras(intent.getExtras());
						serviceIntent.putExtra("rePrint", false);
						startService(serviceIntent);					
					}
		        }).start();	
			}
			
			// Alpha from 1 to 1 leaves the view unchanged; the animation serves only as a
			// three-second timer whose end moves to Main.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
			alphaAnimation.setDuration(3000);
			view.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {		
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {										
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {				
						startActivity(new Intent(VerifySuccessActivity.this, Main.class));
						AppManager.getAppManager().finishActivity(VerifySuccessActivity.this);
					}				
			});					
						
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (intent != null) {
				gdsConsume = (GdsConsume) intent
						.getSerializableExtra("consumes");
				AppContext mContext = (AppContext) this.getApplicationContext();
				if (mContext.isPrintOn())
				{
					PrinterSample printerSample = new PrinterSample(
							VerifySuccessActivity.this, gdsConsume) {
						@Override
						protected void onDeviceServiceCrash() {
						}
		
						@Override
						protected void displayPrinterInfo(String info) {
						}
		
					};
					printerSample.startPrint();
				}
				// Records the consumes extra in the app log once printing has been requested.
				LogUtil.saveLog("to printing! " + intent.getExtras().get("consumes"));
			}
		}
	}

	/**
	 * 错误弹出窗口
	 * 
	 * @param msg
	 */
	private void DisplayError(String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);

		b.setTitle("Error");
		b.setMessage(msg);

		// OK opens Main and then calls AppManager's finishActivity with no argument, so an error
		// also leads away from this screen.
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(VerifySuccessActivity.this,
						Main.class);
				startActivity(intent);
				AppManager.getAppManager().finishActivity();
			}
		});
		b.show();
	}
	
	@Override
    protected void onDestroy() {
		AppContext mContext = (AppContext) this.getApplication();
		if (mContext.isPrintOn())
		{
	        Intent serviceIntent=new Intent(VerifySuccessActivity.this,MyPrinterService.class);
			stopService(serviceIntent);
			// Unregistered under the same isPrintOn test that guarded registerReceiver in
			// onCreate.
			unregisterReceiver(receiver); 
		}
        super.onDestroy();
    }
   
    public class PrinterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing isError extra counts as an error and opens the dialog; otherwise only the
			// exact success text compared below leads to Main, and any other text is just toasted.
			boolean isError = intent.getBooleanExtra("isError", true);
			String msg = intent.getStringExtra("msg");
			
			if (isError) {
				DisplayError(msg);
			} 
			else {
				if ("打印成功".equals(msg)){
					Toast toast = Toast.makeText(VerifySuccessActivity.this, msg, Toast.LENGTH_SHORT);
					toast.show();

					// 页面 跳转
					startActivity(new Intent(VerifySuccessActivity.this,Main.class));
					AppManager.getAppManager().finishActivity(VerifySuccessActivity.this);					
				}	
				else{
					Toast toast = Toast.makeText(VerifySuccessActivity.this, msg, Toast.LENGTH_SHORT);
					toast.show();		
				}
			}
		}
    }
}
