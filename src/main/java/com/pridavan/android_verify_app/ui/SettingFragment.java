/*
 * Builds the settings screen and handles its taps: a print toggle kept in AppContext, a camera
 * choice stored through SpFile under "cameraId", opening the system settings, an update check,
 * going back and logging out. onCreateView inflates the layout, reads the current print flag and
 * camera id to pick the starting icons, and shows the installed version name. The fragment itself
 * is the click listener for most rows, while the camera row has its own listener. The print state
 * on screen is read back from which of two images is visible, and the camera state from the
 * cameraId field; each is written to storage when it is toggled.
 */
package com.pridavan.android_verify_app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.common.SpFile;
import com.pridavan.android_verify_app.common.UIHelper;
import com.pridavan.android_verify_app.common.UpdateManager;

public class SettingFragment extends Fragment implements OnClickListener{
    private ImageView ivBack;
    private RelativeLayout checkVersion;
    private RelativeLayout setting_camera;
    private ImageView setting_camera_on;
    /**
     * Mirrors the stored camera choice: 0 shows y_hou and any other value shows y_qian; taps only
     * ever write 0 or 1.
     */
    private int cameraId = 0;
    private RelativeLayout settingNetWork;
    private RelativeLayout printOnOff;
    private Button loginOut;
    private ImageView settingPrintOn;
    private ImageView settingPrintOff;
    private TextView settingVersionText;
    private AppContext appContext;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verify_setting, null);
        ivBack = view.findViewById(R.id.setting_back);
        
        settingPrintOn = view.findViewById(R.id.setting_print_on);
        settingPrintOff = view.findViewById(R.id.setting_print_off);
        printOnOff = view.findViewById(R.id.setting_print_on_off);
        
        settingNetWork = view.findViewById(R.id.setting_network);
        checkVersion = view.findViewById(R.id.setting_check_version);
        loginOut = view.findViewById(R.id.btn_loginout);
        settingVersionText = view.findViewById(R.id.setting_version_text);
        
        ivBack.setOnClickListener(this);
        printOnOff.setOnClickListener(this);
        settingNetWork.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        
        // Cached for the network check in onClick; the logout and print branches fetch the
        // application object again instead.
        appContext = (AppContext) getActivity().getApplication();
        // Exactly one of the two print images is left visible, and onClick relies on that to tell
        // the current print state.
        if (appContext.isPrintOn()) {
            settingPrintOff.setVisibility(View.GONE);
            settingPrintOn.setVisibility(View.VISIBLE);
        } else {
            settingPrintOff.setVisibility(View.VISIBLE);
            settingPrintOn.setVisibility(View.GONE);
        }
        
        try {
            // Flag 0 asks for no extra package details; if the package is not found, the label
            // keeps the text from the layout.
            PackageInfo packInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),0);
            settingVersionText.setText("检查新版本("+packInfo.versionName+")");
        } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(System.err);
        }
        
        //摄像头选择
        setting_camera_on = view.findViewById(R.id.setting_camera_on);
        setting_camera = view.findViewById(R.id.setting_camera);
        cameraId = SpFile.getInt("cameraId");
        if(cameraId==0) {
            setting_camera_on.setImageResource(R.drawable.y_hou);
        } else {
            setting_camera_on.setImageResource(R.drawable.y_qian);
        }
        setting_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1, saving each new value at once; a stored value other than
                // 0, for example 2, shows y_qian and the first tap writes 0.
                if(cameraId==0) {
                    cameraId=1;
                    SpFile.putInt("cameraId",1);
                    setting_camera_on.setImageResource(R.drawable.y_qian);
                }else {
                    cameraId = 0;
                    SpFile.putInt("cameraId",0);
                    setting_camera_on.setImageResource(R.drawable.y_hou);
                }
            }
        });
        
        return view;
    }
    
    public void onClick(View v) {
        switch (v.getId()) {

        //退出登录
        case R.id.btn_loginout:
            // Login info is cleared first, then the login screen is started and the host activity
            // finished, so back does not return to this screen.
            AppContext appContext = (AppContext) getActivity().getApplication();
            appContext.cleanLoginInfo();
            //清除成功
            Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
            Intent intentLoginOut = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intentLoginOut);
            getActivity().finish();
            break;
        case R.id.setting_back:
            
            // Back starts a new Main and finishes the current host activity instead of popping a
            // fragment.
            Intent intentMain = new Intent(getActivity(), Main.class);
            getActivity().startActivity(intentMain);
            getActivity().finish();
            break;
        case R.id.setting_network:

            // API levels above GINGERBREAD_MR1 open the general settings screen through the
            // fragment with request code 1; older ones name the settings component directly and
            // start it through the activity with request code 0, so neither path matches the 1001
            // case in Main.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent,1);  
            } else {
                Intent intent = new Intent();
                ComponentName component = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
                getActivity().startActivityForResult(intent,0);  
            }
            break;

        case R.id.setting_print_on_off:
            AppContext ac= (AppContext) getActivity().getApplication();
            // This branch means printing is currently shown as on. The toast reads the flag back
            // after it has been set.
            if (View.GONE == settingPrintOff.getVisibility() 
                    && settingPrintOn.getVisibility() == View.VISIBLE) {
                settingPrintOff.setVisibility(View.VISIBLE);
                settingPrintOn.setVisibility(View.GONE);
                ac.setPrintOn(false);
            } else {
                settingPrintOff.setVisibility(View.GONE);
                settingPrintOn.setVisibility(View.VISIBLE);
                ac.setPrintOn(true);
            }
            // The toast text reads the flag back from AppContext after it was set, so it shows the
            // stored value: "开" when on and "关" when off.
            String pon = ac.isPrintOn() ? "开" :"关";
            Toast.makeText(getActivity(), "打印:"+ pon, Toast.LENGTH_SHORT).show();
            break;
        case R.id.setting_check_version:
            // The update check only starts when a network is connected; otherwise the user just
            // gets the not-connected message.
            if (!this.appContext.isNetworkConnected()) {
                UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            }else {
                UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), true);
            }
            break;
        default:
            break;
        }
    }
    
}
