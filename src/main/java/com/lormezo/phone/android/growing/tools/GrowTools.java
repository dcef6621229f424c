/*
 * Holds one infant's pregnancy and birth dates and turns them into gestational figures,
 * birth-weight classes, chart texts and readable ages. analysisInfo must run after setDueDate and
 * setBirthDate. It derives the last menstrual date and stores the gestation at birth in days,
 * which getWeekOfBirth, getWeekOfBirthWithCountByWeight and isErrorDueDate then read as weeks and
 * days. The weight class comes from the Fenton weight row looked up by gender and by an age index
 * counted from week 22. It is kept in byWeight for later text. The static helpers work on
 * Calendars, Dates or epoch seconds and keep no state.
 */
package com.lormezo.phone.android.growing.tools;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.persistence.bean.FentonData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class GrowTools {

	private Date lastMenstrualDate;

	private Date dueDate;

	private Date birthDate;

	private Date analysisDate;

	/**
	 * Gestation at birth in days, counted from the derived last menstrual date and filled by
	 * analysisInfo; 280 means 40 weeks 0 days.
	 */
	private int gestationBrith;

	private int gestationalAge;

	private int ageInDays;

	private int dayOfLife;

	/**
	 * Weight class code "SGA", "AGA" or "LGA", set by getWeekOfBirthWithCountByWeight; it is null
	 * until then, and while null getWeekOfBirth appends nothing.
	 */
	private String byWeight;

	/**
	 * Passed unchanged as the gender key of the Fenton table lookup.
	 */
	private String gender;

	/**
	 * Measurement type key for the Fenton lookup; only TYPE_WEIGHT is used in this class.
	 */
	public static final int TYPE_WEIGHT = 1;

	public static final int TYPE_HEIGHT = 2;

	public static final int TYPE_HC = 3;

	public Date getLastMenstrualDate() {
		return lastMenstrualDate;
	}

	public void setLastMenstrualDate(Date lastMenstrualDate) {
		this.lastMenstrualDate = lastMenstrualDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public Date getAnalysisDate() {
		return analysisDate;
	}

	public void setAnalysisDate(Date analysisDate) {
		this.analysisDate = analysisDate;
	}

	public int getGestationBrith() {
		return gestationBrith;
	}

	public void setGestationBrith(int gestationBrith) {
		this.gestationBrith = gestationBrith;
	}

	public int getGestationalAge() {
		return gestationalAge;
	}

	public void setGestationalAge(int gestationalAge) {
		this.gestationalAge = gestationalAge;
	}

	public int getAgeInDays() {
		return ageInDays;
	}

	public void setAgeInDays(int ageInDays) {
		this.ageInDays = ageInDays;
	}

	public int getDayOfLife() {
		return dayOfLife;
	}

	public void setDayOfLife(int dayOfLife) {
		this.dayOfLife = dayOfLife;
	}

	public String getByWeight() {
		return byWeight;
	}

	public void setByWeight(String byWeight) {
		this.byWeight = byWeight;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Both dueDate and birthDate must be set first. Example: a birth on the due date gives 280
	 * days, and a birth 14 days early gives 266, that is 38 weeks 0 days.
	 */
	public void analysisInfo() {
		// lastMenstrualDate = dueDate - 280 days
		Calendar ddCalendar = Calendar.getInstance();
		ddCalendar.setTime(dueDate);
		ddCalendar.add(Calendar.DAY_OF_YEAR, -280);
		this.lastMenstrualDate = ddCalendar.getTime();

		Calendar brCalendar = Calendar.getInstance();
		brCalendar.setTime(birthDate);
		// ddCalendar now holds the last menstrual date, so the signed count runs from it to the
		// birth; a birth before it would give a negative gestation.
		int br = getDaysBetween(ddCalendar, brCalendar);
		this.gestationBrith = br;
	}

	/**
	 * Counts whole calendar days by day-of-year, so the time of day is ignored. The earlier date
	 * is put first, then each year boundary adds the full length of the year being left. Example:
	 * day 365 of a 365-day year to day 1 of the next gives 1 - 365 + 365 = 1.
	 */
	public static int getAbsDaysBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) {
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) != y2) {
			// Cloned so that the loop's year steps do not move the caller's calendar.
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * Same count as getAbsDaysBetween, but negative when d1 is after d2.
	 */
	public static int getDaysBetween(Calendar d1, Calendar d2) {
		int abs = getAbsDaysBetween(d1, d2);
		if (d1.after(d2)) {
			abs = -abs * 1;
		}
		return abs;
	}

	/**
	 * Example: 266 days gives "38周 0/7出生"; under 7 days the week part is left out, as in "5/7出生".
	 */
	public String getWeekOfBirth() {
		int week = this.gestationBrith / 7;
		int day = this.gestationBrith % 7;
		StringBuffer sb = new StringBuffer();
		if (week > 0) {
			sb.append(week);
			sb.append("周 ");
		}
		sb.append(day);
		sb.append("/7出生");
		if (byWeight != null) {
			sb.append(" ");
			sb.append(byWeight);
		}
		return sb.toString();
	}

	/**
	 * Turns a day count of gestation into the table age index through getAge.
	 */
	public static int getFentonAge(int age) {
		int week = age / 7;
		int day = age % 7;
		return getAge(week, day);
	}

	/**
	 * Index 0 is week 22 day 0; example: 30 weeks 3 days gives 8 * 7 + 3 = 59.
	 */
	public static int getAge(int week, int day) {
		return (week - 22) * 7 + day;
	}

	/**
	 * 新生儿出生体重/胎龄符合率评价的判断标准
	 * SGA（Small for gestational age）：小于胎龄儿，指出生体重在同胎龄同性别平均体重的第10百分位以下的婴儿。
	 * AGA（Appropriate for gestational age）适于胎龄儿，指出生体重在同胎龄同性别平均体重的第10-90百分位间的婴儿。
	 * LGA（Large for gestational age）：大于胎龄儿，指出生体重在同胎龄同性别平均体重的第90百分位以上的婴儿。
	 * ·AGA:10%<P（体[身]重）＜90%
	 * ·SGA:P（体[身]重）＜10%
	 * ·LGA:P（体[身]重）＞90%
	 */
	public String getWeekOfBirthWithCountByWeight(float weight) {
		// A weight of zero or less skips classification and keeps any earlier byWeight.
		if (weight > 0) {
			// Weight is scaled by 1000 before it is compared with the table's 10th and 90th
			// values.
			weight = weight * 1000;
			int week = this.gestationBrith / 7;
			int day = this.gestationBrith % 7;
			int gone = getAge(week, day);
			FentonData fentonData = AppCore.getDao().getFentonDataDao()
					.findByGenderAndTypeAndAge(gender, TYPE_WEIGHT, gone);
			// Index 4 to 196 spans 22 weeks 4 days to 50 weeks 0 days; outside that span, or with
			// no table row, byWeight stays as it was. A weight exactly on a threshold counts as
			// AGA.
			if (fentonData != null && gone >= 4 && gone <= 196) {
				if (weight < fentonData.getHvalue10()) {
					byWeight = "SGA";
				} else if (weight > fentonData.getHvalue90()) {
					byWeight = "LGA";
				} else {
					byWeight = "AGA";
				}
			}
		}
		return getWeekOfBirth();
	}
	
	/**
	 * True when gestation at birth is below 105 days or at least 427 days, since only whole weeks
	 * under 15 or over 60 are tested.
	 */
	public boolean isErrorDueDate(){
		int week = this.gestationBrith / 7;
		return week<15||week>60?true:false;
	}
	
	/**
	 * Maps the stored class code to its description; any other code gives an empty string.
	 */
	public String getByWeightDesc() {
		return byWeight.equals("LGA") ? "（Large for gestational age）：大于胎龄儿，指出生体重在同胎龄同性别平均体重的第90百分位以上的婴儿。"
				: byWeight.equals("AGA") ? "（Appropriate for gestational age）适于胎龄儿，指出生体重在同胎龄同性别平均体重的第10-90百分位的婴儿。"
						: byWeight.equals("SGA") ? "SGA（Small for gestational age）：小于胎龄儿，指出生体重在同胎龄同性别平均体重的第10百分位以下的婴儿。"
								: "";
	}

	/**
	 * Same mapping, for a code passed in rather than the stored one.
	 */
	public static String getByWeightDesc(String bw) {
		return bw.equals("LGA") ? "（Large for gestational age）：大于胎龄儿，指出生体重在同胎龄同性别平均体重的第90百分位以上的婴儿。"
				: bw.equals("AGA") ? "（Appropriate for gestational age）适于胎龄儿，指出生体重在同胎龄同性别平均体重的第10-90百分位的婴儿。"
						: bw.equals("SGA") ? "SGA（Small for gestational age）：小于胎龄儿，指出生体重在同胎龄同性别平均体重的第10百分位以下的婴儿。"
								: "";
	}

	/**
	 * Approximates the standard normal cumulative probability below x with a polynomial in t and
	 * returns it as a percentage. For negative x it evaluates the upper tail at -x, using the
	 * curve's symmetry. Example: x = 0 gives t = 1, the polynomial sums to about 1.2533, and times
	 * 0.39894228 that is about 0.5, so the result is 50.
	 */
	public static double normsDist(double x) {
		double s = 1;
		double b1 = 0.31938153;
		double b2 = -0.356563782;
		double b3 = 1.781477937;
		double b4 = -1.821255978;
		double b5 = 1.330274429;
		double p = 0.2316419;
		double c = 0.39894228;
		if (x >= 0) {
			double t = (double) (1 / (1 + p * x));
			s = (double) (1 - c
					* Math.exp((double) (-x * x / 2))
					* t
					* (t * (t * (t * (t * b5 + b4) + b3) + b2) + b1));
			s = s * 100;
		} else {
			double t = (double) (1 / (1 - p * x));
			s = (double) (c * Math.exp((double) (-x * x / 2)) * t * (t
					* (t * (t * (t * b5 + b4) + b3) + b2) + b1));
			s = s * 100;
		}
		return s;
	}

	/**
	 * Rounds half up at the given number of decimals; the BigDecimal holds the exact binary value
	 * of the double, so 2.675, which is stored slightly below, becomes 2.67.
	 */
	public static double round(double value, int scale) {
		BigDecimal bigDecimal = new BigDecimal(value).setScale(scale,
				BigDecimal.ROUND_HALF_UP);
		double result = bigDecimal.doubleValue();
		return result;
	}

	/**
	 * Values below 1 or above 99 become "<1%" or ">99%"; the others are rounded half up to a whole
	 * number, so 49.5 gives "50%".
	 */
	public static String percentage(double d) {
		String s;
		if (d < 1) {
			s = "<1%";
		} else if (d > 99) {
			s = ">99%";
		} else {
			BigDecimal bigDecimal = new BigDecimal(d).setScale(0,
					BigDecimal.ROUND_HALF_UP);
			s = bigDecimal.intValue() + "%";
		}
		return s;
	}

	/**
	 * Here 1, 2 and 3 choose a chart, not the measurement constants above; any other value gives
	 * an empty string.
	 */
	public static String getChartDesc(int type) {
		return type == 1 ? "芬顿早产儿生长曲线图：数据来自2013版Fenton早产儿生长曲线图，用于跟踪监测早产儿体格发育，仅供参考，不能替代医生的诊断与治疗。"
				: type == 2 ? "WHO儿童生长曲线图：数据来自2006年世界卫生组织儿童生长发育标准，用于跟踪监测儿童体格发育，仅供参考，不能替代医生的诊断与治疗。"
						: type == 3 ? "中国九城市儿童生长曲线图：数据来自2005年中国九市七岁以下儿童体格发育调查。用于跟踪监测儿童体格发育，仅供参考，不能替代医生的诊断与治疗。"
								: "";
	}

	/**
	 * time is in epoch seconds; the result is midnight of that day in the default time zone.
	 */
	public static Date getShortDate(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time*1000);
		GregorianCalendar gregoriancalendar = new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		return gregoriancalendar.getTime();
	}
	/**
	 * Same truncation to midnight, for a Date.
	 */
	public static Date getShortDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		GregorianCalendar gregoriancalendar = new GregorianCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		return gregoriancalendar.getTime();
	}
	//获取易读的年龄标识
	public static String getRenderAge(long birthday){
		long now = DateUtil.dateToSeconds(new Date());
		return getRenderAge(birthday, now);
	}
	/**
	 * When birthday is not before now, the two values are swapped and correct is -1, so every
	 * number in the text is negative.
	 */
	public static String getRenderAge(long birthday,long now){
		if(birthday<now){
			return getRenderAge(birthday, now, 1);
		}else{
			return getRenderAge(now, birthday, -1);
		}			
	}
	/**
	 * start and end are epoch seconds, with start not later than end. The day count is the end day
	 * minus the start day. A negative count borrows one month and adds the start month's length. A
	 * count equal to the end month's length becomes a full month. Example: day 20 of a 30-day
	 * month to day 5 two months on gives -15, then 15 days and 1 month, so "1月15天".
	 */
	public static String getRenderAge(long start,long end,int correct){
		Calendar calS = Calendar.getInstance();
		calS.setTimeInMillis(start * 1000);
		
		int startY = calS.get(Calendar.YEAR);
		int startM = calS.get(Calendar.MONTH);
		int startD = calS.get(Calendar.DAY_OF_MONTH);		
		int startDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		calS.setTimeInMillis(end * 1000);
		
		int endY = calS.get(Calendar.YEAR);
		int endM = calS.get(Calendar.MONTH);
		int endD = calS.get(Calendar.DAY_OF_MONTH);
		int endDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		StringBuilder sBuilder = new StringBuilder();
		// The same calendar day on both sides is reported as "出生" before any arithmetic.
		if(startY == endY && startM ==endM && startD == endD){
			return "出生";
		}else{
			int lday = endD - startD;
			if(lday < 0){
				endM--;
				lday += startDayOfMonth;
			}
			if(lday == endDayOfMonth){
				endM++;
				lday = 0;
			}
			int mos = (endY - startY) * 12 + (endM - startM);
			int lyear = mos / 12;
			int lmonth = mos % 12;
			if (lyear > 0) {
				sBuilder.append(lyear*correct + "年");
			}
			if (lmonth > 0) {
				sBuilder.append(lmonth*correct + "月");
			}
			if (lday > 0) {
				sBuilder.append(lday*correct + "天");
			}
			return sBuilder.toString();
		}
	}
	public static int getMonths(long birthday){
		long now = DateUtil.dateToSeconds(new Date());
		return getMonths(birthday, now);
	}
	/**
	 * Same direction rule as getRenderAge: a future birthday gives a negative count.
	 */
	public static int getMonths(long birthday,long now){
		if(birthday<now){
			return getMonths(birthday, now, 1);
		}else{
			return getMonths(now, birthday, -1);
		}			
	}
	/**
	 * Uses the same month borrowing as getRenderAge but returns whole months only. Example: the
	 * "1月15天" case gives 1.
	 */
	public static int getMonths(long start,long end,int correct){
		Calendar calS = Calendar.getInstance();
		calS.setTimeInMillis(start * 1000);
		
		int startY = calS.get(Calendar.YEAR);
		int startM = calS.get(Calendar.MONTH);
		int startD = calS.get(Calendar.DAY_OF_MONTH);		
		int startDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		calS.setTimeInMillis(end * 1000);
		
		int endY = calS.get(Calendar.YEAR);
		int endM = calS.get(Calendar.MONTH);
		int endD = calS.get(Calendar.DAY_OF_MONTH);
		int endDayOfMonth = calS.getActualMaximum(Calendar.DAY_OF_MONTH);
		
			int lday = endD - startD;
			if(lday < 0){
				endM--;
				lday += startDayOfMonth;
			}
			if(lday == endDayOfMonth){
				endM++;
			}
			int mos = (endY - startY) * 12 + (endM - startM);
			int lyear = mos / 12;
			int lmonth = mos % 12;
			// For a non-negative month count this equals mos; years and months are recombined, not
			// rounded.
			return (lyear * 12 + lmonth) * correct;			
	}

}
