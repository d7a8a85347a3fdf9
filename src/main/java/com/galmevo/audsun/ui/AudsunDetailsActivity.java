/*
 * Shows six labelled readings from one device, found by the handle passed in the launching Intent.
 * getExtraData reads the handle. refreshData looks the device up and keeps its Aodesheng info in
 * the static adsInfo. initData formats that info into the detailsData strings, and
 * DetailsListAdapter pairs each string with the label at the same index. Callbacks for the same
 * handle re-read the device; event 4 also reformats the rows and redraws the list, and event 1298
 * shows a failure toast.
 */
package com.galmevo.audsun.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.Log;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.audsun.R;

import java.text.DecimalFormat;

/**
 * @ingroup ActivityUI
 *
 * @Description 奥德盛机器细节页面
 */
public class AudsunDetailsActivity extends BaseActivity {

    private Bundle Extras = null;
    private int handle;
    private DevInfo dev;
    /**
     * Static, so it belongs to the class rather than to one screen. It is replaced on each
     * successful refreshData and keeps its last value when a lookup fails.
     */
    public static Aodesheng adsInfo;

    ListView mlistView = null;
    DetailsListAdapter adapter = null;

    private TextView tvDetailsName = null;
    private TextView tvDetailsData = null;

    private DecimalFormat df = new DecimalFormat("#0.0");

    /**
     * Label ids in display order; index i labels detailsData[i], so both arrays must keep the same
     * length and order.
     */
    private int[] detailsNameId = {
            R.string.tank_display_temp,
            R.string.tank_control_temp,
            R.string.water_outlet_temp,
            R.string.ambient_temp,
            R.string.return_difference_temp,
            R.string.compressor_current
    };
    /**
     * Shown as they are until a lookup succeeds; initData then overwrites every entry in place.
     */
    private String[] detailsData =  {
            "0℃",
            "0℃",
            "0℃",
            "0℃",
            "0℃",
            "0A"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取Handle数据
        getExtraData();
        // refreshData must run before initData, because initData reads adsInfo. Without the
        // device's info the rows keep their placeholder texts.
        if (refreshData()) initData();

        setContentView(R.layout.audsun_details);

        setStatusErrFullScreenEnabled(true);

        // Tapping the error status view closes this screen and also calls finish on
        // AudsunControlActivity.ActivityCtrl.
        setErrStausClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AudsunControlActivity.ActivityCtrl.finish();
            }
        });
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // 标题设置为"细节"
        setTitle(getString(R.string.ads_detail_title));

        mlistView = (ListView) subFindViewById(R.id.ads_details_listview);
        //创建数据适配器
        adapter = new DetailsListAdapter(getApplicationContext());
        mlistView.setAdapter(adapter);

    }


    /**
     * 获得控件关联的数据
     */
    private void getExtraData() {
        Extras = getIntent().getExtras();
        if (Extras != null) {
            // Without extras, or without a "handle" key, handle stays 0 and the device lookup runs
            // with that value.
            handle = Extras.getInt("handle");// 获得控件的handle
        }
    }

    private boolean refreshData() {
        // Becomes true only when the device exists and its device_info is an Aodesheng; otherwise
        // adsInfo and the rows are left as they were.
        boolean ret = false;
        dev = MyUtils.getDevByHandle(handle, false);
        if (null != dev && null != dev.com_udp_info) {
            if (null != dev.com_udp_info.device_info && dev.com_udp_info.device_info instanceof Aodesheng) {
                ret = true;
                adsInfo = (Aodesheng) dev.com_udp_info.device_info;
            }
        }
        return ret;
    }

    /**
     * 初始化视图组件所显示的数据
     */
    private void initData() {
        detailsData[0] = adsInfo.water_box_show_tmp + "℃";
        detailsData[1] = adsInfo.water_show_tmp + "℃";
        detailsData[2] = adsInfo.out_water_tmp + "℃";
        detailsData[3] = adsInfo.env_tmp + "℃";
        detailsData[4] = adsInfo.back_diff_tmp + "℃";
        // The current is divided by 10 and printed with one decimal, so 125 gives "12.5A". Any
        // value of 10 or less, including 10 itself, prints as "0A".
        if (10 >= adsInfo.compressor_cur) {
            detailsData[5] = "0A";
        } else {
            detailsData[5] = df.format(adsInfo.compressor_cur / 10f) + "A";
        }
    }

    /**
     * 刷新数据
     */
    private void refreshUi() {
        if (refreshData()) {
            // Event 0 is passed to checkStatus here, whereas CallbackHandler passes on the event
            // it received.
            checkStatus(0, handle, dev);
            initData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.Activity.d("#####audsun control event " + event + "  err = " + err_no);
        // Events for other devices are ignored.
        if (obj_handle == handle) {
            switch (event) {
            // These events only re-read the device and check its status; the rows keep their old
            // texts until event 4 arrives.
            case 1:
            case 2:
            case 3:
            case 11:
                refreshData();
                checkStatus(event, obj_handle, dev);
                break;
            case 4:
                refreshUi();
                break;
            case 1298:
                AlertToast.showAlert(AudsunDetailsActivity.this, getString(R.string.common_fail));
                break;
            }
        }
    }

    /**
     * @ingroup ListViewAdapter
     *
     * @Description 细节适配器
     */
    public class DetailsListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public DetailsListAdapter(Context context){
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * 获得数据条数
         */
        public int getCount() {
            return detailsData.length;
        }

        /**
         * 获得当前位置的数据
         */
        public Object getItem(int position) {
            // The list reads the arrays by position, so no item object or id is needed.
            return null;
        }

        /**
         * 获得当前选项的ID
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 返回该view所看到接在到的数据
         */
        public View getView(final int position, View convertview, ViewGroup parent) { // 动态生成每个细节的布局

            // A new row is inflated on every call and convertview is not reused. tvDetailsName and
            // tvDetailsData are activity fields that end up pointing at the last row built.
            View view = layoutInflater.inflate(R.layout.audsun_details_item, null);

            tvDetailsName = (TextView) view.findViewById(R.id.ads_details_name);
            tvDetailsData = (TextView) view.findViewById(R.id.ads_details_data);

            // position indexes both detailsNameId and detailsData, so it stays below
            // detailsData.length.
            tvDetailsName.setText(getString(detailsNameId[position]));
            tvDetailsData.setText(detailsData[position]);

            return view;
        }
    }

}
