/*
 * Shows a device's clock, two pairs of on/off timer times and two read-only temperatures as a
 * list, lets the user edit the timer rows, and sends the edited configuration to the device.
 * onCreate reads the device handle from the intent, and every onResume looks the device up again
 * and refills settingData (row text) and backData (minute values) from its conf. Tapping a timer
 * row opens an hour:minute wheel dialog. Confirming it writes minutes into backData, copies them
 * into adsInfo.conf and updates the row text. The Save title button then passes adsInfo.conf to
 * CLib.ClAdsConfiger, and CallbackHandler reacts to library events for the same handle.
 */
package com.galmevo.audsun.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galaxywind.clib.Aodesheng;
import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.common.UIHelper;
import com.galaxywind.utils.Log;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.utils.wheel.NumericWheelAdapter;
import com.galaxywind.utils.wheel.StringWheelAdapter;
import com.galaxywind.view.AlertToast;
import com.galaxywind.view.CustomSlidDialog.WheelViewDialogAttach;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.audsun.R;
import com.galmevo.audsun.utils.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AudsunSettingActivity extends BaseActivity implements OnItemClickListener {

	ListView mlistView = null;

	DetailsListAdapter adapter = null;

	/**
	 * String resource ids of the row titles. Their order fixes the row positions used everywhere
	 * else: 0 clock, 1 to 4 timers, 5 and 6 temperatures.
	 */
	private int[] settingNameId = null;

	/**
	 * Text shown in each row, indexed like settingNameId. The placeholder values stay visible
	 * until initData replaces them from the device.
	 */
	private String[] settingData = null;

	/**
	 * Minute-of-day values for rows 0 to 4. Its length is settingNameId.length - 2, which is 5, so
	 * the two temperature rows have no slot here.
	 */
	private short[] backData = null;

	private TextView tvSettingName = null;

	/**
	 * Shared by getView and onItemClick, so it holds whichever row view was bound or tapped last.
	 */
	private TextView tvSettingData = null;

	private ImageView ivSettingArrow = null;

	/**
	 * Stays 0 when the intent has no extras or no "handle" key.
	 */
	private int handle;

	private Bundle Extras = null;

	/**
	 * Device state found through the handle. Its conf is changed in place by copyDataToDev and is
	 * what the Save button sends.
	 */
	public Aodesheng adsInfo = null;

	private DevInfo dev = null;

	/**
	 * Pads to two digits, so 7 becomes "07" and a row reads "07:05".
	 */
	private DecimalFormat nf = new DecimalFormat("00"); // 解决十位问题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handle must be known before refreshData, which looks the device up by it.
		getExtraData();
		refreshData();
		setContentView(R.layout.audsun_setting);
		addTitleBtn();
		this.setStatusErrFullScreenEnabled(true);
		// A tap on the error status area closes this screen and also
		// AudsunControlActivity.ActivityCtrl.
		this.setErrStausClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				AudsunControlActivity.ActivityCtrl.finish();
			}
		});
	}

	private void addTitleBtn() {
		addTitleButton(getString(R.string.title_btn_save), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ret is -1 when no device was resolved, so Save reports failure instead of
				// dereferencing null. A 0 return shows nothing here.
				int ret = adsInfo == null ? -1 : CLib.ClAdsConfiger(handle, adsInfo.conf);
				if (ret != 0) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.update_failed), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The device is re-read on every resume, so the rows reflect the current conf after
		// returning to the screen.
		refreshUi();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		settingNameId = new int[] { R.string.ads_clock, R.string.first_timer_on,
				R.string.first_timer_off, R.string.second_timer_on,
				R.string.second_timer_off, R.string.coil_temp,
				R.string.exhausting_temp, };
		settingData = new String[] { "0:00", "0:00", "0:00", "0:30", "0:00",
				"0℃", "0℃" };
		// 7 - 2 = 5 slots, one per time row.
		backData = new short[settingNameId.length - 2];
		setTitle(getString(R.string.ads_setting_title));
		mlistView = (ListView) subFindViewById(R.id.ads_setting_listview);
		adapter = new DetailsListAdapter(getApplicationContext());
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(this);
	}

	/**
	 * Fetches the extras once. handle keeps its previous value when the extras are missing.
	 */
	private void getExtraData() {
		Extras = this.getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
		}
	}

	/**
	 * Returns true only when the device exists and its device_info is an Aodesheng. On false, dev
	 * is replaced but adsInfo keeps whatever value it had before.
	 */
	private boolean refreshData() {
		boolean result = false;
		dev = MyUtils.getDevByHandle(handle, false);
		if (dev != null && dev.com_udp_info != null
				&& dev.com_udp_info.device_info != null
				&& dev.com_udp_info.device_info instanceof Aodesheng) {
			adsInfo = (Aodesheng) dev.com_udp_info.device_info;
			result = true;
		}
		return result;
	}

	/**
	 * Requires adsInfo to be non-null; refreshUi calls it only after refreshData succeeds. Times
	 * are stored as minutes and converted to text by Utils, while temperatures are shown as the
	 * raw number plus a suffix, e.g. 35 becomes "35℃".
	 */
	private void initData() {
		backData[0] = adsInfo.conf.sys_clock_time;
		backData[1] = adsInfo.conf.first_start_time;
		backData[2] = adsInfo.conf.first_end_time;
		backData[3] = adsInfo.conf.second_start_time;
		backData[4] = adsInfo.conf.second_end_time;

		settingData[0] = Utils.getTimeFromMinute(adsInfo.conf.sys_clock_time);
		settingData[1] = Utils
				.getTimeFromMinute(adsInfo.conf.first_start_time);
		settingData[2] = Utils.getTimeFromMinute(adsInfo.conf.first_end_time);
		settingData[3] = Utils
				.getTimeFromMinute(adsInfo.conf.second_start_time);
		settingData[4] = Utils
				.getTimeFromMinute(adsInfo.conf.second_end_time);
		settingData[5] = adsInfo.scroll_tmp + "℃";
		settingData[6] = adsInfo.exhaust_tmp + "℃";
	}

	private void refreshUi() {
		// If the lookup fails, the rows keep their previous text. notifyDataSetInvalidated makes
		// the list rebuild every row from settingData.
		if (refreshData()) {
			checkStatus(0, handle, dev);
			initData();
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Copies indexes 1 to 4 into conf. Edits stay local to adsInfo until Save sends them.
	 */
	private void copyDataToDev() {
		if (adsInfo == null) return;
		adsInfo.conf.first_start_time = backData[1];
		adsInfo.conf.first_end_time = backData[2];
		adsInfo.conf.second_start_time = backData[3];
		adsInfo.conf.second_end_time = backData[4];
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Only rows 1 to 4 open a dialog, and the tapped row's text seeds the wheels in
		// showTimeDialog.
		tvSettingData = (TextView) view.findViewById(R.id.ads_setting_data);
		if (position > 4 || position <= 0) {
			return;
		} else {
			showTimeDialog(position, tvSettingData);
		}
	}

	private void showDefrostingPeriodDialog(final int position,
			final TextView tvSettingData) {
		// Clamps defrost_time into 0..240 for the wheel's starting item, e.g. 300 starts at 240
		// and -5 starts at 0.
		int currTmp;
		if (240 <= adsInfo.conf.defrost_time) {// 比最高的高，设初值240
			currTmp = 240;
		} else if (0 >= adsInfo.conf.defrost_time) {
			currTmp = 0;
		} else {
			currTmp = adsInfo.conf.defrost_time;
		}
		final WheelViewDialogAttach wheelDialogAttach = new WheelViewDialogAttach(
				this, null);
		wheelDialogAttach.initWheelVisibleItems(5);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		wheelDialogAttach.wheel1.setAdapter(new NumericWheelAdapter(this, 0,
				240, 100));
		wheelDialogAttach.wheel1.setCurrentItem(currTmp);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected item is read as text and parsed, so the wheel's labels must be
				// plain integers.
				backData[position] = (short) Integer
						.parseInt(wheelDialogAttach.wheel1.getCurrentItem());
				copyDataToDev();
				tvSettingData
						.setText(wheelDialogAttach.wheel1.getCurrentItem()
								+ getResources().getString(
										R.string.ads_time_data_u));
			}
		};
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};

		showDialog(wheelDialogAttach, listener, // listener
				negativeListener, // negativeListenre
				getString(settingNameId[position])); // title
	}

	private void showDefrostingPeriodDigitsDialog(final int position,
			final TextView tvSettingData) {
		// Splits the clamped value into hundreds, tens and units for three wheels, e.g. 175 gives
		// 1, 7 and 5.
		int currTmp;
		if (240 <= adsInfo.conf.defrost_time) {// 比最高的高，设初值240
			currTmp = 240;
		} else if (0 >= adsInfo.conf.defrost_time) {
			currTmp = 0;
		} else {
			currTmp = adsInfo.conf.defrost_time;
		}
		final WheelViewDialogAttach wheelDialogAttach = new WheelViewDialogAttach(
				this, null);
		wheelDialogAttach.initWheelVisibleItems(5);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		wheelDialogAttach.wheel1.SetTimerWheel(0);
		wheelDialogAttach.wheel1.setAdapter(getHighDigitAdapter());
		wheelDialogAttach.wheel1.setCurrentItem(currTmp / 10 / 10);
		wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel2.setCyclic(true);
		wheelDialogAttach.wheel2.setAdapter(getLowDigitAdapter());
		wheelDialogAttach.wheel2.setCurrentItem(currTmp / 10 % 10);
		wheelDialogAttach.wheel3.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel3.setCyclic(true);
		wheelDialogAttach.wheel1.SetTimerWheel(1);
		wheelDialogAttach.wheel3.setAdapter(getLowDigitAdapter());
		wheelDialogAttach.wheel3.setCurrentItem(currTmp % 10);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the number as 100*h + 10*t + u. The hundreds wheel goes up to 2, so
				// values up to 299 are possible, and anything above 240 (e.g. 2,9,5 = 295)
				// triggers the overflow alert and is stored as 240.
				short result = (short) (Integer
						.parseInt(wheelDialogAttach.wheel1.getCurrentItem())
						* 100
						+ Integer.parseInt(wheelDialogAttach.wheel2
								.getCurrentItem())
						* 10 + Integer
						.parseInt(wheelDialogAttach.wheel3.getCurrentItem()));
				if (240 < result) {
					AlertToast
							.showAlert(
									getApplicationContext(),
									getString(R.string.defrosting_period_overflow));
					result = 240;
				}
				backData[position] = result;
				copyDataToDev();
				tvSettingData.setText(result + getResources().getString(
								R.string.ads_time_data_u));
			}
		};
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};

		showDialog(wheelDialogAttach, listener, // listener
				negativeListener, // negativeListenre
				getString(settingNameId[position])); // title
	}

	private void showDefrostingEnteringTempDialog(final int position,
			final TextView tvSettingData) {
		short currTmp;
		// Any non-negative defrost_tmp starts at 0, and anything at or below -9 starts at -9.
		if (0 <= adsInfo.conf.defrost_tmp) {
			currTmp = 0;
		} else if (-9 >= adsInfo.conf.defrost_tmp) {
			currTmp = -9;
		} else {
			currTmp = adsInfo.conf.defrost_tmp;
		}
		final WheelViewDialogAttach wheelDialogAttach = new WheelViewDialogAttach(
				this, null);
		wheelDialogAttach.initWheelVisibleItems(5);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		wheelDialogAttach.wheel1.setAdapter(getDefaultTempAdapter());
		// Wheel items run from -9 to 0, so the index is the value plus 9, e.g. -4 selects index 5.
		wheelDialogAttach.wheel1.setCurrentItem(currTmp + 9);
		wheelDialogAttach.wheel1.setValueUnit("°C");

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				backData[position] = (short) (Integer
						.parseInt(wheelDialogAttach.wheel1.getCurrentItem()) - 9);
				copyDataToDev();
				tvSettingData.setText(backData[position] + "°C");
			}
		};
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};

		showDialog(wheelDialogAttach, listener, // listener
				negativeListener, // negativeListenre
				getString(settingNameId[position])); // title
	}

	private void showTimeDialog(final int position, final TextView tvTimeData) {

		// Row text such as "07:30" parses to hour 7 and minute 30, which preselect the two wheels.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); // HH:mm格式
		String time = tvTimeData.getText().toString();
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		final WheelViewDialogAttach wheelDialogAttach = new WheelViewDialogAttach(
				this, null);
		wheelDialogAttach.initWheelVisibleItems(5);

		// 在中间添加':'表示时间
		wheelDialogAttach.centerView.setText(":"); // 用中间显示 ':'
		wheelDialogAttach.centerView.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		wheelDialogAttach.wheel1.setAdapter(getHourAdapter());
		wheelDialogAttach.wheel1.setCurrentItem(date.getHours());
		wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel2.setCyclic(true);
		wheelDialogAttach.wheel2.setAdapter(getMinAdapter());
		wheelDialogAttach.wheel2.setCurrentItem(date.getMinutes());

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				// getCurrentItems returns an index, which equals the hour or minute because both
				// adapters start at 0. For example, 07:30 is stored as 7*60+30 = 450.
				backData[position] = (short) (wheelDialogAttach.wheel1
						.getCurrentItems() * 60 + wheelDialogAttach.wheel2
						.getCurrentItems());
				copyDataToDev();
				tvTimeData.setText(nf.format(wheelDialogAttach.wheel1
						.getCurrentItems())
						+ ":"
						+ nf.format(wheelDialogAttach.wheel2
								.getCurrentItems()));
			}
		};
		OnClickListener negativeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		showDialog(wheelDialogAttach, listener, negativeListener,
				getString(settingNameId[position]));

	}

	/**
	 * All the wheel dialogs share this gray default style with centered gravity and the given
	 * title.
	 */
	private void showDialog(WheelViewDialogAttach wheelDialogAttach,
			OnClickListener positiveClickListner,
			OnClickListener negativeClickListner, String title) {
		UIHelper.showDefualtDialogGrayColor(this, wheelDialogAttach,
				positiveClickListner, negativeClickListner, title,
				Gravity.CENTER);

	}

	/**
	 * Produces " 0", " 1" and " 2", space-padded to width 2, for the hundreds digit of the
	 * three-wheel dialog.
	 */
	private StringWheelAdapter getHighDigitAdapter() {
		ArrayList<String> digits = new ArrayList<String>();

		for (int digit = 0; digit < 3; ++digit) {
			digits.add(String.format("%2d", digit));
		}
		return new StringWheelAdapter(digits, 0);
	}

	/**
	 * Ten entries, " 0" to " 9", used for the tens and units wheels.
	 */
	private StringWheelAdapter getLowDigitAdapter() {
		ArrayList<String> digits = new ArrayList<String>();
		for (int digit = 0; digit < 10; ++digit) {
			digits.add(String.format("%2d", digit));
		}
		return new StringWheelAdapter(digits, 0);
	}

	/**
	 * Ten entries from "-9" to "00". %02d leaves "-9" unchanged because it is already two
	 * characters wide.
	 */
	public static StringWheelAdapter getDefaultTempAdapter() {
		ArrayList<String> temp = new ArrayList<String>();
		for (int degree = -9; degree < 1; ++degree) {
			temp.add(String.format("%02d", degree));
		}
		return new StringWheelAdapter(temp, 0);
	}

	/**
	 * 24 entries "00" to "23", so index equals hour.
	 */
	private StringWheelAdapter getHourAdapter() {
		ArrayList<String> hours = new ArrayList<String>();
		for (int hour = 0; hour < 24; ++hour) {
			hours.add(String.format("%02d", hour));
		}
		return new StringWheelAdapter(hours, 0);
	}

	/**
	 * 60 entries "00" to "59", so index equals minute.
	 */
	private StringWheelAdapter getMinAdapter() {
		ArrayList<String> mins = new ArrayList<String>();
		for (int min = 0; min < 60; ++min) {
			mins.add(String.format("%02d", min));
		}
		return new StringWheelAdapter(mins, 0);
	}

	/**
	 * Renders one row per settingNameId entry from the parallel settingData array.
	 */
	public class DetailsListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		public DetailsListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return settingNameId.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new view is inflated on every call, and the recycled view passed in is ignored.
			View view = layoutInflater.inflate(R.layout.audsun_setting_item,
					null);
			tvSettingName = (TextView) view.findViewById(R.id.ads_setting_name);
			tvSettingData = (TextView) view.findViewById(R.id.ads_setting_data);
			ivSettingArrow = (ImageView) view
					.findViewById(R.id.ads_setting_arrow);

			tvSettingName.setText(getString(settingNameId[position]));
			tvSettingData.setText(settingData[position]);
			// The condition keeps only rows 1 to 4 (position below 7 - 2), the tappable time rows,
			// which get the arrow and pressable background.
			if (position > 0 && position < settingNameId.length - 2) {
				if (position == 0) {
					// arrow invisible
					ivSettingArrow.setVisibility(View.INVISIBLE);
				}
				ivSettingArrow.setImageResource(R.drawable.arrow_right_small_gray);
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.listview_selector));

			}
			return view;
		}

	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {

		Log.Activity.d("#####audsun control event " + event + "  err = "
				+ err_no);
		// Events for other devices are ignored.
		if (obj_handle != handle)
			return;

		switch (event) {
		case 1:
		case 2:
		case 3:
		case 11:
			// Events 1, 2, 3 and 11 re-read the device and update the status display. initData is
			// not called, so the row text changes only on the next refreshUi.
			refreshData();
			checkStatus(event, obj_handle, dev);
			break;
		// Event 1297 shows a success alert, and event 1298 shows a failure alert.
		case 1297:
			AlertToast.showAlert(this, getString(R.string.common_success));
			break;
		case 1298:
			AlertToast.showAlert(this, getString(R.string.common_fail));
			break;
		}
	}
}
