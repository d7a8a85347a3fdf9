/*
 * An Android screen that shows and controls one Aodesheng unit, found by the integer "handle"
 * passed in the launching intent. refreshData looks the device up again each time, and
 * refreshControlView redraws power, backwater, fan, fault and temperature state from the Aodesheng
 * object it caches. Touches on the power button, the backwater button and the circular dial send
 * commands through CLib.ClAdsCtrl and set isClick. Device events arrive in CallbackHandler, and
 * while isClick is set they are handled through a 3-second delayed redraw on the Handler. The
 * details, settings and fault icons open other screens and forward the same extras to them.
 */
package com.galmevo.audsun.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.common.UIHelper;
import com.galaxywind.utils.DevUpgradeRunCheck;
import com.galaxywind.utils.Log;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.utils.SoundUtls;
import com.galaxywind.utils.screen.ScreenUtil;
import com.galaxywind.view.AlertToast;
import com.galaxywind.view.CustomSlidDialog;
import com.galaxywind.view.MoreMenuData;
import com.galaxywind.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AirPlugListActivty;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.PhoneSlaveListActivity;
import com.galmevo.audsun.R;
import com.galmevo.audsun.view.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;

public class AudsunControlActivity extends BaseActivity {
    /**
     * Device handle read from the "handle" extra; it stays 0 when the intent carries no extras,
     * and it is compared against every callback's obj_handle.
     */
    private int handle;
    /**
     * Latest Aodesheng state cached by refreshData; refreshControlView and the touch handlers read
     * and write it without null checks, so they rely on an earlier successful refreshData.
     */
    private Aodesheng adsInfo;
    private DevInfo dev;

    /**
     * Static reference set to the running instance in initResources; it is never cleared here.
     */
    public static Activity ActivityCtrl = null;
    private CircularSeekBar mCircularSeekBar;
    private ImageView ivErrorLog, ivDefrostLog, ivAirfan, ivAirfanBg;
    private TextView waterboxTmp, waterboxTmpData;
    private View vModel;
    private Animation rotateAnim;
    private Button btnPower;
    private ImageView btnBackwater, btnDetails, btnSetting;
    private TextView tvBackwater, tvDetails, tvSetting;

    /**
     * Mirrors of adsInfo flags, refreshed only in refreshControlView; the touch handlers use
     * isPowerOn to decide whether a button responds at all.
     */
    private boolean isPowerOn = false, isBackWaterOn = false;

    /**
     * Raw fault bytes copied from adsInfo and decoded by isRunError.
     */
    private byte faultCode, faultCode2;
    /**
     * Byte-valued flags; only isAirfanOn is tested, and only the value 1 starts the fan animation.
     */
    private byte isDefrostOn, isAirfanOn;

    private Context mContext;
    private Bundle Extras;
    private Resources res;

    /**
     * Resolved colour ints used as tint for icons and as text colour to show enabled or disabled
     * controls.
     */
    private int enable, disable;
    private int onPressed, offPressed;
    private SoundUtls soundUtls;

    /**
     * Values and action codes passed to CLib.ClAdsCtrl; the action selects power, backwater or
     * target temperature.
     */
    private final byte CONTROL_OFF = 0;
    private final byte CONTROL_ON = 1;
    private final int ADS_ACTION_ONOFF = 1;
    private final int ADS_ACTION_BW_ONOFF = 2;
    private final int ADS_ACTION_TMP = 3;
    /**
     * Set after a user command is sent and cleared by runnableRef; while true, status event 4
     * postpones the redraw instead of redrawing at once.
     */
    private boolean isClick = false;

