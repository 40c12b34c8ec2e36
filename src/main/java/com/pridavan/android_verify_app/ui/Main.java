/*
 * Runs the app's main screen: it picks a layout by screen orientation, wires a footer radio group
 * that swaps fragments into the content container, and routes key presses and activity results.
 * initAndSetPortraitType runs from onCreate and again on every configuration change, and always
 * ends in initViews, which re-finds the views, re-attaches the listener and commits a fresh
 * VerifyFragment. The back key is handed to DoubleClickExitHelper, created in onCreate after the
 * first layout is set. Results for request code 1001 are forwarded to every attached
 * VerifyFragment as 0 for OK or 1 for cancel.
 */
package com.pridavan.android_verify_app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.pridavan.android_verify_app.R;

import java.util.List;

/**
 * @category 主页面
 */
public class Main extends BaseActivity{

	private FragmentManager fragmentManager;
	private RadioGroup radioGroup;
	private RadioButton rbVerify;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	
	/**
	 * Returns true unless the orientation is landscape; any orientation value other than landscape
	 * or portrait sets no new layout but still reaches initViews.
	 */
	private boolean initAndSetPortraitType(){
		boolean isPortrait = true;
		try {
			//实现了动态的横屏竖屏
			Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
			int ori = mConfiguration.orientation; //获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "landscape");
				setContentView(R.layout.main2);
				isPortrait = false;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "portrait");
				setContentView(R.layout.main);
				//清除全屏
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Sits in finally so the views are wired even if choosing the layout throws; the views
			// must be found again each time because setContentView replaced the whole view tree.
			initViews();
		}
		return isPortrait;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// With this callback the activity is not recreated, so the layout for the new orientation
		// is loaded here and the footer listener and fragment are set up again.
		initAndSetPortraitType();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        initAndSetPortraitType();
        
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
    }
    
	private void initViews() {
	    fragmentManager = getSupportFragmentManager();
		radioGroup = findViewById(R.id.verify_main_footer);
		// The listener is attached before setChecked below, so checking the left button can fire
		// it and commit a VerifyFragment before the explicit transaction at the end of this method
		// replaces the content again.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			//Override the corresponding method of the hearing to RadioGroup switch radio button
			//Depending on which button of the corresponding hearing event triggered
			@Override
			//i refers to the id of the current state is selected.
			public void onCheckedChanged(RadioGroup group, int i) {
			    FragmentTransaction ft = fragmentManager.beginTransaction();
			    Fragment fragment;
			    // Any checked id other than the two footer buttons falls back to VerifyFragment;
			    // each switch builds a new fragment instance, so a tab's fragment state is not
			    // kept when the user switches away and back.
			    switch (i) {
			    case R.id.verify_footer_left:
			        fragment = new VerifyFragment();
			        break;
			    case R.id.verify_footer_setting:
			        fragment = new SettingFragment();
			        break;

			    default:
			        fragment = new VerifyFragment();
			        break;
		        }
			    ft.replace(R.id.content, fragment);
			    ft.commit();
			}
		});
		rbVerify = findViewById(R.id.verify_footer_left);
		rbVerify.setChecked(true);
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
	    VerifyFragment fragment = new VerifyFragment();
	    ft.replace(R.id.content, fragment);
	    ft.commit();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Menu and search keys skip the superclass and are reported as handled, because flag stays
        // true.
        boolean flag=true;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            flag=mDoubleClickExitHelper.onKeyDown(keyCode, event); 
        }
        else
        {
            if(keyCode!=KeyEvent.KEYCODE_MENU&&keyCode!=KeyEvent.KEYCODE_SEARCH)
            {
                flag=super.onKeyDown(keyCode, event);
            }
            System.out.println("main-keyCode"+keyCode);
        }
        return flag;      
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled, and only OK or canceled results; every VerifyFragment
        // in the manager's list is told, 0 for OK and 1 for cancel.
        switch (requestCode) {
            case 1001:
                if(resultCode == RESULT_OK) {
                    List<Fragment> list = fragmentManager.getFragments();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof VerifyFragment) {
                            ((VerifyFragment)list.get(i)).onActivityResultOk(0);
                        }
                    }
                } else if(resultCode == RESULT_CANCELED) {
                    List<Fragment> list = fragmentManager.getFragments();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof VerifyFragment) {
                            ((VerifyFragment)list.get(i)).onActivityResultOk(1);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
