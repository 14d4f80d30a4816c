/*
 * Formats a Date as ISO 8601 local time with a numeric offset, for example "…T14:05:00+01:00".
 */
package co.torrafen.fiskal.uvoz_izvoz.xml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Xml {	
	public static String formatIso8601(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
	    SimpleDateFormat datePart = new SimpleDateFormat("yyyy-MM-dd");
	    SimpleDateFormat timePart = new SimpleDateFormat("HH:mm:ss");
	
	    StringBuffer ret = new StringBuffer();
	    ret.append(datePart.format(date)).append('T').append(timePart.format(date));
	
	    // Timezone
	    int tz = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000); //minutes
	    if (tz < 0) {
	        ret.append('-');
	        tz = -1 * tz;
	    } else {
	        ret.append('+');
	    }
	    // Zeros are added by hand so each part has two digits: 60 minutes gives hours "1", which
	    // becomes "01", and minutes "0", which becomes "00".
	    StringBuffer h = new StringBuffer(String.valueOf(tz / 60));
	    for (int length = h.length(); length < 2; length++)
	        ret.append('0');		
	    ret.append(h).append(':');
	
	    h = new StringBuffer(String.valueOf(tz % 60));
	    for (int length = h.length(); length < 2; length++)
	        ret.append('0');	    
	    return ret.append(h).toString();
	}
}
