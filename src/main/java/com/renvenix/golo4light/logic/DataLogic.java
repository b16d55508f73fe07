/*
 * Singleton request class for the offers query. getNearbyOffers packs its six arguments into a
 * parameter map and posts them through postServerZString. It reports both success and failure as
 * the same CommAction.MAIN_GET_NEARBY_OFFERS event with a two-element argument array.
 */
package com.renvenix.golo4light.logic;

import android.content.Context;

import com.renvenix.golo4light.http.ExceptionCall;
import com.renvenix.golo4light.http.HttpResponseEntityCallBack;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.L;

import java.util.HashMap;
import java.util.Map;

public class DataLogic extends BaseLogic {

	/**
	 * Created lazily by getInstance; the context of the first call is kept and later arguments are
	 * ignored.
	 */
	public static DataLogic instance;
	private Context context;

	public static synchronized DataLogic getInstance(Context context) {
		if (instance == null) {
			instance = new DataLogic(context);
		}
		return instance;
	}

	/**
	 * super() builds the HTTP client from ApplicationConfig.context, not from the context passed
	 * here.
	 */
	public DataLogic(Context context) {
		super();
		this.context = context;
	}

	/**
	 * mod=sellerinfo&code=all_activity&area_id=1&lo=79.211&la=29.02&order=1&page=1
	 * &num=10
	 */
	public void getNearbyOffers(String area_id, String page, String num,
			String lo, String la, String order) {
		// Values go in as given, nulls included, with no validation.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", area_id);
		params.put("page", page);
		params.put("num", num);
		params.put("lo", lo);
		params.put("la", la);
		params.put("order", order);
		// Fires event 20 with {code as String, raw result}; a failed request fires it with
		// REQUEST_EXCEPTION and the failure's message.
		postServerZString("mod=sellerinfo&code=all_activity", params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String des, String result) {
						// stateCode is ignored, so listeners judge by the code string alone; for
						// example, a successful reply fires {"200", body}.
						L.i(CommAction.tag, "getNearbyOffers", "code=" + code
								+ "result=" + result);
						DataLogic.this.fireEvent(CommAction.MAIN_GET_NEARBY_OFFERS,
								new Object[] { code + "", result });
					}

				}, new ExceptionCall() {
					@Override
					public void expcetionCall(Exception e) {
						L.e(CommAction.tag, "getNearbyOffers", "exception="
								+ e.toString());
						// Unlike MyExceptionCall, this handler does not sort the exception by its
						// cause.
						DataLogic.this.fireEvent(CommAction.MAIN_GET_NEARBY_OFFERS, new Object[] {
								REQUEST_EXCEPTION + "", e.getMessage() });
					}
				});
	}

}
