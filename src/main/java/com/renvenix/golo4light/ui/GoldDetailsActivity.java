/*
 * Opens the gold-details screen with its title and layout through the base class's initView;
 * onCreate loads no records and sets no adapter.
 */
package com.renvenix.golo4light.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.GoldDetailsAdapter;
import com.renvenix.golo4light.bean.GoldDetails;
import com.renvenix.golo4light.zb.R;

import java.util.List;

/**
 * 我的金币-明细
 * 
 */
public class GoldDetailsActivity extends BaseActivity {

	private ListView listView;
	private List<GoldDetails> list = null;
	private GoldDetailsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.gold_title_right, R.layout.activity_gold_details,
				new int[] {});
	}

}
