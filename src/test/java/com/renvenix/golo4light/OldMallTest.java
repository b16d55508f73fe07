/*
 * Robolectric tests for the gold mall: the gift list, a gift's detail, the exchange form with its
 * province, city and county spinners, and the list of my exchanges. Each test moves from the mall
 * to a gift's detail, on to the exchange form, then back to my exchanges. Gold balances are
 * checked by starting a new mall screen, which shows the balance as it stands then. The helpers
 * log in through the old login screen and expect it to go on to the main screen, fill in the
 * exchange form for a product id, and open my exchanges with the first row expanded.
 */
package com.renvenix.golo4light;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.renvenix.golo4light.ui.ExchangeGiftActivity;
import com.renvenix.golo4light.ui.GiftInfoActivity;
import com.renvenix.golo4light.ui.MoneyMallActivity;
import com.renvenix.golo4light.ui.MyExchangeActivity;
import com.renvenix.golo4light.zb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O15 the gold mall: gifts, a gift's detail, the exchange with a delivery address, my exchanges. */
public class OldMallTest extends AppTest {

	private void login(String user, String password) {
		// Fails the test unless the old login goes on to MainActivity, which shows the login
		// succeeded.
		assertEquals(MainActivity.class.getName(), shadowOf(oldLogin(user, password)).getNextStartedActivity().getComponent().getClassName());
	}

	private void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Each choice is settled before the next spinner is set; the tests set province, city and
		// county in that order.
		Host.settle();
	}

	private Activity exchange(int gift, String name, String phone, String address) {
		Activity exchange = start(ExchangeGiftActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExchangeGiftActivity.class).putExtra("product_id", gift));
		type(exchange, R.id.et_recv_name, name);
		type(exchange, R.id.et_recv_phone, phone);
		type(exchange, R.id.et_address, address);
		return exchange;
	}

	/** My exchanges, with the newest one's details opened. */
	private Activity myExchanges(Activity mall) {
		click(mall, R.id.header_right);
		Activity mine = next(mall);
		// The first row is the newest exchange; its switch button opens the details that the
		// callers then check.
		click(((ListView) mine.findViewById(R.id.lv_my_exchange)).getChildAt(0).findViewById(R.id.btn_switch));
		return mine;
	}

	@Test
	public void o15ExchangeAGiftWithADeliveryAddressThenMyExchangesListsIt() {
		login("driver", "123456");
		MoneyMallActivity mall = start(MoneyMallActivity.class);
		// The driver starts with 500 gold, and the mall lists 5 gifts.
		assertEquals("500", text(mall, R.id.tv_my_gold));
		ListView gifts = (ListView) mall.findViewById(R.id.lv_moneymall);
		assertEquals(5, gifts.getCount());
		gifts.performItemClick(null, 0, 0);
		Activity info = next(mall);
		assertTrue(info instanceof GiftInfoActivity);
		assertEquals("车载手机支架", text(info, R.id.tv_gift_title));
		// The gift costs 100 gold plus 10 for delivery, and the total of 110 is charged.
		assertEquals("兑换：需要100币+10币快递", text(info, R.id.tv_get_info));
		assertEquals("我有500币", text(info, R.id.iv_my_money));
		click(info, R.id.btn_get);
		Activity exchange = next(info);
		choose(exchange, R.id.spinner_province, 1);
		choose(exchange, R.id.spinner_city, 1);
		choose(exchange, R.id.spinner_square, 2);
		// Choosing the county shows its name as a toast.
		assertEquals("南山区", toast());
		type(exchange, R.id.et_recv_name, "李四");
		type(exchange, R.id.et_recv_phone, "13600000000");
		type(exchange, R.id.et_address, "科技园南路88号");
		type(exchange, R.id.et_remark, "工作日送");
		click(exchange, R.id.btn_submit);
		assertEquals("兑换成功!", toast());
		assertTrue(exchange.isFinishing());

		Activity mine = myExchanges(mall);
		assertTrue(mine instanceof MyExchangeActivity);
		assertEquals(2, ((ListView) mine.findViewById(R.id.lv_my_exchange)).getCount());
		assertTrue(shows(mine, "收货人：李四"));
		// The address is built from the province, city and county chosen, followed by the street
		// that was typed.
		assertTrue(shows(mine, "收货人地址：广东省深圳市南山区科技园南路88号"));
		assertTrue(shows(mine, "110金币"));
		// the gift and its delivery were paid in gold
		assertEquals("390", text(start(MoneyMallActivity.class), R.id.tv_my_gold));
	}

	@Test
	public void exchangeNeedsLoginAndGoldForGiftAndDeliveryAndSendsNoUnchosenPlace() {
		MoneyMallActivity mall = start(MoneyMallActivity.class);
		click(mall, R.id.header_right);
		// As a guest, both my exchanges and a gift's exchange button lead to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		((ListView) mall.findViewById(R.id.lv_moneymall)).performItemClick(null, 4, 4);
		Activity info = next(mall);
		click(info, R.id.btn_get);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// 20 gold pays the gift's 15 but not with its delivery's 10
		login("xiaowang", "111111");
		Activity exchange = exchange(5, "小王", "13700000000", "天河路385号");
		click(exchange, R.id.btn_submit);
		assertEquals("金币不足", toast());
		// On failure the form stays open and keeps what was typed; a new mall screen shows the 20
		// gold untouched.
		assertFalse(exchange.isFinishing());
		assertEquals("天河路385号", text(exchange, R.id.et_address));
		mall = start(MoneyMallActivity.class);
		assertEquals("20", text(mall, R.id.tv_my_gold));

		// no province, city or county chosen
		login("driver", "123456");
		// With no spinner chosen, only the street is sent and shown, and the '+' in it comes back
		// intact.
		click(exchange(5, "张三", "13800000000", "深南大道1001号3+4栋"), R.id.btn_submit);
		assertEquals("兑换成功!", toast());
		assertTrue(shows(myExchanges(mall), "收货人地址：深南大道1001号3+4栋"));
	}
}
