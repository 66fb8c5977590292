/*
 * Compares two calendar instants: whether they lie within five minutes of each other, and whether
 * they fall on the same or adjacent days. Days are compared through the yyyy-mm-dd text of
 * java.sql.Date, computed in the default time zone.
 */
package vulture.util;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GregorianUtil {
	public static boolean isMomentAgo(GregorianCalendar g1,GregorianCalendar g2){
		// 5 * 60 * 1000 = 300000 ms, inclusive in either direction.
		return Math.abs(g1.getTimeInMillis() - g2.getTimeInMillis())<= 5 * 60 * 1000;
	}
	
	private static boolean compire(String dateStr1,String dateStr2){
		if(dateStr1 == null || dateStr2 == null){
			return false;
		}
		
		return dateStr1.equals(dateStr2);
	}
	
	public static boolean isSameDay(GregorianCalendar g1,GregorianCalendar g2){
		// java.sql.Date.toString drops the time of day and uses the JVM default zone, not g1's own
		// zone.
		Date d1 = new Date(g1.getTime().getTime());
		Date d2 = new Date(g2.getTime().getTime());
		
		return compire(d1.toString(),d2.toString());
	}
	
	/**
	 * g2 是否是 g1 的下一天
	 * @param g1 基准时间
	 * @param g2 待判断时间
	 */
	public static boolean isTomorrow(GregorianCalendar g1,GregorianCalendar g2){
		Date d1 = new Date(g1.getTime().getTime());
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeInMillis(g2.getTimeInMillis());
		// g2 moves back one day before comparing. For example, g1 on March 31 and g2 on April 1
		// gives March 31, a match, because Calendar.add handles the month rollover.
		g.add(Calendar.DAY_OF_MONTH, -1);
		Date d2 = new Date(g.getTime().getTime());
		
		return compire(d1.toString(),d2.toString());
	}
	
	/**
	 * g2 是否是 g1 的前一天
	 * @param g1 基准时间
	 * @param g2 待判断时间
	 */
	public static boolean isYesterday(GregorianCalendar g1,GregorianCalendar g2){
		Date d1 = new Date(g1.getTime().getTime());
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeInMillis(g2.getTimeInMillis());
		g.add(Calendar.DAY_OF_MONTH, 1);
		Date d2 = new Date(g.getTime().getTime());
		
		return compire(d1.toString(),d2.toString());
	}
}
