/*
 * Shows an information screen under a back-button header and stretches its single image to the
 * full screen width, with a height that keeps the picture's proportions.
 */
package com.renvenix.golo4light.ui.mybox;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

public class GoloMoneyInfo extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.golo_money_info_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle(R.drawable.back, R.string.golo_money_info_title, -1, -1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: on a 1080-pixel-wide screen the height is 1080 * 724 / 640 = 1221 after integer
		// division; multiplying first avoids losing precision early.
		int width = dm.widthPixels;
		// keep the image's 640x724 aspect ratio at full screen width
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 724 / 640);
		ImageView imageView = (ImageView) findViewById(R.id.iv_golo_money_info);
		imageView.setLayoutParams(params);

	}
}
