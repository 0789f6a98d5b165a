/*
 * Keeps one UpdateTime row per calendar day in the application's shared database, keyed by the
 * date string from getCurrentTime. findCountByTime reads today's count and updateCountByTime
 * inserts or overwrites it, so each new day starts from no row. Database errors are printed and
 * swallowed, so a failed read reports 0.
 */
package com.TalbeLia;

import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBUtils {

	/**
	 * Returns 0 both when today has no row and when the query throws, so callers cannot tell the
	 * two apart.
	 */
	public static int findCountByTime() {
		int count = 0;
		try {
			UpdateTime dataTable = SysApplication
					.getInstance()
					.getDb()
					.findFirst(
							Selector.from(UpdateTime.class).where("time", "=",
									getCurrentTime()));
			if (dataTable != null) {
				count = dataTable.getCount();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static void updateCountByTime(int count) {

		UpdateTime dataTable = new UpdateTime();
		dataTable.setCount(count);
		try {

			// Looking up today's row first keeps the date column unique: a missing row is saved
			// with its date, while an existing row gets only its count column updated.
			UpdateTime todayRow = SysApplication.getInstance().getDb().findFirst(Selector.from(UpdateTime.class).where("time", "=", getCurrentTime()));
			if(todayRow==null)
			{
				dataTable.setTime(getCurrentTime());
				SysApplication.getInstance().getDb().save(dataTable);
			}
			else
			{
				SysApplication.getInstance().getDb()
				.update(dataTable,
						WhereBuilder.b("time", "=", getCurrentTime()),
						"count");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public static void deleteTable() {
		try {
			SysApplication.getInstance().getDb().dropTable(UpdateTime.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static String getCurrentTime() {
		// Produces eight digits, year then month then day, in the device's default time zone, so
		// the day boundary follows local time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = sDateFormat.format(new Date());
		return date;
	}

}
