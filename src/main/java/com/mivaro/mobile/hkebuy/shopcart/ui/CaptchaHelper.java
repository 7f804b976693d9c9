/*
 * Drives an image captcha tied to an EditText. Each helper creates a random UUID once, loads the
 * captcha image for that UUID into the ImageView and checks the typed code. Tapping the image
 * reloads it. Callers pass on the UUID together with the trimmed input, so the UUID must stay the
 * same between loading and submitting.
 */
package com.mivaro.mobile.hkebuy.shopcart.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Date;
import java.util.UUID;

/**
 * 验证码组件辅助类
 * 提供uuid生成、加载图形验证码、人工输入随机值校验
 */

public class CaptchaHelper {

	private String uuid;
	private ImageView imageView;
	private EditText codeInput;
	private Context context;
	private String inputCode;
    private String sceneId;

    public CaptchaHelper(Context context, ImageView imageView, EditText codeInput) {
		this.context = context;
		this.imageView = imageView;
		this.codeInput = codeInput;
		this.uuid = UUID.randomUUID().toString();
		// Taps are ignored while DateUtil.isDoubleClick() reports true, so quick repeated taps
		// don't each start a load.
		this.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(DateUtil.isDoubleClick()) {
					return;
				}

				loadCaptchaImage();
			}
		});
	}
	
	public String getUuid() {
		return uuid;
	}

	public void loadCaptchaImage() {
		// The UUID stays fixed while the millisecond timestamp changes on every call, so each
		// reload requests a distinct URL; sceneId is appended only when it is non-empty.
		String url = SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
        if(!TextUtils.isEmpty(sceneId)) {
            url += "&sceneId=" + sceneId;
        }
		SuningLog.d(this, "pic_url = " + url);
		Meteor.with(context).loadImage(url,
        		new LoadListener() {
        			@Override
        			public void onLoadCompleted(View imageView, ImageInfo imageInfo) {
        				// A null result or bitmap shows a toast and the error drawable. A new
        				// image clears the old input, since that input was typed for the previous
        				// image.
        				if (null == imageInfo || null == imageInfo.getBitmap()) {
                    		ToastUtil.showToast(R.string.req_pic_error);
                    		CaptchaHelper.this.imageView.setImageResource(R.drawable.load_error);
        				} else {
        					CaptchaHelper.this.imageView.setImageBitmap(imageInfo.getBitmap());
        					if (codeInput != null) {
        						codeInput.setText("");
        					}
        				}
        			}
        });
	}

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
	
	public String getInputCode() {
		return inputCode;
	}
	
	/**
	 * Returns -1 when the trimmed input is accepted, and otherwise a string resource id. Empty
	 * input gives pic_code_no_null; more than 8 characters gives verificationcode_is_illegal and
	 * also loads a fresh image. For example, " ab12 " is stored as "ab12" and returns -1.
	 */
	public int validateInput() {
		inputCode = codeInput.getText().toString().trim();
		int res = -1;
		if (TextUtils.isEmpty(inputCode)) {
			res = R.string.pic_code_no_null;
		} else if (inputCode.length() > 8) {
			res = R.string.verificationcode_is_illegal;
			loadCaptchaImage();
		}
		return res;
	}

}
