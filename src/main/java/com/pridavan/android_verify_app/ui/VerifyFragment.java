/*
 * Runs the ticket verification screen: the operator enters or scans a code, it is checked on a
 * worker thread, and the resulting consumable items go to a confirmation screen. Codes arrive by
 * four routes: the on-screen keypad, hardware keys in the input field, an embedded scan decoder on
 * one device model, or a camera scanner activity. Every route applies the same 8 to 12 character
 * rule before calling verify. For the embedded decoder, onResult only stores qrCode, and the
 * stored code is checked when request 1001 returns OK or onActivityResultOk(0) arrives. The worker
 * thread and the main-thread handler share the consumes field.
 */
package com.pridavan.android_verify_app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.AppException;
import com.pridavan.android_verify_app.LogUtil;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.bean.GdsConsumeResult;
import com.pridavan.android_verify_app.common.EmptyUtils;
import com.pridavan.android_verify_app.common.SpFile;
import com.pridavan.android_verify_app.common.StringUtils;
import com.landicorp.android.scan.scanDecoder.ScanDecoder;
import com.landicorp.android.scan.scanDecoder.ScanDecoder.ResultCallback;
import com.landicorp.android.scan.scanDecoder.ScanModule;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyFragment extends Fragment implements OnClickListener, ResultCallback {
	private String TAG = VerifyFragment.class.getSimpleName();
	private Button btn_num_0, btn_num_1, btn_num_2, btn_num_3, btn_num_4,
			btn_num_5, btn_num_6, btn_num_7, btn_num_8, btn_num_9, btn_num_ok,
			btn_delete;

	/**
	 * qr_scan is assigned only in the landscape layout, so it stays null in portrait.
	 */
	private ImageView mverify_scan_button, qr_scan;
	private RelativeLayout scan_area;
	private TextView tvHistory;
	private EditText etVerifyCode;
	private TextView tvUsername;
	private ProgressDialog progressDialog;
	private FragmentManager fragmentManager;
	
	/**
	 * Starts empty, so the length check rejects a decoder result until onResult has stored text.
	 */
	private String qrCode = "";
	private ScanModule mScanModule;
	private ScanDecoder mScanDecoder;

	/**
	 * The worker thread in verify writes this list before it sends its message, and the handler
	 * reads it only after that message arrives.
	 */
	private List<GdsConsume> consumes;
	private String username;
	/**
	 * Returns false only for landscape; any other orientation value, including undefined, is
	 * treated as portrait.
	 */
	private boolean isPortrait(){
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
	           	Log.i("info", "landscape");
	           	return false;
	    } else if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
	       	Log.i("info", "portrait");
	       	return true;
	    }
	    return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View verifyView;
		if(isPortrait()) {
			verifyView = inflater.inflate(R.layout.verify_main, null);
		}else{
			// The fullscreen flag is set on the host activity's window, so it stays after this
			// view is gone.
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			verifyView = inflater.inflate(R.layout.verify_main3, null);
			qr_scan = verifyView.findViewById(R.id.verify_qr);//qr扫描按钮
			qr_scan.setOnClickListener(this);
		}
		btn_num_0 = verifyView.findViewById(R.id.btn_digit_0);
		btn_num_1 = verifyView.findViewById(R.id.btn_digit_1);
		btn_num_2 = verifyView.findViewById(R.id.btn_digit_2);
		btn_num_3 = verifyView.findViewById(R.id.btn_digit_3);
		btn_num_4 = verifyView.findViewById(R.id.btn_digit_4);
		btn_num_5 = verifyView.findViewById(R.id.btn_digit_5);
		btn_num_6 = verifyView.findViewById(R.id.btn_digit_6);
		btn_num_7 = verifyView.findViewById(R.id.btn_digit_7);
		btn_num_8 = verifyView.findViewById(R.id.btn_digit_8);
		btn_num_9 = verifyView.findViewById(R.id.btn_digit_9);
		btn_num_ok = verifyView.findViewById(R.id.btn_digit_verify);
		btn_delete = verifyView.findViewById(R.id.btn_digit_delete);
		mverify_scan_button = verifyView.findViewById(R.id.verify_scan_button);
		
		tvHistory = verifyView.findViewById(R.id.verify_history);
		tvUsername = verifyView.findViewById(R.id.now_username);
		// If the stored name is null, the layout's default text stays; if it is present but empty,
		// the unknown-user label is shown instead.
		if(SpFile.getString("userName")!=null)
			tvUsername.setText(EmptyUtils.isNotEmpty(SpFile
					.getString("userName")) ? "用户：" + SpFile.getString("userName")
					: "未知用户");
		scan_area = verifyView.findViewById(R.id.verify_scan_layout);
		etVerifyCode = verifyView.findViewById(R.id.verify_input_code);
		
		// The root view's listener returns false, so keys still get their normal handling after
		// the toast.
		verifyView.setOnKeyListener(keyToastListener);
		btn_num_0.setOnClickListener(this);
		btn_num_1.setOnClickListener(this);
		btn_num_2.setOnClickListener(this);
		btn_num_3.setOnClickListener(this);
		btn_num_4.setOnClickListener(this);
		btn_num_5.setOnClickListener(this);
		btn_num_6.setOnClickListener(this);
		btn_num_7.setOnClickListener(this);
		btn_num_8.setOnClickListener(this);
		btn_num_9.setOnClickListener(this);
		
		mverify_scan_button.setOnClickListener(this);
		btn_num_ok.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
		scan_area.setOnClickListener(this);
		
		// Returning true consumes the touch: a tap only gives the field focus, and the EditText's
		// own touch handling (caret placement, selection, keyboard) does not run.
		etVerifyCode.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etVerifyCode.requestFocus();
				return true;
			}
		});
		// The soft keyboard is suppressed so input comes only from the on-screen keypad, hardware
		// keys or a scanner.
		hideSoftInputMethod(etVerifyCode);
		etVerifyCode.requestFocus();
		etVerifyCode.setOnKeyListener(new OnKeyListener() {
			// Key 120 (KEYCODE_SYSRQ) clears the field once, on its first ACTION_DOWN. The flag stays
			// false until its ACTION_UP, so repeated down events while the key is held do not clear it
			// again.
			Boolean scanKeyReleased=true;
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String str = etVerifyCode.getText().toString();
				// Digit keys are swallowed only when the text is already longer than 12 characters,
				// so hardware keys can reach 13 characters while the on-screen keypad stops at 12.
				if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && str.length() > 12) {
					etVerifyCode.requestFocus();
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_DPAD_UP||keyCode == KeyEvent.KEYCODE_DPAD_DOWN||keyCode == KeyEvent.KEYCODE_STAR||keyCode==KeyEvent.KEYCODE_PERIOD) {
					etVerifyCode.requestFocus();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& str.length() == etVerifyCode.getSelectionStart()) {
					etVerifyCode.requestFocus();
					return true;
				}else if(scanKeyReleased){
					
					if(keyCode == KeyEvent.KEYCODE_SYSRQ&&event.getAction()==KeyEvent.ACTION_DOWN){
						scanKeyReleased=false;
						etVerifyCode.setText(null);
					}
					return false;
				}
				else if(keyCode == KeyEvent.KEYCODE_SYSRQ&&event.getAction()==KeyEvent.ACTION_UP){
					scanKeyReleased=true;
					return false;
				}
				
				return false;
			}
		});
		fragmentManager=getActivity().getSupportFragmentManager();
		return verifyView;
	}

	/**
	 * 隐藏系统键盘
	 * 
	 * @param ed
	 */
	public void hideSoftInputMethod(EditText ed) {
		// The window is set to keep the keyboard hidden. On API 14 and up, the EditText method
		// that turns off showing the keyboard on focus is then called by reflection. Below API 14,
		// or if that method is not found, the input type becomes TYPE_NULL instead. Other
		// reflection failures are only printed.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The field's text is read on each click, so edits made through hardware keys are
		// included.
		String verifyCode = etVerifyCode.getText().toString();
		switch (v.getId()) {
		case R.id.btn_digit_0:
			// Each digit key appends only while the text is shorter than 12; at 11 characters a
			// press gives 12, and the next press is ignored. The int is appended through string
			// concatenation, so 0 adds the character '0'.
			if (verifyCode.length() < 12) {
				verifyCode += 0;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_1:
			if (verifyCode.length() < 12) {
				verifyCode += 1;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_2:
			if (verifyCode.length() < 12) {
				verifyCode += 2;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_3:
			if (verifyCode.length() < 12) {
				verifyCode += 3;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_4:
			if (verifyCode.length() < 12) {
				verifyCode += 4;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_5:
			if (verifyCode.length() < 12) {
				verifyCode += 5;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_6:
			if (verifyCode.length() < 12) {
				verifyCode += 6;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_7:
			if (verifyCode.length() < 12) {
				verifyCode += 7;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_8:
			if (verifyCode.length() < 12) {
				verifyCode += 8;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_9:
			if (verifyCode.length() < 12) {
				verifyCode += 9;
				etVerifyCode.setText(verifyCode);
				etVerifyCode.setSelection(verifyCode.length());
			}
			break;
		case R.id.btn_digit_delete:
			// Removes the last character and puts the caret at the new end; for example "1234"
			// becomes "123" with the caret at 3.
			if (verifyCode.length() > 0) {
				etVerifyCode.setText(verifyCode.substring(0,
						verifyCode.length() - 1));
				etVerifyCode.setSelection(verifyCode.length() - 1);
			}
			break;
		case R.id.btn_digit_verify:
			// A code is accepted only with 8 to 12 characters. Scanned codes in onActivityResult and
			// onActivityResultOk use the same rule.
			if (StringUtils.isEmpty(verifyCode) || verifyCode.length() < 8
					|| verifyCode.length() > 12) {
				Toast.makeText(getActivity(), "电子票不对哦", Toast.LENGTH_SHORT).show();
			} else {
				verify(verifyCode);
			}
			break;
		case R.id.verify_history:
			Intent historyIntent = new Intent(getActivity(), VerifyHistoryActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.verify_scan_button:
			// Both strings must match exactly, case included, for the embedded decoder path to be
			// used.
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if(manufacturer.equals("LANDI")&&model.equals("APOS A8")){
				// A decoder from an earlier press gives its camera back first.
				if (mScanDecoder != null) {
					closeScanQR();
				}
				// A new decoder is built on each press. Its result arrives through onResult, and
				// the code is checked later.
				mScanDecoder=new ScanDecoder(getActivity());
				openScanQR();
			}else{
				// Every other device opens the camera scanner activity with request 1212; its
				// answer is handled in onActivityResult.
				Intent intent = new Intent(getActivity(), CaptureActivity.class);

				startActivityForResult(intent, 1212);
			}
		default:
			break;
		}
	}

	private void verify() {
		String cardno = etVerifyCode.getText().toString();
		verify(cardno);
	}

	/**
	 * 验证电子票
	 * 
	 * @param cardno
	 */
	private void verify(final String cardno) {

		// Shows a progress dialog, then looks up the code on a worker thread. The result is posted
		// back as what=1 (ok), 0 (error text from the server) or -1 (AppException).
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("查询中，请稍后...");
		progressDialog.show();

		// The no-argument Handler binds to the looper of the calling thread. verify is called from
		// click and activity-result callbacks, which run on the main thread, so this code can
		// touch views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed first, before any return, so it never stays up after a
				// reply.
				progressDialog.dismiss();
				// The tab was left while the query ran, so there is no screen to answer on.
				if (getActivity() == null) {
					return;
				}
				if (msg.what == 1) {
					// An empty list gives a toast. Otherwise the list is put into the Bundle as
					// Serializable, which needs the concrete List class to be serializable.
					if (consumes.size() == 0) {
						Toast.makeText(getActivity(), "没有可消费的电子票", Toast.LENGTH_SHORT).show();

					} else {
						Intent i = new Intent(getActivity(), VerifyConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("consumes", (Serializable) consumes);
						i.putExtras(bundle);
						startActivity(i);
					}
				} else if (msg.what == 0) {
					// For what=0, obj holds the server's error message and is shown as it is.
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					// Reached for what=-1, where obj holds the AppException; a fixed message is
					// shown instead of the exception text.
					Toast.makeText(getActivity(), "电子票无效", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				GdsConsumeResult gdsConsumeResult = null;
				try {
					AppContext appContext = (AppContext) getActivity().getApplication();
					gdsConsumeResult = appContext.getConsumes(cardno);
					if (gdsConsumeResult.isOk()) {
						msg.what = 1;
						// Stored before sendMessage below, so the handler sees this list when it
						// reads consumes.
						consumes = gdsConsumeResult.getData();
					} else {
						msg.what = 0;
						msg.obj = gdsConsumeResult.getErrorMsg();
					}

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				} finally {
					// Runs on both paths. gdsConsumeResult is still null here if getConsumes
					// threw.
					LogUtil.saveLog("query code success! to verify:" + gdsConsumeResult);
				}
				// Sent after the try block, so both the success path and the AppException path
				// deliver a message that dismisses the dialog.
				handler.sendMessage(msg);
				super.run();
			};
		}.start();
	}

	/**
	 * Shows a long toast with the key code for each key event, both down and up, and prints on
	 * ACTION_DOWN.
	 */
	private OnKeyListener keyToastListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Toast.makeText(getActivity(), "key:" + event.getKeyCode(), Toast.LENGTH_LONG).show();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				System.out.println("key:");
			}
			return false;
		}
	};

	private void openScanShouji() {
	}

	public void openScanQR(){
		// A stored value equal to the back-facing constant selects camera 0; any other stored
		// value selects camera 1.
		int cameraId=SpFile.getInt("cameraId");
		if(cameraId==Camera.CameraInfo.CAMERA_FACING_BACK){ 
			cameraId=0;
		}else{ 
			cameraId=1;
		}
		// The scan is started only when Create returns 0, and with an empty parameter map.
		int ret=mScanDecoder.Create(cameraId, this);
		if (ret == 0) {
			Map<String, String> par = new HashMap<String, String>();
			//设置扫码
			mScanDecoder.startScanDecode(getActivity(), par);
		}
	}
	public void closeScanQR(){
		// mScanDecoder must already be built; in onClick it is closed only when non-null before a
		// new one is made.
		mScanDecoder.Destroy();
	}
	//landi
	@Override
	public void onResult(String s) {
		// This only stores the decoded text. It is verified later, in onActivityResultOk or for
		// request 1001, after the decoder is destroyed.
		qrCode=s;

	}

	/**
	 * Empty: a cancel from the decoder destroys nothing and verifies nothing here.
	 */
	@Override
	public void onCancel() {
		
	}

	/**
	 * Empty: a timeout likewise leaves the decoder as it is.
	 */
	@Override
	public void onTimeout() {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 belongs to the embedded decoder and 1212 to the camera scanner activity;
		// other codes are ignored.
		switch (requestCode) {
		
		case 1001:
			// Only RESULT_OK destroys the decoder and checks the stored qrCode; other result codes
			// leave both as they are.
			if(resultCode==Activity.RESULT_OK){
				closeScanQR();
				if(StringUtils.isEmpty(qrCode)||qrCode.length()<8||qrCode.length()>12){
					Toast.makeText(getActivity(),"电子票不对哦",Toast.LENGTH_SHORT).show();
				}else{
					verify(qrCode);
				}
			}
			break;
		case 1212:
			// Missing data or extras does nothing. result_type 1 carries the decoded text, 2 means
			// decoding failed, and other values are ignored.
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					// Same 8 to 12 rule as the keypad: a 7-character result gets the toast, while
					// a 10-character one is sent to verify.
					if (StringUtils.isEmpty(result) || result.length() < 8 || result.length() > 12) {
						Toast.makeText(getActivity(), "电子票不对哦", Toast.LENGTH_SHORT).show();
					} else {
						verify(result);
					}
				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Both branches destroy the decoder; only ret 0 goes on to check and verify the stored qrCode.
	 */
	public void onActivityResultOk(int ret) {
		switch (ret) {
		case 0:
			closeScanQR();
			if(StringUtils.isEmpty(qrCode)||qrCode.length()<8||qrCode.length()>12){
				Toast.makeText(getActivity(),"电子票不对哦",Toast.LENGTH_SHORT).show();
			}else{
				verify(qrCode);
			}
			break;
		
		default:
			closeScanQR();
			break;
		}
	}
}
