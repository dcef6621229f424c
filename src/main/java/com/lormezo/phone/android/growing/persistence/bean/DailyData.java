/*
 * Holds one day's growth measurements for a child (weight, height and head circumference) together
 * with every score derived from them. It moves that data to and from a database row and a
 * bar-separated string. The make* methods first read the child's dates through analysisInfo, then
 * look up reference rows by gender, measurement type (1 weight, 2 height, 3 head circumference, as
 * the three methods of each family use them) and age, and store z-scores and percentiles for the
 * Fenton, EWE and WHO tables; the LW variants look up by height instead of age. Each make* method
 * zeroes the outputs it owns before computing, so a missing measurement or table row leaves 0
 * rather than an older value. getGrowupReviewsAdvice only reads stored WHO or EWE percentiles, so
 * the matching make* methods or fromdb must have filled them first.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.tools.GrowTools;

import java.util.Calendar;
import java.util.Date;

/**
 * A mutable bean with no validation. It is filled by setters, fromdb or parseDataFromStr, and its
 * score fields mean something only after the matching make* call or a load from storage.
 */
public class DailyData {

    /**
     * Grams per ounce. makeFentonWeightData divides the grams left over after whole pounds by
     * this.
     */
    public static final float GRAMTOOZ = 28.349524f;//1盎司 ＝  28.349524克
    /**
     * Grams per pound, used only for the whole-pound part of the imperial weight split in
     * makeFentonWeightData.
     */
    public static final float GRAMTOLB = 453.59238f;//1磅 ＝ 453.59238克
    /**
     * Centimetres per inch. Height and head circumference are divided by it to fill their inch
     * fields.
     */
    public static final float CMTOIN = 2.54f;//1英寸 ＝ 2.54厘米

    /**
     * Row key read from cursor column 0. todb writes it only when it is positive, so a bean left
     * at 0 produces values with no id key.
     */
    private int     id;
    /**
     * Copied to and from the row unchanged; no calculation in this class reads or derives it.
     */
    private long    serverId;

    /**
     * Read from cursor column 28 and written after the head-circumference block in todb, following
     * the table's column order rather than the declaration order here.
     */
    private int     childId;
    // 数据分析时间
    private long    analysisiDate;
    // 孕龄
    private int     analysisAge; // 天
    // 出生日龄
    private int     ageInDays;
    // 新生儿龄
    private int     dayOfLife;
    // 校正日龄
    private int     ageInCorrDays;

    // 体重
    private float   weight;
    // 体重（磅） KG to Ibs 2.2046
    private int     weightlb;
    // 体重（盎司）
    private float   weightoz;
    // 芬顿公式 体重z值
    private double  fweightz;
    // 芬顿公式 体重百分位数值
    private double  fweightPer;
    // 芬顿公式 体重中位数
    private double  fweightWtm;
    // 芬顿公式 预期下周体重
    private double  weightExpWeekly;
    // 大小儿属性
    private String  byWeight;

    // 身高
    private float   height;
    // 身高 （英寸）
    private float   heightin;
    // 量身高方式
    private int     heightMode;
    // 芬顿公式  身高z值
    private double  fheightz;
    // 芬顿公式  身高 百分位数值
    private double  fheightPer;
    // 芬顿公式  身高 中位数
    private double  fheightWtm;
    // 芬顿公式 预期下周身高
    private double  heightExpWeekly;

    // 头围
    private float   hc;
    // 头围（英寸）
    private float   hcin;
    // 芬顿公式  头围z值
    private double  fhcz;
    // 芬顿公式  头围 百分位数值
    private double  fhcPer;
    // 芬顿公式  头围中位数
    private double  fhcWtm;
    // 芬顿公式 预期下周头围
    private double  hcExpWeekly;

    // Ewe 体重z值
    private double  eweightz;
    // Ewe 体重 百分位
    private double  eweightPer;
    // Ewe 身高z值
    private double  eheightz;

    // Ewe 身高 百分位
    private double  eheightPer;
    // Ewe 头围z值
    private double  ehcz;
    // Ewe 头围 百分位
    private double  ehcPer;
    // Ewe 长重z值
    private double  elwz;
    // Ewe 长重 百分位

    private double  elwPer;
    // Ewe 校正体重z值
    private double  ecweightz;
    // Ewe 校正体重 百分位

    private double  ecweightPer;
    // Ewe 校正身高z值
    private double  echeightz;
    // Ewe 校正身高 百分位

    private double  echeightPer;
    // Ewe 校正头围z值
    private double  echcz;
    // Ewe 校正头围 百分位

    private double  echcPer;
    // Who 体重z值
    private double  wweightz;
    // Who 体重 百分位
    private double  wweightPer;
    // Who 身高z值
    private double  wheightz;
    // Who 身高 百分位
    private double  wheightPer;
    // Who 头围z值
    private double  whcz;
    // Who 头围 百分位
    private double  whcPer;
    // Who 长重z值
    private double  wlwz;
    // Who 长重 百分位
    private double  wlwPer;
    // Who 校正体重z值
    private double  wcweightz;
    // Who 校正体重 百分位
    private double  wcweightPer;
    // Who 校正身高z值
    private double  wcheightz;
    // Who 校正身高 百分位
    private double  wcheightPer;
    // Who 校正头围z值
    private double  wchcz;
    // Who 校正头围 百分位
    private double  wchcPer;

    /**
     * Stays 0 until fromdb or setId gives it a value; todb depends on that to decide whether to
     * include the key.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * Returns the converted seconds value, which analysisInfo turns back into a date for every age
     * calculation.
     */
    public long getAnalysisiDate() {
        return analysisiDate;
    }

    /**
     * Unlike the other setters, this one converts its argument: the value goes through
     * GrowTools.getShortDate and is stored as the seconds returned by DateUtil.dateToSeconds, so
     * the getter returns the converted value rather than the argument itself. fromdb assigns the
     * field directly and skips this step.
     */
    public void setAnalysisiDate(long analysisiDate) {
        Date date = GrowTools.getShortDate(analysisiDate);
        this.analysisiDate = DateUtil.dateToSeconds(date);
    }

    /**
     * Day count from the last menstrual date, set by analysisInfo. The Fenton methods split it
     * into weeks and days to find their table age.
     */
    public int getAnalysisAge() {
        return analysisAge;
    }

    public void setAnalysisAge(int analysisAge) {
        this.analysisAge = analysisAge;
    }

    /**
     * Birth-based day count. The uncorrected EWE and WHO lookups use it as their age key.
     */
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

    /**
     * A negative value makes every corrected-age lookup, and the corrected section of the advice
     * text, be skipped.
     */
    public int getAgeInCorrDays() {
        return ageInCorrDays;
    }

    public void setAgeInCorrDays(int ageInCorrDays) {
        this.ageInCorrDays = ageInCorrDays;
    }

    /**
     * makeFentonWeightData multiplies this by 1000 before comparing it with Fenton rows and
     * splitting it into pounds, while the EWE and WHO passes use it unscaled.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Setting a measurement does not refresh its scores; call the matching make* method
     * afterwards.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Whole pounds only. The remainder is carried by weightoz, and both are recomputed from weight
     * by makeFentonWeightData.
     */
    public int getWeightlb() {
        return weightlb;
    }

    public void setWeightlb(int weightlb) {
        this.weightlb = weightlb;
    }

    public float getWeightoz() {
        return weightoz;
    }

    public void setWeightoz(float weightoz) {
        this.weightoz = weightoz;
    }

    /**
     * Stays 0 when weight is not positive, when the Fenton row is missing, or when the Fenton age
     * falls outside 4 to 196.
     */
    public double getFweightz() {
        return fweightz;
    }

    public void setFweightz(double fweightz) {
        this.fweightz = fweightz;
    }

    public double getFweightPer() {
        return fweightPer;
    }

    public void setFweightPer(double fweightPer) {
        this.fweightPer = fweightPer;
    }

    /**
     * The hvalue50 of the Fenton weight row at the current age. Any of the three Fenton methods
     * may overwrite it, and it is set to 0 when its row is absent.
     */
    public double getFweightWtm() {
        return fweightWtm;
    }

    public void setFweightWtm(double fweightWtm) {
        this.fweightWtm = fweightWtm;
    }

    /**
     * Projected value from the row at the Fenton age plus 7, with the current z-score held fixed;
     * 0 when that row is absent.
     */
    public double getWeightExpWeekly() {
        return weightExpWeekly;
    }

    public void setWeightExpWeekly(double weightExpWeekly) {
        this.weightExpWeekly = weightExpWeekly;
    }

    /**
     * Set to SGA, LGA or AGA by makeFentonWeightData only. That method never resets it, so it
     * keeps its previous value whenever no classification is made.
     */
    public String getByWeight() {
        return byWeight;
    }

    public void setByWeight(String byWeight) {
        this.byWeight = byWeight;
    }

    /**
     * Used in its stored unit by every height score; only heightin involves a conversion.
     */
    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeightin() {
        return heightin;
    }

