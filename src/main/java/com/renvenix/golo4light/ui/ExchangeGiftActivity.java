/*
 * Runs a gift exchange form that collects a receiver's name, phone, detailed address and remark,
 * plus a province, city and county picked from three chained spinners. initUI requests the
 * province list (index 5001). Picking a province requests its cities (5002), and picking a city
 * requests its counties (5003). onAccept tells these replies apart by index and rebuilds the
 * matching spinner and its Address list. Submit sends the exchange request under the layout id as
 * its index. A reply code of 200 closes the screen.
 */
package com.renvenix.golo4light.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.model.Address;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品兑换activity
 */
public class ExchangeGiftActivity extends BaseActivity {

	private EditText et_recv_name;
	private EditText et_recv_phone;
	private EditText et_address;
	private EditText et_remark;
	private Spinner spinner_province;
	private Spinner spinner_city;
	private Spinner spinner_square;
	/**
	 * Server entries behind each spinner. Spinner position p maps to list index p-1, because
	 * position 0 holds a placeholder label that has no entry.
	 */
	private List<Address> address_province;
	private List<Address> address_city;
	private List<Address> address_square;
	private StringBuffer add_select;
	/**
	 * Names from the latest pick in each spinner. Each keeps its value until that same spinner
	 * picks again; a new pick at a higher level does not reset the lower ones.
	 */
	private String s_province;
	private String s_city;
	private String s_county;
	/**礼品id*/
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.exchange_gift_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		add_select = new StringBuffer();
		address_province = new ArrayList<Address>();
		address_city = new ArrayList<Address>();
		address_square = new ArrayList<Address>();
		// The gift id passed as "product_id" by the details screen; it is 0 if the extra is
		// absent.
		id = getIntent().getIntExtra("product_id", 0);
		et_recv_name = (EditText) findViewById(R.id.et_recv_name);
		et_recv_phone = (EditText) findViewById(R.id.et_recv_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_remark = (EditText) findViewById(R.id.et_remark);
		/*初始化头部*/
		initTittle(R.drawable.back, R.string.exchang_gift_title, -1, -1);
		spinner_province = (Spinner) this.findViewById(R.id.spinner_province);
		// 建立数据源
		String[] mStringArray = getResources().getStringArray(
				R.array.province_array);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mStringArray);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The city and county spinners start with fixed resource arrays and keep them until the
		// server lists arrive in onAccept.
		spinner_city = (Spinner) this.findViewById(R.id.spinner_city);
		mStringArray = getResources().getStringArray(R.array.city_array);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mStringArray);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_city.setAdapter(mAdapter);
		
		spinner_square = (Spinner) this.findViewById(R.id.spinner_square);
		mStringArray = getResources().getStringArray(R.array.square_array);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mStringArray);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_square.setAdapter(mAdapter);
		
		// Asks for the top-level list with no upid. The reply comes back to onAccept under index
		// 5001.
		routeAction("mod=public&code=get_city", 5001);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// 注册事件   
		registClickEvent(R.id.btn_submit);
		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {  
				// Position 0 is the placeholder, so only real picks count. For example, pos 2
				// reads address_province.get(1), the second entry the server sent.
				if (pos > 0) {
					s_province = address_province.get(pos-1).getName();
					add_select.append(address_province.get(pos-1).getName());
					// The chosen province's id is sent as upid, so the server returns its cities;
					// the reply is handled under index 5002.
					routeAction("mod=public&code=get_city&upid="+
				address_province.get(pos-1).getId(), 5002);
				}
			}  

			public void onNothingSelected(AdapterView<?> arg0) {
				showToast("未选择");
			}  
		});  
		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				if (pos > 0) {
					showToast(address_city.get(pos-1).getName());
					s_city = address_city.get(pos-1).getName();
					add_select.append(address_city.get(pos-1).getName());
					// Same pattern one level down: the city's id becomes upid and the counties
					// come back under index 5003.
					routeAction("mod=public&code=get_city&upid="+
				address_city.get(pos-1).getId(), 5003);
				}
			}  

			public void onNothingSelected(AdapterView<?> arg0) {
				showToast("未选择");
			}  
		
		});  
		
		spinner_square.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {  
				if (pos > 0) {
					showToast(address_square.get(pos-1).getName());
					// The county is the last level, so no further request is sent.
					s_county = address_square.get(pos-1).getName();
					add_select.append(address_square.get(pos-1).getName());
				}
			}  

			public void onNothingSelected(AdapterView<?> arg0) {
				showToast("未选择");
			}  
		});  
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checks run in order, name, then phone, then address. The first empty one shows its toast
		// and stops, and the remark may be empty.
		if (v.getId() == R.id.btn_submit) {
			String recv_name = et_recv_name.getText().toString().trim();
			String recv_phone = et_recv_phone.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			if ("".equals(recv_name)) {
				showToast("收货人不能为空");
				return;
			}
			if ("".equals(recv_phone)) {
				showToast("收货人手机号不能为空");
				return;
			}
			if ("".equals(address)) {
				showToast("收货地址不能为空");
				return;
			}
			String remark = et_remark.getText().toString().trim();
			// The layout id is used as the request index, so onAccept can tell this reply apart
			// from the city list replies. The typed texts are encoded. A spinner never moved
			// past its placeholder leaves its field null, which is sent as the text "null".
			routeAction("mod=card&code=score_pay&id="+id+"&name=" + Uri.encode(recv_name)
					+ "&phone=" + recv_phone + "&s_province=" + s_province
					+ "&s_city=" + s_city + "&s_county="
					+ s_county + "&address=" + Uri.encode(address) + "&backup="
					+ Uri.encode(remark), R.layout.exchange_gift_activity);
		}
	}

	@Override
	public void onAccept(ByteModel byteModel) {
		super.onAccept(byteModel);
		if (byteModel.getAction() == CommAction.ROUTE) {
			try {
				//结果返回
				if (byteModel.getIndex() == R.layout.exchange_gift_activity) {
					LogUtil.println("兑换返回", byteModel.getContent());

					try{
					// A code of 200 means the exchange succeeded and closes the screen. Any other
					// code shows the server's result text and keeps the form for another try.
					if (byteModel.getContentJSON().getJSONObject("recv").getInt("code") == 200) {
						showToast("兑换成功!");
						finish();
					} else {
						showToast(byteModel.getContentJSON().getJSONObject(
						"recv").getString("result"));
					}

					} catch (JSONException e) {
						showToast("兑换失败");
						LogUtil.addExceptionLog("兑换返回", e);
					}
				} else {
					if (byteModel.getIndex() == 5001) {
						JSONObject result = byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
						LogUtil.println("省份:", byteModel.getContent());
						JSONArray list = result.getJSONArray("list");
						// One slot more than the server list, so slot 0 holds the placeholder. A
						// list of 3 provinces gives 4 options, and option i+1 matches
						// address_province entry i.
						String[] list_province = new String[list.length()+1];
						list_province[0] = "省份";
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							list_province[i+1] = item.getString("name");
							Address address = new Address();
							address.setId(item.getInt("id"));
							address.setName(item.getString("name"));
							address.setUpid(item.getInt("upid"));
							address_province.add(address);
						}
						// The province spinner gets a new adapter only when the server sent at
						// least one province. If the list is empty, it keeps the options it
						// already had.
						if (list_province.length > 1) {
							ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
									android.R.layout.simple_spinner_item, list_province);
							spinner_province.setAdapter(mAdapter);
						}
					} else if (byteModel.getIndex() == 5002) {
						JSONObject result = byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
						LogUtil.println("市:", byteModel.getContent());
						JSONArray list = result.getJSONArray("list");
						String[] list_city = new String[list.length()+1];
						list_city[0] = "市";
						// 列表须与下拉框的选项一一对应
						address_city.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							list_city[i+1] = item.getString("name");
							Address address = new Address();
							address.setId(item.getInt("id"));
							address.setName(item.getString("name"));
							address.setUpid(item.getInt("upid"));
							address_city.add(address);
						}
						// Unlike the province case, the city adapter is replaced even when the
						// list is empty, leaving only the "市" placeholder.
						ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, list_city);
						spinner_city.setAdapter(mAdapter);
					} else if (byteModel.getIndex() == 5003) {
						JSONObject result = byteModel.getContentJSON().getJSONObject("recv").getJSONObject("result");
						LogUtil.println("区域:", byteModel.getContent());
						JSONArray list = result.getJSONArray("list");
						String[] list_square = new String[list.length()+1];
						list_square[0] = "区(县)";
						// Cleared for the same reason as the city list, so spinner positions keep
						// matching list indexes after each new city pick.
						address_square.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							list_square[i+1] = item.getString("name");
							Address address = new Address();
							address.setId(item.getInt("id"));
							address.setName(item.getString("name"));
							address.setUpid(item.getInt("upid"));
							address_square.add(address);
						}
						ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, list_square);
						spinner_square.setAdapter(mAdapter);
					}
				}
			} catch (Exception e) {
				// A missing key or a bad value in any address reply lands here and is only logged.
				// The spinner then keeps the options it had before.
				LogUtil.addExceptionLog("礼品商城兑换", e);
			}
		}
	}
	
}
