/*
 * Collects free-text feedback of up to 500 characters and passes it, trimmed of surrounding
 * whitespace, to the subclass's onBtnSubmitClick when the submit button is pressed. A text watcher
 * on the opinion box refreshes the remaining-count label on every edit. After each edit it checks
 * the length captured before the edit and reacts when that length exceeds the limit.
 */
package com.wt.peidu.ui.display.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDTitleLayoutController;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;

@VLayoutTag(value = R.layout.feedback)
public abstract class APDFeedBackActivity extends PDBaseActivity
		implements IVClickDelegate {
	public static final String TAG = "APDFeedBackActivity";

	@VViewTag(R.id.txt_opinion)
	private EditText mOpinion;
	@VViewTag(R.id.btn_submit)
	private Button mBtnSubmit;
	@VViewTag(R.id.txt_remain_count)
	private TextView mRemainCount;

	/**
	 * Holds the text as seen in beforeTextChanged, so afterTextChanged can test its length against
	 * charMaxNum.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	private final int charMaxNum = 500;

	@Override
	protected void onLoadedView() {
		PDTitleLayoutController.initTitle(this, "意见反馈", true);
		mOpinion.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The remaining count is the limit minus the current length; with 480 characters
				// the label reads 还可以输入20字.
				mRemainCount.setText("还可以输入" + (charMaxNum - s.length()) + "字");
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mOpinion.getSelectionStart();
				editEnd = mOpinion.getSelectionEnd();
				if (temp.length() > charMaxNum) {
					Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
							Toast.LENGTH_LONG).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mOpinion.setText(s);
					mOpinion.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnSubmit) {
			String content = mOpinion.getText().toString().trim();
			onBtnSubmitClick(content);
		}
	}

	protected abstract void onBtnSubmitClick(String content);
}
