/*
 * Splash activity that shows the start layout full screen, then opens the main screen if the
 * application reports a logged-in user, or the login screen otherwise, and finishes itself.
 * Routing is triggered from three places: directly during onCreate, from the join button, and when
 * a two-second animation ends.
 */
package com.pridavan.android_verify_app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridavan.android_verify_app.ui.LoginActivity;
import com.pridavan.android_verify_app.ui.Main;

public class AppStart extends Activity {

	private ImageButton mImageButton;
	private TextView textView1;
	private TextView textView2;
	private View view = null;
	/**
	 * 此方法用于初始化启动项设置和屏幕定向方式设置
	 * @return 是否为portrait模式
	 */	
	private boolean initAndSetPortraitType(){
		try {
			// With a view already built, this only reports orientation: landscape gives false, and
			// portrait or any other value gives true. Without a view it builds the start layout
			// and returns true, as it also does after any exception.
			if(this.view != null)
			{
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					Log.i("info","landscape");
					return false ;
				}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					Log.i("info","portrait");
					return true ;
				}
			}
			else
			{
				setContentView(R.layout.start);
				this.view = View.inflate(this, R.layout.start, null);
				mImageButton = findViewById(R.id.start_imgBtn_join);
				setContentView(view);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return true ;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The returned flag is ignored here, so the call only matters when no view exists yet.
		this.initAndSetPortraitType();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start);

		redirectTo();

		view = View.inflate(this, R.layout.start, null);
		mImageButton = view.findViewById(R.id.start_imgBtn_join);
		mImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectTo();
			}
		});
		setContentView(view);
		// Going from full opacity to full opacity leaves the view unchanged, so the animation acts
		// as a two-second timer whose end triggers routing.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	private void redirectTo() {
		// Login state comes from the application object, so the application must be an AppContext
		// or this cast fails.
		AppContext ac = (AppContext) getApplication();
		Intent intent = new Intent(this, LoginActivity.class);
		if (ac.isLogin()) {
			intent = new Intent(this, Main.class);
		}
		startActivity(intent);
		finish();
	}

}
