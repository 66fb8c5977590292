/*
 * Formats times for display. An instance uses the date and time formats chosen in the device
 * settings of the given context. The static helpers turn a length in milliseconds into a
 * clock-style duration, and a timestamp into a relative label such as minutes ago or yesterday,
 * using string resources and the default calendar.
 */
package vulture.time;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;

import vulture.activity.ResourceIds;

public final class TimeFormatter {

	
	/**
	 * Lengths in milliseconds: 3,600,000, 60,000 and 300,000.
	 */
	private static final int ONE_HOUR_MS = 1000*60*60;
	private static final int ONE_MINUTE_MS = 1000*60;
	private static final int FIVE_MINUTES_MS = 5*1000*60;
	private TimeFormatter(){};

	private java.text.DateFormat dateFormat;
	private java.text.DateFormat timeFormat;

	/**
	 * A formatter of dates and times in the user's own formats.
	 */
	public TimeFormatter(Context context){
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	/** The date of timeMillis. */
	public String format(long timeMillis){
		return formatDate(timeMillis);
	}

	public String formatDate(long timeMillis){
		return dateFormat.format(new java.util.Date(timeMillis));
	}

	public String formatTime(long timeMillis){
		return timeFormat.format(new java.util.Date(timeMillis));
	}

	/** The time of day of timeMillis after a space, to follow its date. */
	public String formatClock(long timeMillis){
		return " " + formatTime(timeMillis);
	}
	
	public static String formatDuration(long duration){
		
		// Milliseconds become whole seconds, then minutes and hours. For example, 3,725,000 gives
		// 3725 s, 62 min, 1 h and 5 s, and so the text "01:02:05", while 65,000 gives "01:05" with
		// no hour part.
		int duration_second = Long.valueOf(duration).intValue() / 1000;
		int minutes = duration_second / 60;
		int hours = minutes / 60;
		int second = duration_second % 60;
		
		StringBuffer sb = new StringBuffer();
		// Hours are not wrapped into days, so 30 hours prints as "30:" followed by minutes and
		// seconds.
		if(hours>0){
			sb.append(hours<10?("0" + hours):hours).append(":");
		}
		sb.append(minutes%60<10?("0"+ minutes%60):minutes%60).append(":");
		sb.append(second<10?("0"+second):second);
		
		return sb.toString();
	}
	
	public static String formatRelativeTime(Context appContext, long timeMillis, boolean shortTime){
		String relativeTime = null;
		long nowMillis = System.currentTimeMillis();
		
		Calendar calendar =Calendar.getInstance();
		calendar.setTimeInMillis(nowMillis);
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.setTimeInMillis(timeMillis);
		int fileYear = calendar.get(Calendar.YEAR);
		int fileMonth = calendar.get(Calendar.MONTH);
		int fileDay = calendar.get(Calendar.DAY_OF_MONTH);
		// A timestamp from another year or month gets null, not a label.
		if(nowYear != fileYear){
			return relativeTime;
		}
		if(nowMonth != fileMonth){
			return relativeTime;
		}
		long diffMillis = nowMillis - timeMillis;
		// Only day-of-month numbers are compared, so a day difference never spans a month.
		int diffDay = nowDay - fileDay;
		Resources resources = appContext.getResources();
		// The five-minute check comes first, so with shortTime, a time of 23:58 seen at 00:01 on
		// the next day of the same month reads as moments ago even though diffDay is 1.
		if(diffMillis < FIVE_MINUTES_MS && shortTime){
			
			relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item_moment_ago);
		}else if(diffDay ==0){
			if(diffMillis < ONE_HOUR_MS) {
				if(diffMillis >= ONE_MINUTE_MS) {
					// Whole minutes come from integer division: 150,000 ms gives 2.
					relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item_minutes_ago,diffMillis/ONE_MINUTE_MS);
				} else {
					relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item_moment_ago);
				}
			}else{
				relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item_hours_ago, diffMillis/ONE_HOUR_MS);
			}
			
		}else if(diffDay ==1){
			relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item_yesterday);
		}else if(diffDay  ==2){
			relativeTime = resources.getString(ResourceIds.StringIds.vod_list_item__day_before_yesterday);
		}
		
		// Three or more days back in the same month reach here with null.
		return relativeTime;
	}
}
