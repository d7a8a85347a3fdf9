/*
 * Keeps devs as a snapshot of CLib.UserList that refresh rebuilds on resume, on every CLib event
 * and when the phone user changes; DevListAdapter draws each row from that snapshot through the
 * device's type helper. The banners, list and tap handler are wired in initSubView, which
 * BaseActivity runs from setContentView, so the adapter exists before onResume first refreshes.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.clib.UserInfo;
import com.galaxywind.devtype.ShareData;
import com.galaxywind.devtype.WuDev;
import com.galmevo.audsun.R;

import java.util.ArrayList;

/**
 * The launcher: banners over a list with a row per logged-in device of a known type. A tap on a
 * row whose data is ready opens the type's control page.
 */
public class WujiaListActivity extends BaseActivity {
	/**
	 * The adapter and the tap handler index straight into this list by row position.
	 */
	private final ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
	private BaseAdapter adapter;
	/** In phone-user mode, the user whose devices are listed; 0 lists all. */
	private int phoneUserHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wujia_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		setTitle(getString(R.string.app_name));
		LinearLayout banners = (LinearLayout) subFindViewById(R.id.banner_box);
		// Adds one ImageView per resource id the config's banner source returns, in that order.
		for (int rid : ConfigUtils.bannerImgCustomInterface.getImgResIds(this)) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(rid);
			banners.addView(iv);
		}
		adapter = new DevListAdapter();
		ListView list = (ListView) subFindViewById(R.id.dev_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DevInfo dev = devs.get(position);
				WuDev type = ShareData.getDevTypeCallback().getDevTypeClass(dev);
				// A row opens nothing until its type helper reports the device's data as ready.
				if (type.checkData(dev)) {
					Bundle b = new Bundle();
					b.putInt("handle", dev.handle);
					type.gotoControlPage(WujiaListActivity.this, b);
				}
			}
		});
	}

	/**
	 * Needs the adapter, so call it only after onCreate.
	 */
	public void setPhoneUserHandle(int handle) {
		phoneUserHandle = handle;
		refresh();
	}

	private void refresh() {
		devs.clear();
		// Holds UserList's lock while copying, so other code that synchronizes on it can't change
		// it mid-loop.
		synchronized (CLib.UserList) {
			for (UserInfo u : CLib.UserList) {
				// The filter applies only in phone-user mode with a non-zero handle; otherwise
				// every user's devices are listed.
				if (isPhoneUser && phoneUserHandle != 0 && u.UserHandle != phoneUserHandle) {
					continue;
				}
				// Reads at most num_dev entries and skips a user whose array is null.
				for (int i = 0; u.dev != null && i < u.num_dev; i++) {
					DevInfo dev = u.dev[i];
					// Devices with no type helper are left out, so each listed row had a helper
					// when the list was built.
					if (dev != null && dev.is_login && ShareData.getDevTypeCallback().getDevTypeClass(dev) != null) {
						devs.add(dev);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// Any event, whatever its code, rebuilds the whole list.
		refresh();
	}

	private class DevListAdapter extends BaseAdapter {
		public int getCount() {
			return devs.size();
		}

		public Object getItem(int position) {
			return devs.get(position);
		}

		public long getItemId(int position) {
			return devs.get(position).handle;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.wujia_list_item, parent, false);
			DevInfo dev = devs.get(position);
			WuDev type = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			((ImageView) view.findViewById(R.id.dev_icon)).setImageResource(type.getDevIconRid());
			((TextView) view.findViewById(R.id.dev_group)).setText(type.getGroupTitleRid());
			((TextView) view.findViewById(R.id.dev_name)).setText(dev.getShowNickorName());
			((TextView) view.findViewById(R.id.dev_desc)).setText(type.getDevDescTextAndColor(WujiaListActivity.this, dev));
			TextView upgrade = (TextView) view.findViewById(R.id.dev_upgrade);
			// A reused row is hidden again unless isUpgradeRead() is true, in which case it also
			// gets the type's tip text.
			upgrade.setVisibility(dev.isUpgradeRead() ? View.VISIBLE : View.GONE);
			if (dev.isUpgradeRead()) {
				upgrade.setText(type.getUpgradeTipRid());
			}
			return view;
		}
	}
}
