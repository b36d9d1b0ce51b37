/*
 * Lets the user edit one text item of a profile (nickname, real name, school or QQ number) and
 * passes the checked value to a subclass. The caller sends the item label and a maximum length as
 * transmitted data. onLoadedView uses them to set the title, label, hint and input length limit.
 * On save, onClick compares the stored label with fixed strings to choose the checks. It calls the
 * matching abstract change method only when the input passes them. Cancel simply finishes the
 * activity.
 */
package com.wt.peidu.ui.display.activity;

import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.core.PDBaseActivity;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.utils.ChineseStringUtil;
import com.wt.peidu.utils.PDShowDialogUtils;

import org.vwork.mobile.ui.delegate.IVClickDelegate;
import org.vwork.mobile.ui.utils.VLayoutTag;
import org.vwork.mobile.ui.utils.VViewTag;
import org.vwork.utils.base.VParamKey;
import org.vwork.utils.base.VStringUtil;

@VLayoutTag(R.layout.user_change_str_info)
public abstract class APDChangeUserInfoStringActivity extends PDBaseActivity implements IVClickDelegate{
	
	/**
	 * Label of the item being edited; besides being shown, onClick compares it with fixed labels
	 * to choose the checks and the change method to call.
	 */
	public static final VParamKey<String> ITEM_NAME = new VParamKey<String>(null);
	/**
	 * Maximum number of characters, used both in the hint text and as the input length filter.
	 */
	public static final VParamKey<Integer> ITEM_EDIT_NUM = new VParamKey<Integer>(0);
	
	private String mHintPrefix ="不可超过";
	private String mHintSuffix ="字符";
	private String mName;
	
	@VViewTag(R.id.txt_title)
	private TextView mTitleContent;
	@VViewTag(R.id.btn_cancel)
	private Button mBtnCancel;
	@VViewTag(R.id.btn_ok)
	private Button mBtnSave;
	@VViewTag(R.id.txt_item_str)
	private EditText mItemStr;
	@VViewTag(R.id.txt_item_name)
	private TextView mItemName;
	@Override
	protected void onLoadedView() {

		mBtnSave.setText("保存");
		
		try {
			// Kept in mName because onClick needs it later. A NullPointerException in any of these
			// steps is logged below, and the remaining steps are skipped.
			mName = getTransmitData(ITEM_NAME);				
			mItemName.setText(mName);
			// For a limit of 10 the hint reads 不可超过10字符, meaning at most 10 characters.
			mItemStr.setHint(mHintPrefix+String.valueOf(getTransmitData(ITEM_EDIT_NUM))+mHintSuffix);
			// The LengthFilter stops typing past the limit, so the length checks in onClick only
			// come into play when the passed limit is larger than theirs.
			mItemStr.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(getTransmitData(ITEM_EDIT_NUM))});
			mTitleContent.setText(getTransmitData(ITEM_NAME));
		}catch (NullPointerException e) {
			Log.e("APDChangeUserInfoStringActivity", "ITEM_NAME or ITEM_EDIT_NUM is null");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnCancel) {
			finish();
		} else if (v == mBtnSave) {
			
			//保存修改的个人信息
			//修改昵称时
			if(mName.equals("昵称")){
				String nickName = mItemStr.getText().toString().trim();		
				// Checks run in order: empty, Chinese only, then at most 6 characters; only the
				// first failing check shows its dialog.
				if (VStringUtil.isNullOrEmpty(nickName)) {
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this,
							getString(R.string.place_input_nick_name));
				} else if (!ChineseStringUtil.checkNameChinese(nickName)){
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this,
							getString(R.string.must_use_chinese));
				} else if(nickName.trim().length() > 6) {
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this, 
							getString(R.string.nick_name_less_than_six));
				}
				else 
				{
					//修改昵称号
					String name = "".equals(nickName)?PDGlobal.getStudent().getName():nickName.trim();
					changeNickName(name);
					
				}				
			}

			//修改姓名时
			else if(mName.equals("姓名")){
				String trueName = mItemStr.getText().toString().trim();		
				if (VStringUtil.isNullOrEmpty(trueName)) {
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this,
							getString(R.string.place_input_true_name));
				} else if (!ChineseStringUtil.checkNameChinese(trueName)){
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this,
							getString(R.string.must_use_chinese1));
				} else if(trueName.trim().length() > 6) {
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this, 
							getString(R.string.true_name_less_than_six));
				} 
				else
				{
						//修改真实姓名
						String name = "".equals(trueName)?PDGlobal.getStudent().getUser().getName():trueName.trim();
						changeName(name);
					
				}		
			}
			
			else if(mName.equals("学校")){				
					//修改学校
				String school = mItemStr.getText().toString().trim();
				// The school text is passed on without any check, so an empty string can reach
				// changeSchool.
				changeSchool(school);				
			}
			
			else if(mName.equals("QQ")){
				//修改QQ
				String qq = mItemStr.getText().toString().trim();
				
				// Accepts 5 to 10 digits only: "12345" passes, while "1234" (too short) or "12a45"
				// (not all digits) shows the QQ dialog.
				if (qq.trim().length() > 10||qq.trim().length()<5||!qq.matches("[0-9]+")){				
					PDShowDialogUtils.showDialog(APDChangeUserInfoStringActivity.this,
							getString(R.string.qq));
				}
				else {
					changeQQ(qq);
					
				}					
			}

			
		} 
		
	}
	
	/**
	 * Subclasses do the actual update; onClick calls each of these only after the value has passed
	 * its checks.
	 */
	protected abstract void changeNickName(String nickName);
	protected abstract void changeName(String name);
	protected abstract void changeSchool(String school);
	protected abstract void changeQQ(String qq);

}
