/*
 * Describes one device type to the shared device list: its category, colors, icon, texts and which
 * pages open from it. The list text and its color both come from the Aodesheng info inside a
 * device's UDP data, and getDevDescTextAndColor joins them into one colored span when the base
 * class gives none. Both describe methods store that info in the adsInfo field, so the field holds
 * whichever device was described last. Power is not switched here: setPower returns false and
 * getPowerStat returns a fixed value.
 */
package com.galmevo.audsun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.devtype.WuDev;
import com.galaxywind.utils.SoundUtls;
import com.galaxywind.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.audsun.ui.AudsunControlActivity;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class AudsunDev extends WuDev
{
    /**
     * Scratch copy of the last described device's Aodesheng info, overwritten on every describe
     * call and not tied to one device.
     */
    private Aodesheng adsInfo = null;

    public AudsunDev(int[] devTypes, ArrayList<String> types)
    {
        super(devTypes, types);
    }

    public AudsunDev(int[] devTypeSets, int[][] devTypeExcludes,
            ArrayList<String> devPkHeads)
    {
        super(devTypeSets, devTypeExcludes, devPkHeads);
    }

    @Override
    public int getCategory()
    {
        return 1;
    }

    @Override
    public int getCategoryColor(Context ctx)
    {
        return ctx.getResources().getColor(R.color.main_blue);
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff)
    {
        // Sends nothing and always returns false.
        return false;
    }

    @Override
    public void setPowerEffect(SoundUtls sound, boolean onoff)
    {
        if (onoff)
            sound.playSound(3);
        else
            sound.playSound(2);
    }

    @Override
    public int getPowerStat(DevInfo dev)
    {
        return 2;
    }

    @Override
    public int getDevDescColor(Context ctx, DevInfo dev)
    {
        // Starts as the warning color. It turns green only when netState is not -1 and last_err is
        // 0 or above 14. A logged-in, online device with Aodesheng device info then stays green
        // only if no fault_code bit under mask 0x6e is set; any other device goes green.
        int color = ctx.getResources().getColor(
                R.color.air_plug_list_statu_warn);
        int green = ctx.getResources().getColor(R.color.green);

        if (SystemInfo.getInstance().netState != -1
                && (dev.last_err == 0 || dev.last_err > 14))
        {
            if (dev.is_login && dev.is_online && dev.com_udp_info != null
                    && dev.com_udp_info.device_info instanceof Aodesheng)
            {
                adsInfo = (Aodesheng) dev.com_udp_info.device_info;

                if ((adsInfo.fault_code & 0x6e) == 0)
                {
                    color = green;
                }
            }
            else
                color = green;
        }

        return color;
    }

    @Override
    public String getDevDescText(Context ctx, DevInfo dev)
    {
        String desp = "";

        if (dev != null && dev.is_online && dev.com_udp_info != null
                && dev.com_udp_info.device_info instanceof Aodesheng)
        {
            if (dev.is_online)
            {
                // 设备在线, 则需要返回设置温度和水箱温度, 或则错误码
                adsInfo = (Aodesheng) dev.com_udp_info.device_info;

                // Mask 0x6e picks bits 6, 5, 3, 2 and 1, exactly the bits getErrInfo reports, so
                // any error it can list replaces the temperature text.
                if ((adsInfo.fault_code & 0x6e) != 0)
                {
                    // 显示错误码
                    desp = getErrInfo(ctx, adsInfo.fault_code,
                            adsInfo.fault_code2);
                }
                else
                {
                    short des_temp = adsInfo.water_box_ctrl_tmp; // 设置温度
                    short water_temp = adsInfo.water_box_show_tmp; // 水箱温度

                    // When on, the text is the setting label, target temperature, tank label and
                    // tank temperature, for example target 50 and tank 45 give label 50℃ label
                    // 45℃; when off, the power-off text is followed by the tank temperature only.
                    if (adsInfo.on)
                    {
                        desp = desp + ctx.getString(R.string.temp_setting)
                                + des_temp + "℃"

                                + ctx.getString(R.string.water_tank_temp)
                                + water_temp + "℃";
                    }
                    else
                    {
                        desp = ctx.getString(R.string.sys_dev_state_poweroff);
                        desp = desp + ctx.getString(R.string.water_tank_temp)
                                + water_temp + "℃";
                    }
                }
            }
            else
            {
                desp = ctx.getString(R.string.sys_dev_state_offline);
            }
        }
        else
        {
            // A null or offline device, or one without Aodesheng info, falls back to the base
            // description.
            desp = super.getDevDescText(ctx, dev);
        }

        return desp;
    }

    /**
     * Builds the error prefix followed by one code per reported bit of cErrorCode, each code with
     * a trailing space.
     */
    private String getErrInfo(Context ctx, byte cErrorCode, byte cErrorCode2)
    {
        String de;
        // Index i matches the bit tested in round i, which is bit 7 minus i; rounds 0, 3 and 7 are
        // skipped, so those entries never print.
        String[] detailsData = new String[] {
                ctx.getString(R.string.ads_errorinfo_cannot_run), "E0", "E1",
                "E2", "E3", "E4", "E5", "E7" };
        String[] ss = new String[] { "E8", "E9", "E10", "E12" };

        int temp = 0;
        StringBuffer errorInfo = new StringBuffer();
        errorInfo.append(ctx.getString(R.string.ads_error));

        // 从最高位开始逐位检查错误码, 跳过第 0、3、7 次检查的位
        for (int i = 0; i < 8; i++)
        {
            // Masking with 0x80 reads bit 7 of the widened byte, and the compound shift keeps the
            // value a byte, so round i sees original bit 7 minus i. For 0x6e, rounds 1, 2, 4, 5
            // and 6 hit, giving E0 E1 E3 E4 E5.
            temp = (cErrorCode & 0x80);
            cErrorCode <<= 1;

            if ((0x80 == temp) && (7 != i) && (0 != i) && (3 != i))
            {
                de = detailsData[i] + " ";
                errorInfo.append(de);
            }
        }

        return errorInfo.toString();
    }

    @Override
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx,
            DevInfo dev)
    {
        SpannableStringBuilder ssb = super.getDevDescTextAndColor(ctx, dev);
        // Only when the base class returns null is the text built here, colored as a whole with
        // getDevDescColor.
        if (ssb == null)
        {
            StringBuffer sb = new StringBuffer();
            int end;

            sb.append(getDevDescText(ctx, dev));
            end = sb.length();
            ssb = new SpannableStringBuilder(sb);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getDevDescColor(
                    ctx, dev));
            // The span runs from 0 to the full length; with exclusive ends, text added later at
            // either edge stays uncolored.
            ssb.setSpan(fcs, 0, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    @Override
    public boolean checkData(DevInfo dev)
    {
        // Expects com_udp_info to be set; data counts as ready once it holds any device info, not
        // only Aodesheng info.
        if (dev.com_udp_info.device_info != null)
        {

            return true;
        }
        return false;
    }

    @Override
    public int getGroupTitleRid()
    {
        return R.string.app_name;
    }

    @Override
    public int getDevIconRid()
    {
        return R.drawable.ads_dev_img;
    }

    @Override
    public int getDevListTabColorRid()
    {
        return R.color.main_blue;
    }

    @Override
    public int getUpgradeTipRid()
    {
        return R.string.v3_dev_upgrate_desc;
    }

    @Override
    public void gotoControlPage(BaseActivity curActivity, Bundle b)
    {
        // Passes the caller's bundle on unchanged as extras to the Audsun control screen.
        Intent intent = new Intent();
        intent.setClass(curActivity, AudsunControlActivity.class);
        intent.putExtras(b);
        curActivity.startActivity(intent);
    }

    @Override
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
    {

        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, EplugModInfoActivity.class);
        curActivity.startActivity(intent);
    }
}
