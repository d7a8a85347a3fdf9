/*
 * Lists the fault codes currently set on one device, found by the handle passed in the launching
 * Intent. initResources fills two tables of fault labels, and refreshData looks the device up and
 * keeps its Aodesheng info in the static adsInfo. initErrData turns the set bits of its fault_code
 * and fault_code2 bytes into entries of errData, which DetailsListAdapter shows one per row. Event
 * 4 for the same handle repeats the lookup and decoding and redraws the list, while events 1, 2, 3
 * and 11 only re-read the device and check its status.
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
import com.galmevo.airplug.BaseActivity;
import com.galmevo.audsun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ingroup ActivityUI
 *
 * @Description 奥德盛机器故障页面
 */
public class AudsunErrorDetails extends BaseActivity {

    private Bundle Extras;
    private int handle;
    private DevInfo dev;
    public static Aodesheng adsInfo;

    private ListView mlistView;
    private DetailsListAdapter adapter;

    private TextView tvDetailsName;

    /**
     * Labels for fault_code, indexed from its highest bit: index 0 is bit 7 and index 7 is bit 0,
     * so the array must hold exactly eight entries.
     */
    private String[] detailsData;
    /**
     * Labels for the top four bits of fault_code2, with index 0 as bit 7; the low four bits are
     * never read.
     */
    private String[] detailsData2;

    /**
     * Rows shown by the adapter. When no fault bit is set it stays empty and the list shows
     * nothing.
     */
    private List<String> errData = new ArrayList<String>();

    /**
     * Working copies that initErrData shifts left while decoding, so they hold no meaning
     * afterwards.
     */
    private byte errCode = 0;
    private byte errCode2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, since getString needs the activity's resources. It must also
        // run before initErrData, which indexes the tables built here.
        initResources();

        // 获取Handle数据
        getExtraData();
        if (refreshData()) initErrData();

        setContentView(R.layout.audsun_error_details);

        setStatusErrFullScreenEnabled(true);

        setErrStausClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AudsunControlActivity.ActivityCtrl.finish();
            }
        });
    }

    private void initResources() {
        detailsData = new String[]{
                getString(R.string.ads_errorinfo_cannot_run),
                "E0",
                "E1",
                "E2",
                "E3",
                "E4",
                "E5",
                "E7",
        };

        detailsData2 = new String[]{
                "E8",
                "E9",
                "E10",
                "E12"
        };
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // 标题设置为"故障"
        setTitle(getString(R.string.ads_error_title));

        mlistView = (ListView) subFindViewById(R.id.ads_error_details_listview);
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
            handle = Extras.getInt("handle");// 获得控件的handle
        }
    }

    private boolean refreshData() {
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
     * 刷新数据
     */
    private void refreshUi() {
        if (refreshData()) {
            checkStatus(0, handle, dev);
            initErrData();
            adapter.notifyDataSetChanged();
        }
    }

    private void initErrData() {
        errCode = adsInfo.fault_code;
        errCode2 = adsInfo.fault_code2;

        // Cleared first so that each refresh replaces the previous faults instead of appending to
        // them.
        errData.clear();
        // 从最高位开始逐位检查故障码，置位的位对应一条故障信息
        for (int i=0; i<8; i++) {
            // Masking the top bit and then shifting brings the next bit into place. Example:
            // fault_code 0x41 (0100 0001) has bits 6 and 0 set, giving "E0" at i=1 and "E7" at
            // i=7.
            byte ret = (byte) (errCode & 0x80);
            errCode = (byte) (errCode << 1);
            // The masked int 0x80 is narrowed to the byte -128, so it is compared against (byte)
            // 0x80 rather than the int 0x80.
            if ((byte) 0x80 == ret) {
                errData.add(detailsData[i]);
            }
        }

        // Example: fault_code2 0x90 (1001 0000) adds "E8" at i=0 and "E12" at i=3.
        for (int i=0; i<4; i++) {
            byte ret = (byte) (errCode2 & 0x80);
            errCode2 = (byte) (errCode2 << 1);
            if ((byte) 0x80 == ret) {
                errData.add(detailsData2[i]);
            }
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.Activity.d("#####audsun control event " + event + "  err = " + err_no);
        // Events for other devices are ignored.
        if (obj_handle == handle) {
            switch (event) {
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
            }
        }
    }

    /**
     * @ingroup ListViewAdapter
     *
     * @Description 维修信息适配器
     */
    public class DetailsListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public DetailsListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * 获得数据条数
         */
        public int getCount() {
            return errData.size();
        }

        /**
         * 获得当前位置的数据
         */
        public Object getItem(int position) {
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
        public View getView(final int position, View convertview, ViewGroup parent) {

            // A new row is inflated on every call and convertview is not reused; position must
            // stay below errData.size().
            View view = layoutInflater.inflate(R.layout.audsun_error_details_item, null);

            tvDetailsName = (TextView) subFindViewById(R.id.ads_error_info, view);

            String errNum = errData.get(position);
            tvDetailsName.setText(errNum);

            return view;
        }
    }

}
