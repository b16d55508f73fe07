package com.renvenix.golo4light.utils.log;

import com.renvenix.golo4light.base.config.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志时间
 */
public class MyDate {

	/**
	 * 当前时间，如 2016-04-29 15:30:00
	 */
	public static String getDateEN() {
		return new SimpleDateFormat(Config.Format.YEAR_MOUTH_DAY_HOUR_MINUTE_SECOND)
				.format(new Date());
	}
}
