/*
 * Displays the task money screen and sets up its header with a back button that closes the
 * activity, a fixed title and a hidden right button.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.zb.R;

public class TaskMoneyActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.task_money_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		initTittle();
	}

	private void initTittle() {
		Button header_left = (Button) findViewById(R.id.header_left);
		TextView header_title = (TextView) findViewById(R.id.header_title);
		Button header_right = (Button) findViewById(R.id.header_right);
		header_left.setVisibility(View.VISIBLE);
		header_left.setBackgroundResource(R.drawable.back);
		header_left.setOnClickListener(this);
		header_title.setText(R.string.taskmoney_title);
		header_right.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so header_left is the only id
		// handled.
		switch (v.getId()) {
		case R.id.header_left:
			this.finish();
			break;
		}
	}
}