    public void setHeightin(float heightin) {
        this.heightin = heightin;
    }

    /**
     * Carried through fromdb, todb and the string form only; no score calculation here reads it.
     */
    public int getHeightMode() {
        return heightMode;
    }

    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
    }

    public double getFheightz() {
        return fheightz;
    }

    public void setFheightz(double fheightz) {
        this.fheightz = fheightz;
    }

    public double getFheightPer() {
        return fheightPer;
    }

    public void setFheightPer(double fheightPer) {
        this.fheightPer = fheightPer;
    }

    public double getFheightWtm() {
        return fheightWtm;
    }

    public void setFheightWtm(double fheightWtm) {
        this.fheightWtm = fheightWtm;
    }

    public double getHeightExpWeekly() {
        return heightExpWeekly;
    }

    public void setHeightExpWeekly(double heightExpWeekly) {
        this.heightExpWeekly = heightExpWeekly;
    }

    /**
     * Head circumference in the same unit as height; the Fenton head method divides it by CMTOIN
     * to get hcin.
     */
    public float getHc() {
        return hc;
    }

    public void setHc(float hc) {
        this.hc = hc;
    }

    public float getHcin() {
        return hcin;
    }

    public void setHcin(float hcin) {
        this.hcin = hcin;
    }

    public double getFhcz() {
        return fhcz;
    }

    public void setFhcz(double fhcz) {
        this.fhcz = fhcz;
    }

    public double getFhcPer() {
        return fhcPer;
    }

    public void setFhcPer(double fhcPer) {
        this.fhcPer = fhcPer;
    }

    public double getFhcWtm() {
        return fhcWtm;
    }

    public void setFhcWtm(double fhcWtm) {
        this.fhcWtm = fhcWtm;
    }

    public double getHcExpWeekly() {
        return hcExpWeekly;
    }

    public void setHcExpWeekly(double hcExpWeekly) {
        this.hcExpWeekly = hcExpWeekly;
    }

    /**
     * Can go beyond ±3 because of the linear extension makeEweWeightData applies outside the SD3
     * curves.
     */
    public double getEweightz() {
        return eweightz;
    }

    public void setEweightz(double eweightz) {
        this.eweightz = eweightz;
    }

    /**
     * On a 0 to 100 scale, taken from the Normsdist table; stays 0 when no table row matches.
     */
    public double getEweightPer() {
        return eweightPer;
    }

    public void setEweightPer(double eweightPer) {
        this.eweightPer = eweightPer;
    }

    public double getEheightz() {
        return eheightz;
    }

    public void setEheightz(double eheightz) {
        this.eheightz = eheightz;
    }

    public double getEheightPer() {
        return eheightPer;
    }

    public void setEheightPer(double eheightPer) {
        this.eheightPer = eheightPer;
    }

    public double getEhcz() {
        return ehcz;
    }

    public void setEhcz(double ehcz) {
        this.ehcz = ehcz;
    }

    public double getEhcPer() {
        return ehcPer;
    }

    public void setEhcPer(double ehcPer) {
        this.ehcPer = ehcPer;
    }

    /**
     * Weight-for-height score. It does not depend on age, so there is no corrected-age
     * counterpart.
     */
    public double getElwz() {
        return elwz;
    }

    public void setElwz(double elwz) {
        this.elwz = elwz;
    }

    public double getElwPer() {
        return elwPer;
    }

    public void setElwPer(double elwPer) {
        this.elwPer = elwPer;
    }

    /**
     * Corrected-age score. It stays 0 for children whose isPreterm() is false and when
     * ageInCorrDays is negative.
     */
    public double getEcweightz() {
        return ecweightz;
    }

    public void setEcweightz(double ecweightz) {
        this.ecweightz = ecweightz;
    }

    public double getEcweightPer() {
        return ecweightPer;
    }

    public void setEcweightPer(double ecweightPer) {
        this.ecweightPer = ecweightPer;
    }

    public double getEcheightz() {
        return echeightz;
    }

    public void setEcheightz(double echeightz) {
        this.echeightz = echeightz;
    }

    public double getEcheightPer() {
        return echeightPer;
    }

    public void setEcheightPer(double echeightPer) {
        this.echeightPer = echeightPer;
    }

    public double getEchcz() {
        return echcz;
    }

    public void setEchcz(double echcz) {
        this.echcz = echcz;
    }

    public double getEchcPer() {
        return echcPer;
    }

    public void setEchcPer(double echcPer) {
        this.echcPer = echcPer;
    }

    public double getWweightz() {
        return wweightz;
    }

    public void setWweightz(double wweightz) {
        this.wweightz = wweightz;
    }

    public double getWweightPer() {
        return wweightPer;
    }

    public void setWweightPer(double wweightPer) {
        this.wweightPer = wweightPer;
    }

    public double getWheightz() {
        return wheightz;
    }

    public void setWheightz(double wheightz) {
        this.wheightz = wheightz;
    }

    public double getWheightPer() {
        return wheightPer;
    }

    public void setWheightPer(double wheightPer) {
        this.wheightPer = wheightPer;
    }

    public double getWhcz() {
        return whcz;
    }

    public void setWhcz(double whcz) {
        this.whcz = whcz;
    }

    public double getWhcPer() {
        return whcPer;
    }

    public void setWhcPer(double whcPer) {
        this.whcPer = whcPer;
    }

    public double getWlwz() {
        return wlwz;
    }

    public void setWlwz(double wlwz) {
        this.wlwz = wlwz;
    }

    public double getWlwPer() {
        return wlwPer;
    }

    public void setWlwPer(double wlwPer) {
        this.wlwPer = wlwPer;
    }

    public double getWcweightz() {
        return wcweightz;
    }

    public void setWcweightz(double wcweightz) {
        this.wcweightz = wcweightz;
    }

    public double getWcweightPer() {
        return wcweightPer;
    }

    public void setWcweightPer(double wcweightPer) {
        this.wcweightPer = wcweightPer;
    }

    public double getWcheightz() {
        return wcheightz;
    }

    public void setWcheightz(double wcheightz) {
        this.wcheightz = wcheightz;
    }

    public double getWcheightPer() {
        return wcheightPer;
    }

    public void setWcheightPer(double wcheightPer) {
        this.wcheightPer = wcheightPer;
    }

    public double getWchcz() {
        return wchcz;
    }

    public void setWchcz(double wchcz) {
        this.wchcz = wchcz;
    }

    public double getWchcPer() {
        return wchcPer;
    }

    public void setWchcPer(double wchcPer) {
        this.wchcPer = wchcPer;
    }

    /**
     * Fills every field from a cursor row by position, so the query must return columns in exactly
     * this order: id, serverId, analysisiDate, the four ages, the weight block, the height block,
     * the head block, childId, then the EWE and WHO blocks. Reordering the table's columns or the
     * select list moves values into the wrong fields without any error. Values are taken as
     * stored, with no recalculation.
     */
    public final void fromdb(Cursor cursor) {
        id = cursor.getInt(0);
        serverId = cursor.getLong(1);
        // Assigned directly, so the conversion done in setAnalysisiDate is not applied on load.
        analysisiDate = cursor.getLong(2);
        analysisAge = cursor.getInt(3);
        ageInDays = cursor.getInt(4);
        dayOfLife = cursor.getInt(5);
        ageInCorrDays = cursor.getInt(6);
        weight = cursor.getFloat(7);
        weightlb = cursor.getInt(8);
        weightoz = cursor.getFloat(9);
        fweightz = cursor.getDouble(10);
        fweightPer = cursor.getDouble(11);
        fweightWtm = cursor.getDouble(12);
        weightExpWeekly = cursor.getDouble(13);
        // byWeight is the only text column; all the other columns are read as numbers.
        byWeight = cursor.getString(14);
        height = cursor.getFloat(15);
        heightin = cursor.getFloat(16);
        heightMode = cursor.getInt(17);
        fheightz = cursor.getDouble(18);
        fheightPer = cursor.getDouble(19);
        fheightWtm = cursor.getDouble(20);
        heightExpWeekly = cursor.getDouble(21);
        hc = cursor.getFloat(22);
        hcin = cursor.getFloat(23);
        fhcz = cursor.getDouble(24);
        fhcPer = cursor.getDouble(25);
        fhcWtm = cursor.getDouble(26);
        hcExpWeekly = cursor.getDouble(27);
        // childId sits at position 28, after the head-circumference block, not beside serverId
        // where it is declared.
        childId = cursor.getInt(28);
        eweightz = cursor.getDouble(29);
        eweightPer = cursor.getDouble(30);
        eheightz = cursor.getDouble(31);
        eheightPer = cursor.getDouble(32);
        ehcz = cursor.getDouble(33);
        ehcPer = cursor.getDouble(34);
        elwz = cursor.getDouble(35);
        elwPer = cursor.getDouble(36);
        ecweightz = cursor.getDouble(37);
        ecweightPer = cursor.getDouble(38);
        echeightz = cursor.getDouble(39);
        echeightPer = cursor.getDouble(40);
        echcz = cursor.getDouble(41);
        echcPer = cursor.getDouble(42);
        wweightz = cursor.getDouble(43);
        wweightPer = cursor.getDouble(44);
        wheightz = cursor.getDouble(45);
        wheightPer = cursor.getDouble(46);
        whcz = cursor.getDouble(47);
        whcPer = cursor.getDouble(48);
        wlwz = cursor.getDouble(49);
        wlwPer = cursor.getDouble(50);
        wcweightz = cursor.getDouble(51);
        wcweightPer = cursor.getDouble(52);
        wcheightz = cursor.getDouble(53);
        wcheightPer = cursor.getDouble(54);
        wchcz = cursor.getDouble(55);
        wchcPer = cursor.getDouble(56);
    }

    /**
     * Builds values keyed by column name in the same order fromdb reads them, except that id comes
     * last and only when it is set. The keys must match the table's column names exactly,
     * including the spelling analysisiDate.
     */
    public final ContentValues todb() {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("serverId", serverId);
        contentvalues.put("analysisiDate", analysisiDate);
        contentvalues.put("analysisAge", analysisAge);
        contentvalues.put("ageInDays", ageInDays);
        contentvalues.put("dayOfLife", dayOfLife);
        contentvalues.put("ageInCorrDays", ageInCorrDays);
        // Float and double fields are boxed explicitly, while ints go through the autoboxing put
        // overloads; either way a numeric value is stored under each key.
        contentvalues.put("weight", Float.valueOf(weight));
        contentvalues.put("weightlb", weightlb);
        contentvalues.put("weightoz", Float.valueOf(weightoz));
        contentvalues.put("fweightz", Double.valueOf(fweightz));
        contentvalues.put("fweightPer", Double.valueOf(fweightPer));
        contentvalues.put("fweightWtm", Double.valueOf(fweightWtm));
        contentvalues.put("weightExpWeekly", Double.valueOf(weightExpWeekly));
        contentvalues.put("byWeight", byWeight);
        contentvalues.put("height", Float.valueOf(height));
        contentvalues.put("heightin", Float.valueOf(heightin));
        contentvalues.put("heightMode", Integer.valueOf(heightMode));
        contentvalues.put("fheightz", Double.valueOf(fheightz));
        contentvalues.put("fheightPer", Double.valueOf(fheightPer));
        contentvalues.put("fheightWtm", Double.valueOf(fheightWtm));
        contentvalues.put("heightExpWeekly", Double.valueOf(heightExpWeekly));
        contentvalues.put("hc", Float.valueOf(hc));
        contentvalues.put("hcin", Float.valueOf(hcin));
        contentvalues.put("fhcz", Double.valueOf(fhcz));
        contentvalues.put("fhcPer", Double.valueOf(fhcPer));
        contentvalues.put("fhcWtm", Double.valueOf(fhcWtm));
        contentvalues.put("hcExpWeekly", Double.valueOf(hcExpWeekly));
        contentvalues.put("childId", childId);
        contentvalues.put("eweightz", Double.valueOf(eweightz));
        contentvalues.put("eweightPer", Double.valueOf(eweightPer));
        contentvalues.put("eheightz", Double.valueOf(eheightz));
        contentvalues.put("eheightPer", Double.valueOf(eheightPer));
        contentvalues.put("ehcz", Double.valueOf(ehcz));
        contentvalues.put("ehcPer", Double.valueOf(ehcPer));
        contentvalues.put("elwz", Double.valueOf(elwz));
        contentvalues.put("elwPer", Double.valueOf(elwPer));
        contentvalues.put("ecweightz", Double.valueOf(ecweightz));
        contentvalues.put("ecweightPer", Double.valueOf(ecweightPer));
        contentvalues.put("echeightz", Double.valueOf(echeightz));
        contentvalues.put("echeightPer", Double.valueOf(echeightPer));
        contentvalues.put("echcz", Double.valueOf(echcz));
        contentvalues.put("echcPer", Double.valueOf(echcPer));
        contentvalues.put("wweightz", Double.valueOf(wweightz));
        contentvalues.put("wweightPer", Double.valueOf(wweightPer));
        contentvalues.put("wheightz", Double.valueOf(wheightz));
        contentvalues.put("wheightPer", Double.valueOf(wheightPer));
        contentvalues.put("whcz", Double.valueOf(whcz));
        contentvalues.put("whcPer", Double.valueOf(whcPer));
        contentvalues.put("wlwz", Double.valueOf(wlwz));
        contentvalues.put("wlwPer", Double.valueOf(wlwPer));
        contentvalues.put("wcweightz", Double.valueOf(wcweightz));
        contentvalues.put("wcweightPer", Double.valueOf(wcweightPer));
        contentvalues.put("wcheightz", Double.valueOf(wcheightz));
        contentvalues.put("wcheightPer", Double.valueOf(wcheightPer));
        contentvalues.put("wchcz", Double.valueOf(wchcz));
        contentvalues.put("wchcPer", Double.valueOf(wchcPer));
        // Only a positive id is added, so a bean whose id is still 0 yields values without an id
        // key, while a bean loaded by fromdb keeps its key.
        if (id > 0) {
            contentvalues.put("id", id);
        }
        return contentvalues;
    }

    /**
     * Reverses makeStrFromData: token i (counting from 1) is parsed into the field written at
     * position i, for up to 49 tokens. Only the measurement and score fields plus ageInCorrDays
     * and heightMode are covered; id, serverId, childId, analysisiDate, byWeight and the other
     * ages are left alone. A shorter string updates only its leading fields, and tokens past 49
     * fall to default and are ignored. An empty or non-numeric token throws NumberFormatException
     * partway through, leaving the earlier fields already changed.
     */
    public void parseDataFromStr(String measureStr) {
        // The bar is escaped because split takes a regular expression, where a bare | is
        // alternation. String.split also drops trailing empty tokens, so the loop never sees them.
        String[] datas = measureStr.split("\\|");
        // Counting from 1 keeps the case labels equal to token positions, and datas[i-1] converts
        // back to the array index. Example: "3.5|7|11.46" sets weight 3.5, weightlb 7 and weightoz
        // 11.46, then stops.
        for (int i = 1; i <= datas.length; i++) {
            String str = datas[i-1];
            switch (i) {
            case 1:
                this.setWeight(Float.parseFloat(str));
                break;
            case 2:
                // weightlb needs an integer token; a value such as "7.0" makes Integer.parseInt
                // throw.
                this.setWeightlb(Integer.parseInt(str));
                break;
            case 3:
                this.setWeightoz(Float.parseFloat(str));
                break;
            case 4:
                this.setFweightz(Double.parseDouble(str));
                break;
            case 5:
                this.setFweightPer(Double.parseDouble(str));
                break;
            case 6:
                this.setFweightWtm(Double.parseDouble(str));
                break;
            case 7:
                this.setWeightExpWeekly(Double.parseDouble(str));
                break;
            case 8:
                this.setHeight(Float.parseFloat(str));
                break;
            case 9:
                this.setHeightin(Float.parseFloat(str));
                break;
            case 10:
                this.setFheightz(Double.parseDouble(str));
                break;
            case 11:
                this.setFheightPer(Double.parseDouble(str));
                break;
            case 12:
                this.setFheightWtm(Double.parseDouble(str));
                break;
            case 13:
                this.setHeightExpWeekly(Double.parseDouble(str));
                break;
            case 14:
                this.setHc(Float.parseFloat(str));
                break;
            case 15:
                this.setHcin(Float.parseFloat(str));
                break;
            case 16:
                this.setFhcz(Double.parseDouble(str));
                break;
            case 17:
                this.setFhcPer(Double.parseDouble(str));
                break;
            case 18:
                this.setFhcWtm(Double.parseDouble(str));
                break;
            case 19:
                this.setHcExpWeekly(Double.parseDouble(str));
                break;
            case 20:
                this.setEweightz(Double.parseDouble(str));
                break;
            case 21:
                this.setEweightPer(Double.parseDouble(str));
                break;
            case 22:
                this.setEheightz(Double.parseDouble(str));
                break;
            case 23:
                this.setEheightPer(Double.parseDouble(str));
                break;
            case 24:
                this.setEhcz(Double.parseDouble(str));
                break;
            case 25:
                this.setEhcPer(Double.parseDouble(str));
                break;
            case 26:
                this.setElwz(Double.parseDouble(str));
                break;
            case 27:
                this.setElwPer(Double.parseDouble(str));
                break;
            case 28:
                this.setEcweightz(Double.parseDouble(str));
                break;
            case 29:
                this.setEcweightPer(Double.parseDouble(str));
                break;
            case 30:
                this.setEcheightz(Double.parseDouble(str));
                break;
            case 31:
                this.setEcheightPer(Double.parseDouble(str));
                break;
            case 32:
                this.setEchcz(Double.parseDouble(str));
                break;
            case 33:
                this.setEchcPer(Double.parseDouble(str));
                break;
            case 34:
                this.setWweightz(Double.parseDouble(str));
                break;
            case 35:
                this.setWweightPer(Double.parseDouble(str));
                break;
            case 36:
                this.setWheightz(Double.parseDouble(str));
                break;
            case 37:
                this.setWheightPer(Double.parseDouble(str));
                break;
            case 38:
                this.setWhcz(Double.parseDouble(str));
                break;
            case 39:
                this.setWhcPer(Double.parseDouble(str));
                break;
            case 40:
                this.setWlwz(Double.parseDouble(str));
                break;
            case 41:
                this.setWlwPer(Double.parseDouble(str));
                break;
            case 42:
                this.setWcweightz(Double.parseDouble(str));
                break;
            case 43:
                this.setWcweightPer(Double.parseDouble(str));
                break;
            case 44:
                this.setWcheightz(Double.parseDouble(str));
                break;
            case 45:
                this.setWcheightPer(Double.parseDouble(str));
                break;
            case 46:
                this.setWchcz(Double.parseDouble(str));
                break;
            case 47:
                this.setWchcPer(Double.parseDouble(str));
                break;
            // Positions 48 and 49 are the only values here that are not measurements or scores. A
            // 47-token string therefore leaves ageInCorrDays and heightMode unchanged.
            case 48:
                this.setAgeInCorrDays(Integer.parseInt(str));
                break;
            case 49:
                this.setHeightMode(Integer.parseInt(str));
                break;
            default:
                // do nothing.
                break;
            }
        }
    }

    /**
     * Writes 49 values joined by '|' in the order parseDataFromStr expects. The last value has no
     * trailing bar, so splitting gives exactly 49 tokens. Numbers use Java's default string
     * conversion, so a weight of 3.5f becomes "3.5" and a zero double becomes "0.0", and both
     * parse back to the same values. Adding a field means appending it here and adding a case at
     * the same position in the parser.
     */
    public String makeStrFromData() {
        StringBuffer tempStr = new StringBuffer();
        tempStr.append(weight + "|");
        tempStr.append(weightlb + "|");
        tempStr.append(weightoz + "|");
        tempStr.append(fweightz + "|");
        tempStr.append(fweightPer + "|");
        tempStr.append(fweightWtm + "|");
        tempStr.append(weightExpWeekly + "|");
        tempStr.append(height + "|");
        tempStr.append(heightin + "|");
        tempStr.append(fheightz + "|");
        tempStr.append(fheightPer + "|");
        tempStr.append(fheightWtm + "|");
        tempStr.append(heightExpWeekly + "|");
        tempStr.append(hc + "|");
        tempStr.append(hcin + "|");
        tempStr.append(fhcz + "|");
        tempStr.append(fhcPer + "|");
        tempStr.append(fhcWtm + "|");
        tempStr.append(hcExpWeekly + "|");
        tempStr.append(eweightz + "|");
        tempStr.append(eweightPer + "|");
        tempStr.append(eheightz + "|");
        tempStr.append(eheightPer + "|");
        tempStr.append(ehcz + "|");
        tempStr.append(ehcPer + "|");
        tempStr.append(elwz + "|");
        tempStr.append(elwPer + "|");
        tempStr.append(ecweightz + "|");
        tempStr.append(ecweightPer + "|");
        tempStr.append(echeightz + "|");
        tempStr.append(echeightPer + "|");
        tempStr.append(echcz + "|");
        tempStr.append(echcPer + "|");
        tempStr.append(wweightz + "|");
        tempStr.append(wweightPer + "|");
        tempStr.append(wheightz + "|");
        tempStr.append(wheightPer + "|");
        tempStr.append(whcz + "|");
        tempStr.append(whcPer + "|");
        tempStr.append(wlwz + "|");
        tempStr.append(wlwPer + "|");
        tempStr.append(wcweightz + "|");
        tempStr.append(wcweightPer + "|");
        tempStr.append(wcheightz + "|");
        tempStr.append(wcheightPer + "|");
        tempStr.append(wchcz + "|");
        tempStr.append(wchcPer + "|");
        // ageInCorrDays and heightMode follow all the score blocks. They must stay at positions 48
        // and 49 to match the parser.
        tempStr.append(ageInCorrDays + "|");
        tempStr.append(heightMode + "");
        return tempStr.toString();
    }

    /**
     * Recomputes the four age fields from the child's last menstrual date, birth date and due
     * date, all held as seconds, against this record's analysisiDate. Each day count comes from
     * GrowTools.getDaysBetween, called with the reference date first and the analysis date second.
     * Every age-based make* method calls this first, so a change to analysisiDate or to the
     * child's dates takes effect at the next make* call.
     */
    public void analysisInfo(Child child) {
        Calendar lmpTime = Calendar.getInstance();
        lmpTime.setTime(DateUtil.secondsToDate(child.getLastMenstrualDate()));
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(DateUtil.secondsToDate(child.getBirthDate()));
        Calendar analyTime = Calendar.getInstance();
        analyTime.setTime(DateUtil.secondsToDate(analysisiDate));

        // analysisAge counts from the last menstrual date and drives the Fenton age. ageInDays
        // counts from birth and is the key for the uncorrected EWE and WHO rows.
        analysisAge = GrowTools.getDaysBetween(lmpTime, analyTime);
        ageInDays = GrowTools.getDaysBetween(birthday, analyTime);
        // dayOfLife is always one more than ageInDays, so it is 1 when ageInDays is 0.
        dayOfLife = ageInDays + 1;

        Calendar dueTime = Calendar.getInstance();
        dueTime.setTime(DateUtil.secondsToDate(child.getDueDate()));
        // ageInCorrDays counts from the due date and selects the corrected-age rows. The make*
        // methods skip the corrected scores when it is negative.
        ageInCorrDays = GrowTools.getDaysBetween(dueTime, analyTime);

    }

    /**
     * Runs the weight, height and head passes in that order. Each pass rewrites all three medians,
     * so afterwards the medians come from the last pass whose measurement was positive and whose
     * own row was found.
     */
    public void makeFentonData(Child child) {
        makeFentonWeightData(child);
        makeFentonHeightData(child);
        makeFentonHcData(child);
    }

    /**
     * Scores weight on the Fenton type 1 table at the age GrowTools.getAge builds from
     * analysisAge. It first resets the pound/ounce split, z-score, percentile and expected weekly
     * weight to zero. For a positive weight it then converts to grams, fills the imperial split,
     * classifies the size, computes the LMS z-score, refreshes all three medians and projects next
     * week's weight. When the row for the current age is missing, only the imperial split changes.
     */
    public void makeFentonWeightData(Child child) {
        analysisInfo(child);

        weightExpWeekly = 0.0;
        weightlb = 0;
        weightoz = 0.0f;

        this.fweightPer = 0.0;
        this.fweightz = 0.0;

        if (weight > 0f) {
            // Weight is scaled by 1000 because it is compared directly with the Fenton row values
            // and divided by the row's M value in grams.
            float gweight = weight * 1000;
            // Truncates to whole pounds, and the remaining grams become ounces. Example: 3.5 gives
            // 3500 g; 3500 / 453.59238 = 7.72, so weightlb is 7, and (3500 - 3175.15) / 28.349524
            // = 11.46 oz.
            weightlb = (int) (gweight / GRAMTOLB);
            weightoz = (gweight - weightlb * GRAMTOLB) / GRAMTOOZ;

            // analysisAge is split into whole weeks and leftover days before being passed to
            // GrowTools.getAge; for example, 200 days gives 28 weeks and 4 days.
            int weeks = analysisAge / 7;
            int days = analysisAge % 7;
            int fentonage = GrowTools.getAge(weeks, days);
            FentonData fentonData = AppCore.getDao().getFentonDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    1, fentonage);
            if (fentonData != null) {
                // The size class and z-score are computed only for a Fenton age of 4 to 196
                // inclusive. Outside that range fweightz stays 0 and byWeight is not touched, but
                // the median and percentile below are still written.
                if (fentonage >= 4 && fentonage <= 196 && weight != 0) {
                    // Below the row's hvalue10 is SGA and above hvalue90 is LGA. Everything in
                    // between, including both boundary values, is AGA.
                    if (gweight < fentonData.getHvalue10()) {
                        byWeight = "SGA";
                    } else if (gweight > fentonData.getHvalue90()) {
                        byWeight = "LGA";
                    } else {
                        byWeight = "AGA";
                    }
                    // LMS z-score: ((X / M)^L - 1) / (L * S). Example: 3300 g with M 3000, L 1 and
                    // S 0.1 gives (1.1 - 1) / 0.1 = 1.0.
                    fweightz = (Math.pow(
                            gweight / fentonData.getMvalue(),
                            fentonData.getLvalue()) - 1)
                            / (fentonData.getLvalue() * fentonData.getSvalue());
                }
                fweightWtm = fentonData.getHvalue50();
                // The percentile comes from GrowTools.normsDist of fweightz, whether the z-score
                // was computed or left at 0 because the age was out of range.
                fweightPer = GrowTools.normsDist(fweightz);

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        2, fentonage);
                // Each Fenton method also refreshes the other two medians at the same age, so the
                // three medians always refer to one age whichever method ran last (0 with no row).
                fheightWtm = fentonData == null ? 0 : fentonData.getHvalue50();

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        3, fentonage);
                fhcWtm = fentonData == null ? 0 : fentonData.getHvalue50();

                // The row at the Fenton age plus 7 gives next week's curve. With the current
                // z-score held fixed, the inverse LMS formula X = M * (1 + L*S*z)^(1/L) gives the
                // expected weight. Example: z 1.0 with L 1, S 0.1 and M 3200 gives 3200 * 1.1 =
                // 3520 g. Without that row, weightExpWeekly stays 0.
                fentonData = AppCore
                        .getDao()
                        .getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                                1, (fentonage + 7));
                if (fentonData != null) {
                    double x = fweightz * (fentonData.getLvalue() * fentonData.getSvalue()) + 1;
                    x = Math.pow(x, (1.0 / fentonData.getLvalue()))
                            * fentonData.getMvalue();
                    weightExpWeekly = x;
                }
            }
        }
    }

    /**
     * Follows the same steps as the weight method on the type 2 table, but the height is used as
     * stored with no scaling, and there is no size class. It resets heightin, the z-score, the
     * percentile and the expected weekly height, and does nothing more when height is not
     * positive.
     */
    public void makeFentonHeightData(Child child) {
        analysisInfo(child);

        heightExpWeekly = 0.0;
        heightin = 0.0f;

        this.fheightPer = 0.0;
        this.fheightz = 0.0;

        if (height > 0f) {
            // Example: 50 / 2.54 = 19.69, so a height of 50 stores a heightin of about 19.69.
            heightin = height / CMTOIN;

            int weeks = analysisAge / 7;
            int days = analysisAge % 7;
            int fentonage = GrowTools.getAge(weeks, days);
            FentonData fentonData = AppCore.getDao().getFentonDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    2, fentonage);
            if (fentonData != null) {
                // The height z-score range starts at a Fenton age of 11, not the 4 used for
                // weight; below it fheightz stays 0.
                if (fentonage >= 11 && fentonage <= 196 && height != 0) {
                    fheightz = (Math.pow(height / fentonData.getMvalue(),
                            fentonData.getLvalue()) - 1)
                            / (fentonData.getLvalue() * fentonData.getSvalue());
                }
                // This method's own median is written only when its row exists, while the two
                // other medians below fall back to 0 when their rows are absent.
                fheightWtm = fentonData.getHvalue50();
                fheightPer = GrowTools.normsDist(fheightz);

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        1, fentonage);
                double x = fentonData == null ? 0 : fentonData.getHvalue50();
                fweightWtm = x;

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        3, fentonage);
                x = fentonData == null ? 0 : fentonData.getHvalue50();
                fhcWtm = x;

                // Projects next week's height from the type 2 row at the Fenton age plus 7,
                // holding fheightz fixed; heightExpWeekly stays 0 when that row is absent.
                fentonData = AppCore
                        .getDao()
                        .getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                                2, (fentonage + 7));
                if (fentonData != null) {
                    x = fheightz * (fentonData.getLvalue() * fentonData.getSvalue()) + 1;
                    x = Math.pow(x, (1.0 / fentonData.getLvalue()))
                            * fentonData.getMvalue();
                    heightExpWeekly = x;
                }
            }
        }
    }

    /**
     * Head-circumference counterpart on table type 3. It uses the same 11 to 196 z-score range as
     * height and derives hcin from hc.
     */
    public void makeFentonHcData(Child child) {
        analysisInfo(child);

        hcExpWeekly = 0.0;
        hcin = 0.0f;

        this.fhcPer = 0.0;
        this.fhcz = 0.0;

        if (hc > 0f) {
            hcin = hc / CMTOIN;

            int weeks = analysisAge / 7;
            int days = analysisAge % 7;
            int fentonage = GrowTools.getAge(weeks, days);
            FentonData fentonData = AppCore.getDao().getFentonDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    3, fentonage);
            if (fentonData != null) {
                if (fentonage >= 11 && fentonage <= 196 && hc != 0) {
                    fhcz = (Math.pow(hc / fentonData.getMvalue(),
                            fentonData.getLvalue()) - 1)
                            / (fentonData.getLvalue() * fentonData.getSvalue());
                }
                // fhcWtm comes from this method's own row, and the weight and height medians
                // follow from their own rows at the same age.
                fhcWtm = fentonData.getHvalue50();
                fhcPer = GrowTools.normsDist(fhcz);

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        1, fentonage);
                double x = fentonData == null ? 0 : fentonData.getHvalue50();
                fweightWtm = x;

                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        2, fentonage);
                x = fentonData == null ? 0 : fentonData.getHvalue50();
                fheightWtm = x;

                // Expected head circumference at the Fenton age plus 7, with fhcz held fixed,
                // using the same inverse LMS formula as the weight projection.
                fentonData = AppCore.getDao().getFentonDataDao()
                        .findByGenderAndTypeAndAge(child.getGender(),
                        3, (fentonage + 7));
                if (fentonData != null) {
                    x = fhcz * (fentonData.getLvalue() * fentonData.getSvalue()) + 1;
                    x = Math.pow(x, (1.0 / fentonData.getLvalue())) * fentonData.getMvalue();
                    hcExpWeekly = x;
                }
            }
        }
    }

    /**
     * Fills all four EWE score groups. The first three each call analysisInfo, and makeEweLWData
     * reads only weight, height and gender, so the call order does not change the results.
     */
    public void makeEweData(Child child) {
        makeEweWeightData(child);
        makeEweHeightData(child);
        makeEweHcData(child);
        makeEweLWData(child);
    }

    /**
     * Scores weight against the EWE type 1 table up to twice. The first score uses ageInDays for
     * the birth-age result. For preterm children with a non-negative corrected age, a second score
     * uses ageInCorrDays. All four outputs are zeroed first, so a non-positive weight, a missing
     * row or a missing Normsdist match leaves 0. Weight is used unscaled here, unlike the gram
     * scaling in the Fenton pass.
     */
    public void makeEweWeightData(Child child) {
        analysisInfo(child);

        eweightz = 0.0;
        eweightPer = 0.0;
        ecweightz = 0.0;
        ecweightPer = 0.0;

        double z = 0;
        if (weight > 0f) {
            EweData eweData = AppCore.getDao().getEweDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    1, ageInDays);
            if (eweData != null) {
                // Between the SDn3 and SD3 curves the LMS formula applies. Beyond them the score
                // is extended linearly, using the width of the outermost SD band as one unit.
                // Example: SD3 5.0, SD2 4.5 and weight 5.25 give 3 + 0.25 / 0.5 = 3.5.
                if (weight > eweData.getSd3()) {
                    eweightz = 3.0 + (weight * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                } else if (weight < eweData.getSdn3()) {
                    // Mirror case below the SDn3 curve: SDn3 2.0, SDn2 2.3 and weight 1.85 give -3
                    // - 0.15 / 0.3 = -3.5.
                    eweightz = -3.0 - (eweData.getSdn3() - weight * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                } else {
                    eweightz = (Math.pow(weight / eweData.getMvalue(), eweData.getLvalue()) - 1)
                            / (eweData.getLvalue() * eweData.getSvalue());
                }

                // The lookup key is |z| rounded to two decimals and capped at 3.09, so every |z|
                // of 3.09 or more shares one row. For example, z -1.234 looks up 1.23 and z 4.2
                // looks up 3.09.
                z = 3.09;
                if (Math.abs(eweightz) < 3.09) {
                    z = GrowTools.round(Math.abs(eweightz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                // The table is keyed by the absolute value. A positive z uses fvalue directly, and
                // a zero or negative z uses its complement; both are scaled to 0 to 100. Example:
                // z -1.0 with a row fvalue of 0.8413 gives 15.87. When no row matches, the
                // percentile stays 0.
                if (normsdist != null) {
                    if (eweightz > 0) {
                        eweightPer = normsdist.getFvalue() * 100.0;
                    } else {
                        eweightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            // The corrected score compares the same weight with the row at the corrected age. It
            // runs even when the birth-age row was missing, because the lookup variable is simply
            // reassigned.
            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    eweData = AppCore
                            .getDao()
                            .getEweDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            1, ageInCorrDays);
                    if (eweData != null) {
                        if (weight > eweData.getSd3()) {
                            ecweightz = 3.0 + (weight * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                        } else if (weight < eweData.getSdn3()) {
                            ecweightz = -3.0 - (eweData.getSdn3() - weight * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                        } else {
                            ecweightz = (Math.pow(weight / eweData.getMvalue(), eweData.getLvalue()) - 1)
                                    / (eweData.getLvalue() * eweData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(ecweightz) < 3.09) {
                            z = GrowTools.round(Math.abs(ecweightz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (ecweightz > 0) {
                                ecweightPer = normsdist.getFvalue() * 100.0;
                            } else {
                                ecweightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Height counterpart of makeEweWeightData on table type 2, with the same linear extension
     * beyond ±3 SD, rounded |z| lookup and corrected-age pass; height is used as stored.
     */
    public void makeEweHeightData(Child child) {
        analysisInfo(child);

        eheightz = 0.0;
        eheightPer = 0.0;
        echeightz = 0.0;
        echeightPer = 0.0;

        double z = 0;
        if (height > 0f) {
            EweData eweData = AppCore.getDao().getEweDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    2, ageInDays);
            if (eweData != null) {
                if (height > eweData.getSd3()) {
                    eheightz = 3.0 + (height * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                } else if (height < eweData.getSdn3()) {
                    eheightz = -3.0 - (eweData.getSdn3() - height * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                } else {
                    eheightz = (Math.pow(height / eweData.getMvalue(), eweData.getLvalue()) - 1)
                            / (eweData.getLvalue() * eweData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(eheightz) < 3.09) {
                    z = GrowTools.round(Math.abs(eheightz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (eheightz > 0) {
                        eheightPer = normsdist.getFvalue() * 100.0;
                    } else {
                        eheightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            // Only preterm children with ageInCorrDays of 0 or more get echeightz and echeightPer;
            // for everyone else both stay 0.
            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    eweData = AppCore
                            .getDao()
                            .getEweDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            2, ageInCorrDays);
                    if (eweData != null) {
                        if (height > eweData.getSd3()) {
                            echeightz = 3.0 + (height * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                        } else if (height < eweData.getSdn3()) {
                            echeightz = -3.0 - (eweData.getSdn3() - height * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                        } else {
                            echeightz = (Math.pow(height / eweData.getMvalue(), eweData.getLvalue()) - 1)
                                    / (eweData.getLvalue() * eweData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(echeightz) < 3.09) {
                            z = GrowTools.round(Math.abs(echeightz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (echeightz > 0) {
                                echeightPer = normsdist.getFvalue() * 100.0;
                            } else {
                                echeightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Head-circumference counterpart on table type 3, filling ehcz/ehcPer at the birth age and
     * echcz/echcPer at the corrected age.
     */
    public void makeEweHcData(Child child) {
        analysisInfo(child);

        ehcz = 0.0;
        ehcPer = 0.0;
        echcz = 0.0;
        echcPer = 0.0;

        double z = 0;
        if (hc > 0f) {
            EweData eweData = AppCore.getDao().getEweDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    3, ageInDays);
            if (eweData != null) {
                if (hc > eweData.getSd3()) {
                    ehcz = 3.0 + (hc * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                } else if (hc < eweData.getSdn3()) {
                    ehcz = -3.0 - (eweData.getSdn3() - hc * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                } else {
                    ehcz = (Math.pow(hc / eweData.getMvalue(), eweData.getLvalue()) - 1)
                            / (eweData.getLvalue() * eweData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(ehcz) < 3.09) {
                    z = GrowTools.round(Math.abs(ehcz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (ehcz > 0) {
                        ehcPer = normsdist.getFvalue() * 100.0;
                    } else {
                        ehcPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            // The corrected head score follows the same preterm and non-negative-age conditions as
            // the weight and height passes.
            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    eweData = AppCore.getDao().getEweDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            3, ageInCorrDays);
                    if (eweData != null) {
                        if (hc > eweData.getSd3()) {
                            echcz = 3.0 + (hc * 1f - eweData.getSd3()) / (eweData.getSd3() - eweData.getSd2());
                        } else if (hc < eweData.getSdn3()) {
                            echcz = -3.0 - (eweData.getSdn3() - hc * 1f) / (eweData.getSdn2() - eweData.getSdn3());
                        } else {
                            echcz = (Math.pow(hc / eweData.getMvalue(), eweData.getLvalue()) - 1)
                                    / (eweData.getLvalue() * eweData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(echcz) < 3.09) {
                            z = GrowTools.round(Math.abs(echcz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (echcz > 0) {
                                echcPer = normsdist.getFvalue() * 100.0;
                            } else {
                                echcPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Scores weight for height. The row is chosen by gender and the measured height, not by age,
     * so this method does not call analysisInfo and has no corrected-age variant. Weight and
     * height must both be positive; otherwise elwz and elwPer stay 0.
     */
    public void makeEweLWData(Child child) {
        elwz = 0.0;
        elwPer = 0.0;

        double z = 0;
        if (weight > 0f && height > 0f) {
            // The float height is passed as is; findByGenderAndHeight alone decides which row
            // matches it.
            EweLWData eweLWData = AppCore.getDao().getEweLWDataDao()
                    .findByGenderAndHeight(child.getGender(), height);
            if (eweLWData != null) {
                if (weight > eweLWData.getSd3()) {
                    elwz = 3.0 + (weight * 1f - eweLWData.getSd3()) / (eweLWData.getSd3() - eweLWData.getSd2());
                } else if (weight < eweLWData.getSdn3()) {
                    elwz = -3.0 - (eweLWData.getSdn3() - weight * 1f) / (eweLWData.getSdn2() - eweLWData.getSdn3());
                } else {
                    elwz = (Math.pow(weight / eweLWData.getMvalue(), eweLWData.getLvalue()) - 1)
                            / (eweLWData.getLvalue() * eweLWData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(elwz) < 3.09) {
                    z = GrowTools.round(Math.abs(elwz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (elwz > 0) {
                        elwPer = normsdist.getFvalue() * 100.0;
                    } else {
                        elwPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }
        }
    }

    /**
     * Fills all four WHO score groups. As with the EWE set, each method writes separate fields, so
     * the order does not affect the results.
     */
    public void makeWhoData(Child child) {
        makeWhoWeightData(child);
        makeWhoHeightData(child);
        makeWhoHcData(child);
        makeWhoLWData(child);
    }

    /**
     * WHO weight scores, computed the same way as makeEweWeightData but from the WHO table, into
     * wweightz/wweightPer and the corrected wcweightz/wcweightPer.
     */
    public void makeWhoWeightData(Child child) {
        analysisInfo(child);

        wweightz = 0.0;
        wweightPer = 0.0;
        wcweightz = 0.0;
        wcweightPer = 0.0;

        double z = 0;
        if (weight > 0f) {
            WhoData whoData = AppCore.getDao().getWhoDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    1, ageInDays);
            if (whoData != null) {
                if (weight > whoData.getSd3()) {
                    wweightz = 3.0 + (weight * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                } else if (weight < whoData.getSdn3()) {
                    wweightz = -3.0 - (whoData.getSdn3() - weight * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                } else {
                    wweightz = (Math.pow(weight / whoData.getMvalue(), whoData.getLvalue()) - 1)
                            / (whoData.getLvalue() * whoData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(wweightz) < 3.09) {
                    z = GrowTools.round(Math.abs(wweightz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (wweightz > 0) {
                        wweightPer = normsdist.getFvalue() * 100.0;
                    } else {
                        wweightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            // The corrected WHO weight score needs isPreterm() and a non-negative ageInCorrDays;
            // its row is keyed by the corrected age instead of ageInDays.
            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    whoData = AppCore
                            .getDao()
                            .getWhoDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            1, ageInCorrDays);
                    if (whoData != null) {
                        if (weight > whoData.getSd3()) {
                            wcweightz = 3.0 + (weight * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                        } else if (weight < whoData.getSdn3()) {
                            wcweightz = -3.0 - (whoData.getSdn3() - weight * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                        } else {
                            wcweightz = (Math.pow(weight / whoData.getMvalue(), whoData.getLvalue()) - 1)
                                    / (whoData.getLvalue() * whoData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(wcweightz) < 3.09) {
                            z = GrowTools.round(Math.abs(wcweightz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (wcweightz > 0) {
                                wcweightPer = normsdist.getFvalue() * 100.0;
                            } else {
                                wcweightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * WHO height scores on table type 2 at the birth age, and at the corrected age for qualifying
     * preterm children, with the same tail extension and percentile lookup.
     */
    public void makeWhoHeightData(Child child) {
        analysisInfo(child);

        wheightz = 0.0;
        wheightPer = 0.0;
        wcheightz = 0.0;
        wcheightPer = 0.0;

        double z = 0;
        if (height > 0f) {
            WhoData whoData = AppCore.getDao().getWhoDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    2, ageInDays);
            if (whoData != null) {
                if (height > whoData.getSd3()) {
                    wheightz = 3.0 + (height * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                } else if (height < whoData.getSdn3()) {
                    wheightz = -3.0 - (whoData.getSdn3() - height * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                } else {
                    wheightz = (Math.pow(height / whoData.getMvalue(), whoData.getLvalue()) - 1)
                            / (whoData.getLvalue() * whoData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(wheightz) < 3.09) {
                    z = GrowTools.round(Math.abs(wheightz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (wheightz > 0) {
                        wheightPer = normsdist.getFvalue() * 100.0;
                    } else {
                        wheightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    whoData = AppCore
                            .getDao()
                            .getWhoDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            2, ageInCorrDays);
                    if (whoData != null) {
                        if (height > whoData.getSd3()) {
                            wcheightz = 3.0 + (height * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                        } else if (height < whoData.getSdn3()) {
                            wcheightz = -3.0 - (whoData.getSdn3() - height * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                        } else {
                            wcheightz = (Math.pow(height / whoData.getMvalue(), whoData.getLvalue()) - 1)
                                    / (whoData.getLvalue() * whoData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(wcheightz) < 3.09) {
                            z = GrowTools.round(Math.abs(wcheightz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (wcheightz > 0) {
                                wcheightPer = normsdist.getFvalue() * 100.0;
                            } else {
                                wcheightPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * WHO head-circumference scores on table type 3, filling whcz/whcPer and, for qualifying
     * preterm children, wchcz/wchcPer.
     */
    public void makeWhoHcData(Child child) {
        analysisInfo(child);

        whcz = 0.0;
        whcPer = 0.0;
        wchcz = 0.0;
        wchcPer = 0.0;

        double z = 0;
        if (hc > 0f) {
            WhoData whoData = AppCore.getDao().getWhoDataDao()
                    .findByGenderAndTypeAndAge(child.getGender(),
                    3, ageInDays);
            if (whoData != null) {
                if (hc > whoData.getSd3()) {
                    whcz = 3.0 + (hc * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                } else if (hc < whoData.getSdn3()) {
                    whcz = -3.0 - (whoData.getSdn3() - hc * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                } else {
                    whcz = (Math.pow(hc / whoData.getMvalue(), whoData.getLvalue()) - 1)
                            / (whoData.getLvalue() * whoData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(whcz) < 3.09) {
                    z = GrowTools.round(Math.abs(whcz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (whcz > 0) {
                        whcPer = normsdist.getFvalue() * 100.0;
                    } else {
                        whcPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }

            if (child.isPreterm()) {
                if (ageInCorrDays >= 0) {
                    whoData = AppCore.getDao().getWhoDataDao()
                            .findByGenderAndTypeAndAge(child.getGender(),
                            3, ageInCorrDays);
                    if (whoData != null) {
                        if (hc > whoData.getSd3()) {
                            wchcz = 3.0 + (hc * 1f - whoData.getSd3()) / (whoData.getSd3() - whoData.getSd2());
                        } else if (hc < whoData.getSdn3()) {
                            wchcz = -3.0 - (whoData.getSdn3() - hc * 1f) / (whoData.getSdn2() - whoData.getSdn3());
                        } else {
                            wchcz = (Math.pow(hc / whoData.getMvalue(), whoData.getLvalue()) - 1)
                                    / (whoData.getLvalue() * whoData.getSvalue());
                        }

                        z = 3.09;
                        if (Math.abs(wchcz) < 3.09) {
                            z = GrowTools.round(Math.abs(wchcz), 2);
                        }
                        Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                                .findByUvalue(z);
                        if (normsdist != null) {
                            if (wchcz > 0) {
                                wchcPer = normsdist.getFvalue() * 100.0;
                            } else {
                                wchcPer = (1.0 - normsdist.getFvalue()) * 100.0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * WHO weight-for-height score. The row is found by gender and height, so this method needs no
     * ages, and both weight and height must be positive for anything to be computed.
     */
    public void makeWhoLWData(Child child) {
        wlwz = 0.0;
        wlwPer = 0.0;

        double z = 0;
        if (weight > 0f && height > 0f) {
            WhoLWData whoLWData = AppCore.getDao().getWhoLWDataDao()
                    .findByGenderAndHeight(child.getGender(), height);
            if (whoLWData != null) {
                if (weight > whoLWData.getSd3()) {
                    wlwz = 3.0 + (weight * 1f - whoLWData.getSd3()) / (whoLWData.getSd3() - whoLWData.getSd2());
                } else if (weight < whoLWData.getSdn3()) {
                    wlwz = -3.0 - (whoLWData.getSdn3() - weight * 1f) / (whoLWData.getSdn2() - whoLWData.getSdn3());
                } else {
                    wlwz = (Math.pow(weight / whoLWData.getMvalue(), whoLWData.getLvalue()) - 1)
                            / (whoLWData.getLvalue() * whoLWData.getSvalue());
                }

                z = 3.09;
                if (Math.abs(wlwz) < 3.09) {
                    z = GrowTools.round(Math.abs(wlwz), 2);
                }
                Normsdist normsdist = AppCore.getDao().getNormsdistDao()
                        .findByUvalue(z);
                if (normsdist != null) {
                    if (wlwz > 0) {
                        wlwPer = normsdist.getFvalue() * 100.0;
                    } else {
                        wlwPer = (1.0 - normsdist.getFvalue()) * 100.0;
                    }
                }
            }
        }
    }

    // 获取当前测量日期计算的参数的发育情况建议
    public String getGrowupReviewsAdvice(Child child, int selectedSystem) {
        // Only selectedSystem 2 (WHO fields) and 3 (EWE fields) produce text; any other value
        // returns an empty string. The method reads percentiles already stored on this object, and
        // the ageInCorrDays left by the last analysisInfo or fromdb decides whether the corrected
        // section appears.
        StringBuffer resultSB = new StringBuffer();
        if (selectedSystem == 2) {
            // who
            if (child.isPreterm()) {
                // For a preterm child with a non-negative corrected age, the corrected-age section
                // comes first and ends with a newline before the birth-age section. The
                // weight-for-height percentile is the same in both sections because it has no age.
                if (ageInCorrDays >= 0) {
                    resultSB.append("校正年龄:\n");
                    String weightAndLwAdvice = getWeightAndLwAdvice(wcweightPer, wlwPer);
                    resultSB.append(weightAndLwAdvice);
                    String heightAndHcAdvice = getHeightAndHcAdvice(wcheightPer, wchcPer);
                    // Height/head advice is often empty, so the separating newline is added only
                    // when there is text.
                    if (heightAndHcAdvice.length() > 0) {
                        resultSB.append("\n");
                        resultSB.append(heightAndHcAdvice);
                    }
                    resultSB.append("\n");
                }
            }
            // The birth-age section is written for systems 2 and 3 whether or not the child is
            // preterm.
            resultSB.append("出生年龄:\n");
            String weightAndLwAdvice = getWeightAndLwAdvice(wweightPer, wlwPer);
            resultSB.append(weightAndLwAdvice);
            String heightAndHcAdvice = getHeightAndHcAdvice(wheightPer, whcPer);
            if (heightAndHcAdvice.length() > 0) {
                resultSB.append("\n");
                resultSB.append(heightAndHcAdvice);
            }
        } else if (selectedSystem == 3) {
            // ewe
            if (child.isPreterm()) {
                // The EWE branch mirrors the WHO branch field for field, using the ec* corrected
                // percentiles and the shared elwPer.
                if (ageInCorrDays >= 0) {
                    resultSB.append("校正年龄:\n");
                    String weightAndLwAdvice = getWeightAndLwAdvice(ecweightPer, elwPer);
                    resultSB.append(weightAndLwAdvice);
                    String heightAndHcAdvice = getHeightAndHcAdvice(echeightPer, echcPer);
                    if (heightAndHcAdvice.length() > 0) {
                        resultSB.append("\n");
                        resultSB.append(heightAndHcAdvice);
                    }
                    resultSB.append("\n");
                }
            }
            resultSB.append("出生年龄:\n");
            String weightAndLwAdvice = getWeightAndLwAdvice(eweightPer, elwPer);
            resultSB.append(weightAndLwAdvice);
            String heightAndHcAdvice = getHeightAndHcAdvice(eheightPer, ehcPer);
            if (heightAndHcAdvice.length() > 0) {
                resultSB.append("\n");
                resultSB.append(heightAndHcAdvice);
            }
        }
        return resultSB.toString();
    }

    /**
     * Picks one of 25 messages from a 5 by 5 grid of percentile bands: above 97, 85 to 97, 15 to
     * 85, 3 to 15, and below 3. Exactly 97 and 85 fall in the 85 to 97 band, 15 in the 15 to 85
     * band, and 3 in the 3 to 15 band. Example: weightPer 90 and lwPer 50 pick the 85 to 97 weight
     * band and its 15 to 85 message. Every branch assigns text, so the result is never empty.
     */
    public String getWeightAndLwAdvice(double weightPer, double lwPer) {
        String growAdvice = "";
        // A percentile left at 0 because its measurement or row was missing lands in the lowest
        // band. So does NaN, since every comparison with NaN is false.
        if (weightPer > 97) {
            // 体重超重
            if (lwPer > 97) {
                // 长重也超重
                growAdvice = "宝宝超重需要控制体重。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer <= 97 && lwPer >= 85) {
                // 长重 P85-P97
                growAdvice = "宝宝体重有超重风险，身长的体重越接近P97的宝宝越需要注意。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer < 85 && lwPer >= 15) {
                // 长重 P15 - P85
                growAdvice = "宝宝虽然体重高，但相对宝宝自身身长还是匀称的。";
            } else if (lwPer < 15 && lwPer >= 3) {
                // 长重 P3 - P15
                growAdvice = "宝宝虽然体重高，但宝宝长得很高，所以可能会看上去有点瘦。";
            } else {
                // 长重 P3-
                growAdvice = "宝宝虽然体重高，但宝宝长得太高了，所以可能会看上去得很瘦。";
            }
        } else if (weightPer <= 97 && weightPer >= 85) {
            // 体重 P85 - P97
            if (lwPer > 97) {
                // 长重超重
                growAdvice = "宝宝体重在正常范围中上水平，但相对自身身长属于超重。需要控制体重。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer <= 97 && lwPer >= 85) {
                // 长重 P85-P97
                growAdvice = "宝宝体重在正常范围中上水平，但存在超重风险，身长的体重越接近P97的宝宝越需要注意。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer < 85 && lwPer >= 15) {
                // 长重 P15 - P85
                growAdvice = "宝宝体重在中上水平，相对宝宝自身身长还是匀称的。";
            } else if (lwPer < 15 && lwPer >= 3) {
                // 长重 P3 - P15
                growAdvice = "宝宝虽然体重在中上水平，但宝宝长得很高，所以可能看上去会有点瘦。";
            } else {
                // 长重 P3-
                growAdvice = "宝宝虽然体重在中上水平，但宝宝长得太高了，所以可能看上去会很瘦。";
            }
        } else if (weightPer < 85 && weightPer >= 15) {
            // 体重 P85 - P15
            if (lwPer > 97) {
                // 长重超重
                growAdvice = "宝宝体重在正常范围，但相对宝宝自身身长是超重了，需要控制体重。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer <= 97 && lwPer >= 85) {
                // 长重 P85-P97
                growAdvice = "宝宝体重在正常范围，但相对宝宝自身身长是偏重的，有超重风险，身长的体重越接近P97的宝宝越需要注意。不过早产儿在出生后前6个月因“追赶生长”出现这种情况是可以的。";
            } else if (lwPer < 85 && lwPer >= 15) {
                // 长重 P15 - P85
                growAdvice = "宝宝的身长和体重均在中等水平，是很匀称的。";
            } else if (lwPer < 15 && lwPer >= 3) {
                // 长重 P3 - P15
                growAdvice = "宝宝体重在中等水平，但宝宝的身高较高，所以可能看上去会有点瘦。";
            } else {
                // 长重 P3-
                growAdvice = "宝宝体重在中等水平，但宝宝长得较高，所以可能看上去会很瘦。";
            }
        } else if (weightPer < 15 && weightPer >= 3) {
            // 体重 P15 - P3
            if (lwPer > 97) {
                // 长重超重
                growAdvice = "宝宝体重在正常范围中下水平，但相对宝宝自身身长是超重了，这种情况比较罕见，建议要带宝宝去看医生。";
            } else if (lwPer <= 97 && lwPer >= 85) {
                // 长重 P85-P97
                growAdvice = "宝宝体重在正常范围中下水平，但相对宝宝自身身长体重是偏高的，这种情况比较少见，建议要带宝宝去看医生。";
            } else if (lwPer < 85 && lwPer >= 15) {
                // 长重 P15 - P85
                growAdvice = "宝宝体重虽然在中下水平，但相对宝宝自身身长是匀称的。";
            } else if (lwPer < 15 && lwPer >= 3) {
                // 长重 P3 - P15
                growAdvice = "宝宝体重偏低，需要找找原因。常见的原因有：\n①长期营养不足\n②近期生病\n③出生属于SGA\n④近期喂养变化或环境改变";
            } else {
                // 长重 P3-
                growAdvice = "宝宝体重偏低，需要找找原因。常见原因有：\n①长期营养不足\n②近期生病\n③出生属于SGA\n④近期喂养变化或环境改变";
            }
        } else {
            // 体重 < P3
            if (lwPer > 97) {
                // 长重超重
                growAdvice = "宝宝体重低，但相对宝宝自身身长又属于超重，这种情况比较罕见，建议要带宝宝去看医生。";
            } else if (lwPer <= 97 && lwPer >= 85) {
                // 长重 P85-P97
                growAdvice = "宝宝体重低，但相对宝宝自身身长偏重，这种情况比较罕见，建议要带宝宝去看医生。";
            } else if (lwPer < 85 && lwPer >= 15) {
                // 长重 P15 - P85
                growAdvice = "宝宝体重低，但相对宝宝自身身长还是匀称的。建议家长要找找原因，常见的原因有：\n①长期营养不足\n②近期生病\n③出生属于SGA\n④近期喂养变化或环境改变";
            } else if (lwPer < 15 && lwPer >= 3) {
                // 长重 P3 - P15
                growAdvice = "宝宝体重低，偏瘦，需要找找原因，常见的原因有：\n①长期营养不足\n②近期生病\n③出生属于SGA\n④近期喂养变化或环境改变";
            } else {
                // 长重 P3-
                growAdvice = "宝宝体重低，已属于消瘦，需要尽快找医生查找原因。";
            }
        }
        return growAdvice;
    }

    /**
     * Uses the same five bands as getWeightAndLwAdvice, but many combinations produce no text, and
     * the caller omits empty results. In every height band, hcPer above 97 gives the large-head
     * message and below 3 gives the small-head message. The two-band-gap message appears only for
     * height above 97 with head at 3 to 15, and for height below 3 with head at 85 to 97. Example:
     * heightPer 98 with hcPer 10 gives the gap message, while heightPer 50 with hcPer 10 gives
     * nothing.
     */
    public String getHeightAndHcAdvice(double heightPer, double hcPer) {
        // Starts empty so that the combinations without a message return an empty string. An hcPer
        // left at 0 falls in the below-3 branch and so returns the small-head message.
        String growAdvice = "";
        if (heightPer > 97) {
            if (hcPer > 97) {
                // 头围超大
                growAdvice = "宝宝头围较大，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer <= 97 && hcPer >= 85) {
                // 头围一般
            } else if (hcPer < 85 && hcPer >= 15) {
                // 头围一般

            } else if (hcPer < 15 && hcPer >= 3) {
                // 头围 P3 - P15
                growAdvice = "宝宝的身长和头围相差了2个等级，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else {
                // 头围 < P3
                growAdvice = "宝宝头围较小，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            }
        } else if (heightPer <= 97 && heightPer >= 85) {
            // 身高 P85 - P97
            if (hcPer > 97) {
                // 头围超大
                growAdvice = "宝宝头围较大，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer <= 97 && hcPer >= 85) {
                // 头围一般
            } else if (hcPer < 85 && hcPer >= 15) {
                // 头围一般
            } else if (hcPer < 15 && hcPer >= 3) {
                // 头围一般
            } else {
                // 头围 < P3
                growAdvice = "宝宝头围较小，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";

            }
        } else if (heightPer < 85 && heightPer >= 15) {
            // 身高 P15 - P85
            if (hcPer > 97) {
                // 头围超大
                growAdvice = "宝宝头围较大，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer <= 97 && hcPer >= 85) {
                // 头围一般
            } else if (hcPer < 85 && hcPer >= 15) {
                // 头围一般

            } else if (hcPer < 15 && hcPer >= 3) {
                // 头围一般
            } else {
                // 头围 < P3
                growAdvice = "宝宝头围较小，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            }
        } else if (heightPer < 15 && heightPer >= 3) {
            // 身高 P3 - P15
            if (hcPer > 97) {
                // 头围超大
                growAdvice = "宝宝头围较大，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer <= 97 && hcPer >= 85) {
                // 头围一般
            } else if (hcPer < 85 && hcPer >= 15) {
                // 头围一般

            } else if (hcPer < 15 && hcPer >= 3) {
                // 头围一般
            } else {
                // 头围 < P3
                growAdvice = "宝宝头围较小，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";

            }
        } else {
            // 身高 <P3
            if (hcPer > 97) {
                // 头围超大
                growAdvice = "宝宝头围较大，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer <= 97 && hcPer >= 85) {
                // 头围 P85 - P97
                growAdvice = "宝宝的身长和头围相差了2个等级，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";
            } else if (hcPer < 85 && hcPer >= 15) {
                // 头围一般

            } else if (hcPer < 15 && hcPer >= 3) {
                // 头围一般
            } else {
                // 头围 < P3
                growAdvice = "宝宝头围较小，家长需要注意以下2点：①监测头围增长速度②进行认知运动的家庭自测，监测认知运动发育。";

            }
        }
        return growAdvice;
    }
}
