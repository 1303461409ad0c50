/*
 * Shows a full-width grid of share targets and hands the chosen one to the Frontia social share
 * API. The caller must call setShareScope and setShareData before the dialog is shown, because
 * onCreate builds ShareAdapter over shareScope and onItemClick reads shareData. ShareAdapter turns
 * each MediaType into a labelled icon by looking up string and drawable resources by name at
 * runtime, and pads the grid with blank cells. A tap on a real cell picks that platform's client
 * key, fills a FrontiaSocialShareContent from shareData, starts the share with ShareListener
 * reporting the outcome, and hides the dialog.
 */
package com.p5w.net.wealth.module.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.p5w.net.wealth.R;
import com.p5w.net.wealth.common.util.UI;

public class ShareDialog extends Dialog implements OnItemClickListener,
		OnTouchListener {
	private ShareData shareData;
	private Activity activity;
	/**
	 * Ordered platforms to offer; grid position i maps to shareScope[i], and onItemClick relies on
	 * the same indexing.
	 */
	private FrontiaAuthorization.MediaType[] shareScope;
	private int height;

	public ShareDialog(Activity activity) {
		super(activity, R.style.myShareTheme);
		this.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen height is read here so that onCreate can use it as the window's vertical
		// offset.
		height = dm.heightPixels;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.sharedialog, null);
		GridView grid = (GridView) layout.findViewById(R.id.dialog_grid);
		grid.setAdapter(new ShareAdapter());
		grid.setOnItemClickListener(this);
		// Four columns must match the 4 used in ShareAdapter.getCount, or the padding cells would
		// no longer fill the last row exactly.
		grid.setNumColumns(4);
		setContentView(layout);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// With top-left gravity, lp.x and lp.y are offsets from that corner; y is the screen
		// height measured in the constructor plus 2 pixels, the width spans the screen and the
		// height wraps the grid.
		dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
		lp.x = 0;
		lp.y = height + 2;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
	}

	public void setShareScope(MediaType[] sharecope) {
		this.shareScope = sharecope;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	class ViewHolder {
		public ImageView item_icon;
		public TextView item_name;
	}

	private class ShareAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(activity);

		public ShareAdapter() {
		}

		@Override
		public int getCount() {
			// Rounds the platform count up to full rows of four: 5 platforms give ceil(5 / 4.0) =
			// 2 rows, so 8 cells, of which the last 3 are blank. An empty scope gives 0 cells, and
			// a null scope throws.
			String numcount = String.valueOf(4);
			return (int) Math.ceil(shareScope.length
					/ Double.parseDouble(numcount))
					* Integer.parseInt(numcount);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Real cells bind by position; positions past the scope get a freshly inflated,
			// untagged item with no text, icon or touch handler.
			if (position < shareScope.length) {
				// A recycled blank cell carries no holder, so it is inflated again like a new one.
				if (convertView == null || convertView.getTag() == null) {
					convertView = mInflater.inflate(R.layout.shareitem, null);
					holder = new ViewHolder();
					holder.item_icon = (ImageView) convertView
							.findViewById(R.id.share_img);
					holder.item_name = (TextView) convertView
							.findViewById(R.id.share_txt);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Label and icon are found by name, for example share_name_ plus the MediaType's
				// toString; when no such resource exists, getIdentifier returns 0 and getString
				// throws.
				String name = activity.getString(getId(
						activity,
						"share_name_" + shareScope[position].toString(),
						"string"));
				holder.item_name.setText(name);
				name = "share_image_" + shareScope[position].toString();
				Log.d("Imagename", name);
				holder.item_icon.setImageResource(getId(activity, "share_image_"
						+ shareScope[position].toString(), "drawable"));
				// Touch feedback only; onTouch returns false, so the GridView still receives the
				// click.
				convertView.setOnTouchListener(ShareDialog.this);
			} else {
				convertView = mInflater.inflate(R.layout.shareitem, null);
			}
			return convertView;
		}
	}

	/**
	 * Looks up a resource id by name and type in the app's own package; it returns 0 when nothing
	 * matches.
	 */
	public static int getId(Context context, String resCode, String type) {
		int resId = context.getResources()
				.getIdentifier(resCode, type, context.getPackageName());
		return resId;
	}

	/**
	 * Reports the share result to the user with a toast on success or failure; a cancel is only
	 * logged.
	 */
	private class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
			UI.showToast(activity, R.string.share_success);
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
			UI.showToast(activity, R.string.share_fail);
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed cells turn translucent and go back to white on release; returning false leaves
		// the event to the grid, which then fires onItemClick.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setBackgroundResource(R.color.translucent);
		else if (event.getAction() == MotionEvent.ACTION_UP)
			v.setBackgroundResource(R.color.white);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Blank padding cells lie past the end of shareScope, so tapping them does nothing.
			if (position < shareScope.length) {
				FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
				FrontiaSocialShareContent shareContent = new FrontiaSocialShareContent();
				MediaType eShareType = shareScope[position];
				// Each platform gets its client id from shareData.getKey under a platform-specific
				// name; both WeChat targets register under the WEIXIN media type instead of their
				// own.
				if (eShareType == MediaType.QQFRIEND
						|| eShareType == MediaType.QZONE) {
					mSocialShare.setClientId(eShareType.toString(),
							shareData.getKey("SHARE_KEY_QQ"));
				}
				if (eShareType == MediaType.WEIXIN_TIMELINE
						|| eShareType == MediaType.WEIXIN_FRIEND) {
					// For WeChat targets the media object type follows shareData.shareType: 1 for
					// "Text", 2 for "Image", and any other value leaves it unset.
					if (shareData.shareType.equals("Text")) {
						shareContent
								.setWXMediaObjectType(1);
					}
					if (shareData.shareType.equals("Image")) {
						shareContent
								.setWXMediaObjectType(2);
					}
					mSocialShare.setClientId(
							FrontiaAuthorization.MediaType.WEIXIN.toString(),
							shareData.getKey("SHARE_KEY_WEIXIN"));
				}
				if (eShareType == MediaType.SINAWEIBO) {
					mSocialShare.setClientId(eShareType.toString(),
							shareData.getKey("SHARE_KEY_SINAWEIBO"));
				}
				// 设置需要分享的内容上下文
				mSocialShare.setContext(activity);
				// 设置分享内容视图
				mSocialShare.setParentView(activity.getWindow().getDecorView());
				// 设置分享内容
				shareContent.setTitle(shareData.title);
				shareContent.setContent(shareData.content);
				shareContent.setLinkUrl(shareData.url);
				// Uri.parse needs a non-null imageUrl. A null here, like any other exception in
				// this block, is caught below and only printed, and the dialog stays open.
				shareContent.setImageUri(Uri.parse(shareData.imageUrl));
				// 执行图文分享
				mSocialShare.share(shareContent, eShareType.toString(),
						new ShareListener(), shareData.enableEdit.booleanValue());
				// hide keeps the dialog created, so showing it again reuses the built grid without
				// running onCreate.
				this.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
