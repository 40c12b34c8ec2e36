/*
 * Checks the two fields, then logs in on a worker thread through AppContext.login while a progress
 * dialog shows. The result returns to the UI thread as a Message to a Handler. On success Main is
 * started and this screen finished; otherwise the server's message or a network hint is shown as a
 * toast.
 */
package com.pridavan.android_verify_app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.AppException;
import com.pridavan.android_verify_app.AppManager;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.common.StringUtils;

/**
 * Logs the checker in with an account and a password, then opens Main.
 */
public class LoginActivity extends BaseActivity {

	private EditText etAccount;
	private EditText etPassword;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etAccount = findViewById(R.id.login_account);
		etPassword = findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		final String account = etAccount.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so spaces in it are sent as typed.
		final String password = etPassword.getText().toString();
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登录中，请稍后...");
		progressDialog.show();

		// what 1 is a login, 0 the server's message in obj, -1 a failure to reach it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed on every outcome, before the branch.
				progressDialog.dismiss();
				if (msg.what == 1) {
					startActivity(new Intent(LoginActivity.this, Main.class));
					// Finishing through AppManager also drops this screen from its stack, and Back
					// from Main no longer returns to the login.
					AppManager.getAppManager().finishActivity(LoginActivity.this);
				} else {
					Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// On success AppContext.login has already stored the token and userName before
					// it returns null.
					String errorMsg = ((AppContext) getApplication()).login(account, password);
					msg.what = errorMsg == null ? 1 : 0;
					// For what 1, obj is null, and handleMessage doesn't read it in that case.
					msg.obj = errorMsg;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					// obj is text on both failure paths, so handleMessage can call toString on it.
					msg.obj = "登录失败，请检查网络";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
