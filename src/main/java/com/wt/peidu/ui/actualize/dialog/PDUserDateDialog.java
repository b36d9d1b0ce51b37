/*
 * Turns the year, month and day picked in the date dialog into a yyyy-MM-dd birthday and sends it
 * to the server as user.birthday through the student request manager. The dialog closes as soon as
 * the request is started. The response handler later shows a toast. When the server's key is "1",
 * it also parses the string back into a Date, stores it on the global student's user and notifies
 * listeners with the BIRTHDAY tag.
 */
package com.wt.peidu.ui.actualize.dialog;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.ui.display.dialog.APDUserDateDialog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PDUserDateDialog extends APDUserDateDialog {

	@Override
	protected void onBtnOkClick(final String yearNumber, String monthNumber,
			String daysNumber) {
		// Strips the 月 and 日 suffixes so Integer.parseInt sees digits only; any other non-digit
		// text would throw NumberFormatException.
		monthNumber = monthNumber.replace("月", "");
		daysNumber = daysNumber.replace("日", "");
		// Pads to two digits, e.g. month "3月" and day "9日" with year "2005年" give "2005-03-09".
		if(Integer.parseInt(monthNumber) < 10){
			monthNumber = "0"+monthNumber;
		}
		if(Integer.parseInt(daysNumber) < 10){
			daysNumber = "0"+daysNumber;
		}
		final String birthday = yearNumber.replace("年", "") + "-" + monthNumber + "-" +daysNumber;
		Log.d("PDUserDateDialog", birthday);
		RequestParams params = new RequestParams();
		params.put("user.birthday", birthday);
		PDGlobal.getStudentReqManager().setUserInfo(params,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] headers, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							if(json.getString("key").equals("1")){
								showToast("修改生日成功");
								// String转成Date类型
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
					            ParsePosition pos = new ParsePosition(0); 
					            // The ParsePosition overload returns null instead of throwing when
					            // the text doesn't match the pattern.
					            Date birthdayDate = formatter.parse(birthday, pos);
								PDGlobal.getStudent().getUser().setBirthday(birthdayDate);
								notifyListener(PDNotifyTag.BIRTHDAY, birthday);
							}else {
								showToast(json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("修改生日失败");
						}	
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						showToast("修改生日失败");
					}
				});
		// Runs right after the request is started, not after the response, so the success and
		// failure callbacks run once the dialog has already closed.
		close();
	}

}
