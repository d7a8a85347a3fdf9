/*
 * Gives every screen a shared frame: setContentView(int) wraps the page in a title bar and an
 * error-status view, then initSubView lets a subclass bind its own views. While a screen is
 * resumed, its handler sits in the static CLib.ServiceHandler and passes each message's "event",
 * "obj_handle" and "err_no" ints to CallbackHandler, which subclasses override. The title-bar and
 * status helpers use views bound in setContentView(int), so they work only after it.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.utils.ActivityManagement;
import com.galaxywind.utils.Config;
import com.galaxywind.view.MoreMenuData;
import com.galaxywind.view.dialog.CustomDialogInterface;
import com.galmevo.audsun.R;

import java.util.List;

/**
 * Base of every screen: puts the page under a title bar, shows the device's error status, and
 * while in front receives CLib's events through CLib.ServiceHandler.
 */
public class BaseActivity extends Activity {
	/**
	 * Read in onCreate, so a subclass can use it from its own onCreate once it has called super.
	 */
	protected Config ConfigUtils;
	protected boolean isPhoneUser;
	private FrameLayout contentFrame;
	private TextView titleText, statusErr;
	private Button titleBtn, moreBtn;
	private boolean statusFullScreen = false;

	/**
	 * Bound to the looper of the thread that builds the activity; a key absent from the message
	 * data reads as 0.
	 */
	private Handler eventHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			CallbackHandler(b.getInt("event"), b.getInt("obj_handle"), b.getInt("err_no"));
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils = Config.getInstance(this);
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		ActivityManagement.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resumed screen takes over the single static slot, so the last screen to resume
		// receives CLib's events.
		CLib.ServiceHandler = eventHandler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the slot only while it still holds this screen's handler, so a handler another
		// screen installed in the meantime is kept.
		if (CLib.ServiceHandler == eventHandler) {
			CLib.ServiceHandler = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagement.getInstance().removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Any layout id passed in goes into content_frame of base_activity instead of being set
		// directly; only this int overload is wrapped.
		super.setContentView(R.layout.base_activity);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBtn = (Button) findViewById(R.id.title_btn);
		moreBtn = (Button) findViewById(R.id.title_more);
		statusErr = (TextView) findViewById(R.id.status_err);
		// Copies a title set before this call, because onTitleChanged skips the update while
		// titleText is still null.
		titleText.setText(getTitle());
		// Index 0 puts the page beneath any children the frame already holds from base_activity.
		contentFrame.addView(getLayoutInflater().inflate(layoutResID, contentFrame, false), 0);
		// Runs after the page is in place, so subclass overrides can look up views from their own
		// layout.
		initSubView();
	}

	protected void initSubView() {
	}

	protected void CallbackHandler(int event, int obj_handle, int err_no) {
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public View subFindViewById(int id) {
		return findViewById(id);
	}

	public View subFindViewById(int id, View parent) {
		return parent.findViewById(id);
	}

	/** A title button that lists the items; the tapped one goes to the listener. */
	public void setMoreMenu(boolean show, final List<MoreMenuData> items,
			final CustomDialogInterface.OnClickListener listener) {
		moreBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The adapter shows each item's own text and left icon instead of toString(); a
				// tap hands the listener a wrapper whose dismiss() closes the dialog, plus the
				// tapped index and that item's text.
				final ArrayAdapter<MoreMenuData> adapter = new ArrayAdapter<MoreMenuData>(BaseActivity.this,
						android.R.layout.simple_list_item_1, items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView tv = (TextView) super.getView(position, convertView, parent);
						tv.setText(items.get(position).text);
						tv.setCompoundDrawablesWithIntrinsicBounds(items.get(position).iconRid, 0, 0, 0);
						return tv;
					}
				};
				new AlertDialog.Builder(BaseActivity.this).setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						listener.onClick(new CustomDialogInterface() {
							public void dismiss() {
								dialog.dismiss();
							}
						}, which, items.get(which).text);
					}
				}).show();
			}
		});
	}

	public void setMoreMenuDrawable(int rid) {
		moreBtn.setBackgroundResource(rid);
	}

	public void addTitleButton(String text, View.OnClickListener listener) {
		titleBtn.setText(text);
		titleBtn.setOnClickListener(listener);
		titleBtn.setVisibility(View.VISIBLE);
	}

	/** Shows why the device can't be used (missing, not logged in, offline), or hides the status. */
	public void checkStatus(int event, int handle, DevInfo dev) {
		// Takes the first problem in the order missing, not logged in, offline; a logged-in device
		// that is offline shows sys_dev_offline, and 0 means there is nothing to show.
		int err = dev == null ? R.string.status_dev_missing
				: !dev.is_login ? R.string.status_not_login : !dev.is_online ? R.string.sys_dev_offline : 0;
		if (err == 0) {
			statusErr.setVisibility(View.GONE);
			return;
		}
		statusErr.setText(err);
		// The height is applied again on each call, so a change made through
		// setStatusErrFullScreenEnabled takes effect at the next check; full screen makes the
		// status fill its parent.
		statusErr.getLayoutParams().height = statusFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		statusErr.setVisibility(View.VISIBLE);
		statusErr.bringToFront();
	}

	public void setStatusErrFullScreenEnabled(boolean enabled) {
		statusFullScreen = enabled;
	}

	public void setErrStausClickListener(View.OnClickListener listener) {
		statusErr.setOnClickListener(listener);
	}
}