    private Handler handler = new Handler();
    /**
     * Deferred redraw scheduled by refresh(); it re-reads the device, repaints and clears isClick
     * so later status events redraw immediately again.
     */
    private Runnable runnableRef = new Runnable() {
        @Override
        public void run() {
            refreshData();
            refreshControlView();
            isClick = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResources();
        getExtraData();
        setContentView(R.layout.audsun_control);
        // setOnClick dereferences the view fields that initSubView assigns, so those fields must
        // already be set when it runs.
        setOnClick();
        refreshData();
        initTitleBtnSetting();
        setViewSizeByScreen();
        // With the full-screen error status enabled, a click on it closes this screen.
        setStatusErrFullScreenEnabled(true);
        setErrStausClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart(){
        super.onStart();
        // onStart and onResume both redraw, so the view matches the device whenever the screen
        // becomes visible, including on the first start.
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed redraw so runnableRef cannot touch views after destruction;
        // the sound pool is then released and the field nulled.
        handler.removeCallbacks(runnableRef);
        if(soundUtls!=null){
            soundUtls.release();
            soundUtls = null;
        }
    }

    private void getExtraData() {
        Extras = this.getIntent().getExtras();
        if (Extras != null) {
            handle = Extras.getInt("handle");
        }
    }

    private boolean refreshData() {
        // The device is looked up again on every call, so dev follows the current device list
        // rather than a copy taken at creation.
        dev = MyUtils.getDevByHandle(handle, false);
        if (dev != null) {
            if ((dev.com_udp_info != null) && (dev.com_udp_info.device_info != null)) {
                // Only Aodesheng device info counts: missing device, missing UDP info or another
                // device type all return false and leave adsInfo as it was.
                if (dev.com_udp_info.device_info instanceof Aodesheng) {
                    adsInfo = (Aodesheng) dev.com_udp_info.device_info;
                    System.out.println(adsInfo.getDataInfo());
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshUi(){
        // Status check and redraw happen only when device data was found; otherwise the views keep
        // their previous state.
        if(refreshData()) {
            this.checkStatus(0, handle, dev);
            refreshControlView();
        }
    }

    // Counts the set fault bits; bit 7 of the first code marks the unit as unable to run.
    private FaultData isRunError(byte faultCode, byte faultCode2) {
        // runAble starts true and only bit 7 of the first code turns it false.
        FaultData faultData = new FaultData();
        faultData.runAble = true;
        byte bt1, bt2;
        // Reads faultCode from bit 0 up to bit 7. The arithmetic shift copies the sign bit in from
        // the left, but after i shifts bit 0 is still original bit i, so each bit is counted once.
        // For example, 0x81 gives errorCount 2 and runAble false.
        for (int i = 0; i < 8; i++) {
            bt1 = (byte) (faultCode & 0x1);
            faultCode >>= 1;
            if (0x1 == bt1) {
                faultData.errorCount++;
                if (7 == i) faultData.runAble = false;
            }
        }

        // Only the top four bits (7 down to 4) of the second code are read, highest first; the low
        // nibble never adds to the count. For example, 0xA0 adds 2.
        for (int i = 0; i < 4; i++) {
            // The byte widens to a sign-extended int, so masking with 0x80 yields 0x80 or 0, and
            // the cast turns 0x80 into -128 to match the (byte) 0x80 comparison.
            bt2 = (byte) (faultCode2 & 0x80);
            faultCode2 <<= 1;
            if ((byte) 0x80 == bt2) faultData.errorCount++;
        }

        return faultData;
    }

    private void refresh() {
        // Removing first makes this a restartable timer: each call pushes the redraw back to 3000
        // ms after the latest call, so at most one redraw is pending.
        handler.removeCallbacks(runnableRef);
        handler.postDelayed(runnableRef, 3000);
    }

    private void refreshControlView() {
        // Copies the cached state into the mirror fields before drawing, so the touch handlers see
        // the same state the screen shows.
        isPowerOn = adsInfo.on;
        isBackWaterOn = adsInfo.back_water_on;
        isDefrostOn = adsInfo.defrost;
        isAirfanOn = adsInfo.wind;

        faultCode = adsInfo.fault_code;
        faultCode2 = adsInfo.fault_code2;
        System.out.println("isDefrostOn = " + isDefrostOn);
        // The fault icon appears when any counted fault bit is set, whether or not the fault
        // blocks running.
        if (isRunError(faultCode, faultCode2).errorCount > 0) ivErrorLog.setVisibility(View.VISIBLE);
        else ivErrorLog.setVisibility(View.INVISIBLE);
        // When the unit is off, every control except the power button is drawn disabled, the fan
        // stops and the dial is parked at angle 5 and made non-interactive, while the measured
        // water temperature is still shown.
        if (!isPowerOn) {
            btnPower.setBackgroundDrawable(getResources().getDrawable(R.drawable.audsun_poweroff_selector));
            btnPower.setText(getString(R.string.ads_button_poweron));
            setBtnColor(disable, btnBackwater, btnDetails, btnSetting);
            setTvColor(disable, btnPower, tvBackwater, tvDetails, tvSetting);
            mCircularSeekBar.setCurrentAngle(5);
            waterboxTmpData.setText(adsInfo.water_box_show_tmp + "℃");
            mCircularSeekBar.setOnClick(false);
            ivAirfan.clearAnimation();
        } else {
            // The fan rotates only when the unit is on and the fan flag is exactly 1.
            if (1 == isAirfanOn) ivAirfan.startAnimation(rotateAnim);
            else ivAirfan.clearAnimation();
            // The backwater icon shows the device's current backwater state in colour.
            if (!isBackWaterOn) {
                setBtnColor(disable, btnBackwater);
                setTvColor(disable, tvBackwater);
            } else {
                setBtnColor(enable, btnBackwater);
                setTvColor(enable, tvBackwater);
            }

            btnPower.setBackgroundDrawable(getResources().getDrawable(R.drawable.audsun_poweron_selector));
            btnPower.setText(getString(R.string.ads_button_poweroff));
            setBtnColor(enable, btnDetails, btnSetting);
            setTvColor(enable, btnPower, tvDetails, tvSetting);
            // The dial accepts touches only while the unit is on, and its change listener checks
            // isPowerOn again before sending.
            mCircularSeekBar.setOnClick(true);

            // Clamp the target temperature to 30..60 and map it onto the dial angle.
            short tmp = adsInfo.water_box_ctrl_tmp;
            if (30 >= tmp) tmp = 30;
            else if (60 <= tmp) tmp = 60;
            // Angle = (tmp - 29.5) * 8.2. For example, 30 gives 4.1, 45 gives 127.1 and 60 gives
            // 250.1. The half-degree offset lets the inverse in the dial listener, angle / 8.2 +
            // 30 truncated, return the same whole temperature: 127.1 / 8.2 + 30 = 45.5, which
            // becomes 45.
            mCircularSeekBar.setCurrentAngle((float) ((tmp - 29.5) * 8.2));
            waterboxTmpData.setText(adsInfo.water_box_show_tmp + "℃");
        }
    }

    private void setBtnColor(int color, ImageView... imgViews) {
        // Icons are tinted with a colour filter, while text views and the power button change text
        // colour instead.
        for (ImageView v : imgViews) v.setColorFilter(color);
    }

    private void setTvColor(int color, TextView... tvViews) {
        for (TextView v : tvViews) v.setTextColor(color);
    }

    private void initTitleBtnSetting() {
        // The first two menu entries are always present; the upgrade entry is added only when an
        // upgrade is ready for dev.
        List<MoreMenuData> data = new ArrayList<>();
        MoreMenuData menuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
        data.add(menuData);

        menuData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
        data.add(menuData);

        if(dev != null && dev.isUpgradeRead()){
            menuData = new MoreMenuData(R.drawable.more_menu_upgrade,getString(R.string.more_menu_upgrade));
            data.add(menuData);
            // The title menu icon changes to the upgrade variant only if DevUpgradeRunCheck has
            // not yet recorded this serial number.
            if(!DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn)){
                setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
            }
        }

        // Clicks are matched by the displayed text of the chosen item, so each branch depends on
        // the menu being built from the same string resources.
        setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                if (item.equals(getString(R.string.system_settings))) {
                    UIHelper.showSystemSettingPage(AudsunControlActivity.this, handle, 3);
                } else if (item.equals(getString(R.string.sys_dev_reroot))) {
                    // Reboot is offered only for an online device; otherwise a toast reports it
                    // offline.
                    if (dev != null && dev.is_online) showRebootDialog(dev);
                    else AlertToast.showAlert(AudsunControlActivity.this, getString(R.string.sys_dev_offline));
                } else if (item.equals(getString(R.string.sys_settings_about))) {
                    UIHelper.showEPlugDevAboutPage(AudsunControlActivity.this, handle);
                } else if (item.equals(getString(R.string.more_menu_upgrade))) {
                    if (dev != null && dev.isUpgradeRead()) {
                        // Download progress is routed to the list screen's upgrade handler, picked
                        // by isPhoneUser, and this screen closes once the download starts.
                        if(isPhoneUser)dev.upInfo.setDownLoadCallbackHandler(PhoneSlaveListActivity.showUpgradeHandler);
                        else dev.upInfo.setDownLoadCallbackHandler(AirPlugListActivty.showUpgradeHandler);
                        dev.upInfo.download();
                        finish();
                    }
                }
            }
        });
    }

    private void showRebootDialog(final DevInfo dev) {
        CustomSlidDialog.msgDevRebootDialog(this,dev.handle, MyUtils.formatSnShow(dev.sn)).show();
    }

    private void initResources() {
        mContext = getApplicationContext();
        // Runs before setContentView, so colours, sound and animation are ready before any view
        // setup or redraw uses them.
        ActivityCtrl = this;
        res = getResources();
        enable = res.getColor(R.color.enable);
        disable = res.getColor(R.color.disable);
        onPressed = res.getColor(R.color.on_pressed);
        offPressed = res.getColor(R.color.off_pressed);

        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this.getBaseContext());
        // Sound and vibration follow the saved app settings read once here; later changes to the
        // settings do not reach this instance.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());

        rotateAnim = AnimationUtils.loadAnimation(this,R.anim.rotate_anim);
        // Fill-after keeps the rotated frame when the animation ends, and the linear interpolator
        // keeps the fan spinning at a constant speed.
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // The title comes from its own device lookup because it may run before refreshData has set
        // dev.
        DevInfo titleDev = MyUtils.getDevByHandle(handle, false);
        if (titleDev != null) setTitle(titleDev.getShowNickorName());
        mCircularSeekBar = (CircularSeekBar) subFindViewById(R.id.circularseekbar);
        // Bounds passed to the dial widget; the temperature mapping itself is done in
        // refreshControlView and in the dial listener.
        mCircularSeekBar.setMinAngle(145);
        mCircularSeekBar.setMaxAngle(250);
        vModel = subFindViewById(R.id.model_rl);
        waterboxTmp = (TextView) subFindViewById(R.id.waterbox_temper);
        waterboxTmpData = (TextView) subFindViewById(R.id.waterbox_temper_data);
        ivErrorLog = (ImageView) subFindViewById(R.id.error_log);
        ivAirfan = (ImageView) subFindViewById(R.id.airfan);
        ivDefrostLog = (ImageView) subFindViewById(R.id.defrost_log);
        ivAirfanBg = (ImageView) subFindViewById(R.id.airfan_bg);
        btnBackwater = (ImageView)subFindViewById(R.id.ads_btn_backwater);
        btnDetails = (ImageView)subFindViewById(R.id.ads_btn_detail);
        btnSetting = (ImageView)subFindViewById(R.id.ads_btn_setting);
        btnPower = (Button)subFindViewById(R.id.ads_btn_on);

        tvBackwater = (TextView)subFindViewById(R.id.ads_tv_backwater);
        tvDetails = (TextView)subFindViewById(R.id.ads_tv_detail);
        tvSetting = (TextView)subFindViewById(R.id.ads_tv_setting);
    }

    private void setOnClick() {
        mCircularSeekBar.setOnChangeActionListener(new CircularSeekBar.OnChangeActionListener() {
            @Override
            public void OnChange(boolean isChange) {
                if (isChange) {
                    if (isPowerOn) {
                        // The angle is converted back to a whole temperature by truncation; see
                        // the mapping in refreshControlView.
                        int tmp = (int) (mCircularSeekBar.getCurrentAngle() / 8.2 + 30);
                        // The local target is updated before the command is sent, so a successful
                        // send redraws the dial at the chosen value at once.
                        adsInfo.water_box_ctrl_tmp = (short) tmp;
                        int ret = CLib.ClAdsCtrl(AudsunControlActivity.this.handle, ADS_ACTION_TMP, tmp);
                        if (ret == 0) {
                            refreshControlView();
                        } else {
                            CLib.showRSErro(AudsunControlActivity.this.getBaseContext(), ret);
                        }
                        soundUtls.playSound(1);
                        // Marks a pending user change so that incoming status reports are deferred
                        // by refresh() rather than redrawn at once.
                        isClick = true;
                    }
                }
            }
        });

        btnBackwater.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the unit is off the button gives no press feedback and sends nothing, yet
                // it still consumes the touch.
                if(isPowerOn) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnBackwater.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            btnBackwater.setAlpha(1.0f);
                            // Each release sends CONTROL_ON whatever the current backwater state,
                            // and the return code is not checked.
                            CLib.ClAdsCtrl(AudsunControlActivity.this.handle, ADS_ACTION_BW_ONOFF, CONTROL_ON);
                            soundUtls.playSound(1);
                            isClick = true;
                            break;
                    }
                }
                // Returning true consumes the whole gesture, so this view receives the later
                // ACTION_UP after ACTION_DOWN.
                return true;
            }
        });

        btnDetails.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isPowerOn) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnDetails.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            btnDetails.setAlpha(1.0f);
                            // Opening details does not set isClick, because no device command is
                            // sent.
                            btnDetails.setColorFilter(enable);
                            Intent intent = new Intent(getApplicationContext(), AudsunDetailsActivity.class);
                            intent.putExtras(Extras);
                            startActivity(intent);
                            soundUtls.playSound(1);
                            break;
                    }
                }
                return true;
            }
        });

        btnSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isPowerOn) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btnSetting.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            btnSetting.setAlpha(1.0f);
                            btnSetting.setColorFilter(enable);

                            // The settings screen opens only after the password dialog accepts the
                            // input.
                            showPasswdInputDialog();

                            soundUtls.playSound(1);
                            break;
                    }
                }
                return true;
            }
        });

        btnPower.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The power button reacts in either state; press colour depends on whether it will
                // turn the unit off or on.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(isPowerOn) btnPower.setTextColor(onPressed);
                        else btnPower.setTextColor(offPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        byte action;
                        if (isPowerOn) {
                            action = CONTROL_OFF;
                            // The cached power flag is flipped before sending, so that on success
                            // refreshControlView draws the new state at once.
                            adsInfo.on = false;
                            soundUtls.playSound(1);
                        }else{
                            action = CONTROL_ON;
                            if (adsInfo != null) adsInfo.on = true;
                            soundUtls.playSound(1);
                        }
                        // A zero return means the command was accepted locally; any other value is
                        // shown to the user through CLib.showRSErro.
                        int ret = CLib.ClAdsCtrl(AudsunControlActivity.this.handle, ADS_ACTION_ONOFF, action);
                        if (ret == 0) {
                            refreshControlView();
                        } else {
                            CLib.showRSErro(AudsunControlActivity.this.getBaseContext(), ret);
                        }
                        // Set whether or not the send succeeded, so the next status event always
                        // takes the delayed path.
                        isClick = true;
                        break;
                }
                return true;
            }
        });

        // The fault icon is clickable even when hidden by INVISIBLE state changes only; it opens
        // the fault details with the same extras.
        ivErrorLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AudsunErrorDetails.class);
                intent.putExtras(Extras);
                startActivity(intent);
            }
        });
    }


    private void showPasswdInputDialog(){
        // A single pixel size sets both title and input text size after conversion to sp.
        float titleSize = getResources().getDimensionPixelSize(
                R.dimen.text_size_bigger);
        final int dialogColor = getResources().getColor(R.color.dialog_text_gray);

        // Cancelable, so back or an outside tap dismisses it without opening settings.
        final CustomSlidDialog cDialog = CustomSlidDialog.editDialog(this);
        cDialog.setCancelable(true);
        cDialog.setTitle(getString(R.string.please_input_password));
        cDialog.setTitleTextColor(dialogColor);
        cDialog.setTitleSize(ScreenUtil.px2sp(this, titleSize),
                2);
        cDialog.setLineColor(dialogColor);
        cDialog.setButtonTextColor(dialogColor);

        // Password variation of text input, which is expected to mask the typed characters in the
        // field.
        cDialog.setEditInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cDialog.setEditTextSize(ScreenUtil.px2sp(this, titleSize));
        cDialog.setEditHintText(getString(R.string.login_enter_pwd_hint));
        cDialog.setEditTextColor(dialogColor);
        cDialog.initEditInputType();

        cDialog.setPositiveButton(
                getString(R.string.dialog_positive_button),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String strInput = cDialog.getTypeString();
                        // Input is compared with the "setting_password" value in the private
                        // "audsun" preferences, falling back to a built-in default when none is
                        // stored. A match opens settings with the same extras and closes the
                        // dialog.
                        if (strInput.equals(getSharedPreferences("audsun", MODE_PRIVATE)
                                .getString("setting_password", "888888"))) {
                            Intent intent = new Intent(getApplicationContext(),AudsunSettingActivity.class);
                            intent.putExtras(Extras);
                            startActivity(intent);
                            cDialog.dismiss();
                        } else {
                            // On mismatch the dialog stays open so the user can retry.
                            AlertToast.showAlert(getApplicationContext(), getString(R.string.sys_dev_err_pwd));
                        }
                    }
                });
        cDialog.setNegativeButton(getString(R.string.dialog_negative_button),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        cDialog.dismiss();
                    }
                });
        cDialog.show();
    }

    private void setViewSizeByScreen() {
        int screenW = MyUtils.getGuideScreenWidth();
        int screenH = MyUtils.getGuideScreenHeight();
        // upH is three quarters of the screen height left after 150 dp, with integer division
        // first. For example, a height of 1920 px and a 150 dp value of 450 px gives (1470 / 4) *
        // 3 = 367 * 3 = 1101.
        int upH = (screenH - MyUtils.dip2px(this, 150)) / 4 * 3;

        int i = (int) (screenW * 0.06);
        int centerImgSize = (int) (upH * 0.8);
        // Text sizes are converted from px to dip and passed to setTextSize, while view sizes stay
        // in pixels; all of them scale with upH.
        int temperTextSize = MyUtils.px2dip(this, upH * 0.2f);
        int showFont = MyUtils.px2dip(this, upH * 0.05f);
        int ctrlImg = (int) (upH * 0.185f);
        int barWidth = (int) (upH*0.015f);
        int textSize = (int) (upH*0.23f);
        int barPointSize  = (int) (upH*0.1f);

        setShowTextsSize(showFont, waterboxTmp, waterboxTmpData,tvBackwater, tvDetails, tvSetting);
        btnPower.setTextSize((int) (showFont*1.3));
        // Every icon size is a fraction or multiple of ctrlImg, about 18.5 percent of upH, so the
        // controls keep their proportions across screens.
        setViewSize((int) (ctrlImg*0.4), ivAirfan);
        setViewSize((int) (ctrlImg*0.45), ivErrorLog, ivDefrostLog);
        setViewSize( ctrlImg, btnBackwater, btnDetails, btnSetting);
        setViewSize((int) (ctrlImg*1.15), btnPower);
        setViewSize(centerImgSize, mCircularSeekBar);
        setViewSize((int) (ctrlImg*1.2), ivAirfanBg);
        mCircularSeekBar.setBarWidth(barWidth);
        mCircularSeekBar.setTextSize(textSize);
        mCircularSeekBar.setBarPointSize(barPointSize);
        // The mode area gets only a width, 85 percent of the dial size; its height is left as laid
        // out.
        ViewGroup.LayoutParams lp_img = vModel.getLayoutParams();
        lp_img.width = (int) (centerImgSize*0.85);
        vModel.setLayoutParams(lp_img);
    }

    private void setShowTextsSize(int fontSize, TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTextSize(fontSize);
        }
    }

    /**
     * Makes every given view a square of imgW pixels, overwriting both layout dimensions.
     */
    private void setViewSize(int imgW, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams lp_img = v.getLayoutParams();
            lp_img.height = imgW;
            lp_img.width = imgW;
            v.setLayoutParams(lp_img);
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.Activity.d("#####audsun control event " + event + "  err = " + err_no);
        // Events for other handles are ignored.
        if (obj_handle == handle) {
            switch (event) {
                case 1 :
                case 2 :
                case 3 :
                // These events only update the connection or status display through checkStatus
                // and do not redraw the controls.
                case 11 :{
                    checkStatus(event, obj_handle, dev);
                    break;
                }
                case 4 :
                    // After a user command, status updates keep restarting the 3-second timer, so
                    // the redraw waits until updates pause; otherwise the state is re-read and
                    // drawn at once.
                    if (isClick)refresh();
                    else{
                        refreshData();
                        refreshControlView();
                    }
                    checkStatus(event, obj_handle, dev);
                    break;
                // Results of an operation are reported with a success or failure toast.
                case 1297:
                    AlertToast.showAlert(this, this.getString(R.string.common_success));
                    break;
                case 1298:
                    AlertToast.showAlert(this, this.getString(R.string.common_fail));
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Result of isRunError: the number of set fault bits counted, and whether the first code's bit
     * 7 is clear.
     */
    private class FaultData {
        int errorCount;
        boolean runAble;
    }

}
