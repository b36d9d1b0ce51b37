/*
 * Chat panel with a message list and a send box. Subclasses supply the message count and, for each
 * position, the sender name, the content and the head image URL, and they handle sending.
 * updateMessageList redraws the list after a subclass changes its data. Send trims the input and
 * hands any non-empty text to onSendMsgClick.
 */
package com.wt.peidu.ui.display.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.wt.peidu.R;
import com.wt.peidu.wiget.CustomImage;

import org.vwork.mobile.ui.AVAdapterItem;
import org.vwork.mobile.ui.AVVirtualActivity;
import org.vwork.mobile.ui.adapter.VAdapter;
import org.vwork.mobile.ui.delegate.IVAdapterDelegate;
import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(R.layout.message_list)
public abstract class APDClassroomMessageActivity extends AVVirtualActivity
		implements IVClickDelegate, IVAdapterDelegate {

	@VViewTag(R.id.list_message)
	private ListView mListMessage;

	@VViewTag(R.id.btn_send)
	private Button mBtnSend;

	@VViewTag(R.id.ed_send)
	private EditText mTxtSend;

	@Override
	protected void onLoadedView() {
		VAdapter adapter = new VAdapter(this, mListMessage);
		mListMessage.setAdapter(adapter);
	}

	/**
	 * getAdapter returns the VAdapter set in onLoadedView directly, with no header wrapper, so the
	 * cast to BaseAdapter applies to that adapter.
	 */
	public void updateMessageList() {
		((BaseAdapter) mListMessage.getAdapter()).notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnSend) {
			// Trimming makes input made only of spaces count as empty, so it shows the
			// empty-content toast instead of being sent.
			String msg = mTxtSend.getText().toString().trim();
			if (!msg.equals("")) {
				onSendMsgClick(msg);
				// The input is cleared only after the text has been handed to the subclass.
				mTxtSend.setText("");
			} else {
				showToast("发送内容为空");
			}

		}
	}

	@Override
	public AVAdapterItem createAdapterItem(View view, int index, int viewType) {
		return new PDMessageItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return getMessageCount();
	}

	@VLayoutTag(R.layout.message_item)
	class PDMessageItem extends AVAdapterItem {

		@VViewTag(R.id.txt_name)
		private TextView mTxtName;

		@VViewTag(R.id.txt_message)
		private TextView mTxtMessage;

		@VViewTag(R.id.img_head)
		private CustomImage mCustomImage;

		/**
		 * Both placeholders decode the same default photo. They are decoded once per item instance
		 * and reused on later updates, one while loading and one on failure.
		 */
		private Bitmap mLoadBitmap;
		private Bitmap mNoLoadBitmap;

		@Override
		public void update(int position) {
			super.update(position);
			mTxtName.setText(getSenderName(position));
			mTxtMessage.setText(getMessageContent(position));
			if (mLoadBitmap == null) {
				mLoadBitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.user_default_photo);
			}
			if (mNoLoadBitmap == null) {
				mNoLoadBitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.user_default_photo);
			}
			// A null head URL starts no image load, and the default photo is shown.
			if (getSenderHead(position)!=null) {
				BitmapUtils.create(getContext())
						.display(mCustomImage, getSenderHead(position),
								mLoadBitmap, mNoLoadBitmap);
			} else {
				mCustomImage.setImageBitmap(mNoLoadBitmap);
			}

		}
	}

	protected abstract int getMessageCount();

	protected abstract String getSenderName(int position);

	protected abstract String getMessageContent(int position);

	protected abstract String getSenderHead(int position);

	protected abstract void onSendMsgClick(String msg);
}
