/*
 * Shows an invitation screen with a share button, a QR code image generated at a fixed 200 dp
 * square, and a back control that finishes with result code 0. The layout is set in onCreate
 * before initview runs, so every view lookup, listener and bitmap assignment happens on an
 * inflated layout.
 */
package com.elnorel.abj;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorel.abj.util.DensityUtils;
import com.elnorel.abj.util.QRcodeUtil;

public class InvitationActivity extends BaseActivity {

    private Button but_fenxiang;
    private ImageView img_code,img_setting;
    private TextView tv_abjnumber;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        initview();
    }

    /**
     * Each findViewById here depends on setContentView having already run in onCreate.
     */
    private void initview() {
        but_fenxiang = (Button) findViewById(R.id.invatation_but_fenxiang);
        but_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflates a separate copy of the invitation layout and passes it, with a tag
                // string, to the share popup helper inherited from BaseActivity.
                View parentView = getLayoutInflater().inflate(R.layout.activity_invitation, null);
                MoreShow_show(parentView,"InvitationActivity");
            }
        });

        img_code = (ImageView) findViewById(R.id.invatation_img_code);
        img_setting = (ImageView) findViewById(R.id.invatation_img_setting);
        tv_abjnumber = (TextView) findViewById(R.id.invatation_tv_abjnumber);

        // dp2px turns 200 dp into pixels for the current screen density, so the QR bitmap has the
        // same physical size on each device.
        img_code.setImageBitmap(QRcodeUtil.createQRImage("http://www.wandoujia.com/apps/com.elnorel.abj",DensityUtils.dp2px(getApplicationContext(),200),DensityUtils.dp2px(getApplicationContext(),200)));
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any caller that started this screen for a result receives result code 0.
                InvitationActivity.this.setResult(0);
                InvitationActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
