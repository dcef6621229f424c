/*
 * Carries one growth analysis record for a child: server and child ids, the analysis time, several
 * age figures, a corrected weight string, the analysis data string and a comparison type. It can
 * be read field by field through set, for callers that drive their own tag loop, or whole through
 * copyFrom. It is written with getSerializedSize and writeTo, which must cover the same fields
 * under the same tag numbers.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;

public class GrowupReviewsMsg extends BaseMessage {
    private long serId;// 服务器子id,int64
    private long childId;// 子id,int64
    private long analysisiDate;// 分析的时间,int64
    private int analysisAge;// 分析的时的年龄(相照体重时的年龄),int32
    /**
     * ageInDays, dayOfLife and ageInCorrDays are tags 5 to 7, all read and written as int32.
     */
    private int ageInDays;
    private int dayOfLife;
    private int ageInCorrDays;
    private String byWeight;// 修正后的体重,string
    private String datas;// 各项分析数据,string
    private int type;// 类型, 0:对照体重; 1: 对照身高;2:对照头围; enum

    public long getSerId() {
        return serId;
    }

    public void setSerId(long serId) {
        this.serId = serId;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public long getAnalysisiDate() {
        return analysisiDate;
    }

    public void setAnalysisiDate(long analysisiDate) {
        this.analysisiDate = analysisiDate;
    }

    public int getAnalysisAge() {
        return analysisAge;
    }

    public void setAnalysisAge(int analisisAge) {
        this.analysisAge = analisisAge;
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

    public int getAgeInCorrDays() {
        return ageInCorrDays;
    }

    public void setAgeInCorrDays(int ageInCorrDays) {
        this.ageInCorrDays = ageInCorrDays;
    }

    public String getByWeight() {
        return byWeight;
    }

    public void setByWeight(String byWeight) {
        this.byWeight = byWeight;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * Assigns the field for one tag and returns true, or returns false without consuming input for
     * any tag outside 1 to 10; a caller looping while set returns true therefore stops at the end
     * marker or at the first unknown field.
     */
    public static boolean set(MessageInputStream is, GrowupReviewsMsg message,
            int tag) throws IOException {
        switch (tag) {
        case 1:
            message.serId = is.readLong();
            return true;
        case 2:
            message.childId = is.readLong();
            return true;
        case 3:
            message.analysisiDate = is.readLong();
            return true;
        case 4:
            message.analysisAge = is.readInt32();
            return true;
        case 5:
            message.ageInDays = is.readInt32();
            return true;
        case 6:
            message.dayOfLife = is.readInt32();
            return true;
        case 7:
            message.ageInCorrDays = is.readInt32();
            return true;
        case 8:
            message.byWeight = is.readString();
            return true;
        case 9:
            message.datas = is.readString();
            return true;
        case 10:
            message.type = is.readEnum();
            return true;
        default:
            return false;
        }
    }
    
    /**
     * Decodes a whole buffer with the same tag-to-field mapping as set, but unknown tags are
     * skipped with skipField instead of ending the read, so a message that also carries a tag 11
     * still yields fields 1 to 10. Missing fields keep Java defaults: 0 for numbers and null for
     * strings.
     */
    public static GrowupReviewsMsg copyFrom(byte[] data) throws IOException {
        int tag;
        MessageInputStream is = new MessageInputStream(data);
        GrowupReviewsMsg message = new GrowupReviewsMsg();
        for (tag = readTag(is); tag > 0; tag = readTag(is)) {
            boolean handled = false;
            switch (tag) {
            case 1:
                message.serId = is.readLong();
                handled = true;
                break;
            case 2:
                message.childId = is.readLong();
                handled = true;
                break;
            case 3:
                message.analysisiDate = is.readLong();
                handled = true;
                break;
            case 4:
                message.analysisAge = is.readInt32();
                handled = true;
                break;
            case 5:
                message.ageInDays = is.readInt32();
                handled = true;
                break;
            case 6:
                message.dayOfLife = is.readInt32();
                handled = true;
                break;
            case 7:
                message.ageInCorrDays = is.readInt32();
                handled = true;
                break;
            case 8:
                message.byWeight = is.readString();
                handled = true;
                break;
            case 9:
                message.datas = is.readString();
                handled = true;
                break;
            case 10:
                message.type = is.readEnum();
                handled = true;
                break;
            }
            if (!handled) {
                is.skipField();
            }
        }
        return message;
    }

    /**
     * Sums the encoded size of every field; it has to mirror writeTo exactly, including the
     * omission of an empty byWeight, or the computed size and the written bytes differ.
     */
    @Override
    public final int getSerializedSize() {
        int size = 0;
        size += DataSizeCalculator.computeInt64Size(1, serId);// long
        size += DataSizeCalculator.computeInt64Size(2, childId);// long
        size += DataSizeCalculator.computeInt64Size(3, analysisiDate);// long
        size += DataSizeCalculator.computeInt32Size(4, analysisAge);// int
        size += DataSizeCalculator.computeInt32Size(5, ageInDays);// int
        size += DataSizeCalculator.computeInt32Size(6, dayOfLife);// int
        size += DataSizeCalculator.computeInt32Size(7, ageInCorrDays);// int
        // A null or empty byWeight contributes no bytes, and writeTo then leaves tag 8 out too.
        if(byWeight!=null&& byWeight.length()>0)
            size += DataSizeCalculator.computeStringSize(8, byWeight);//string
        // datas and all numeric fields are always counted, even when they hold default values.
        size += DataSizeCalculator.computeStringSize(9, datas);// string
        size += DataSizeCalculator.computeEnumSize(10, type);// int
        return size;
    }

    @Override
    public final void writeTo(MessageOutputStream output) {
        output.writeUInt64(1, serId);
        output.writeUInt64(2, childId);
        output.writeUInt64(3, analysisiDate);
        output.writeUInt32(4, analysisAge);
        output.writeUInt32(5, ageInDays);
        output.writeUInt32(6, dayOfLife);
        output.writeUInt32(7, ageInCorrDays);
        // Same condition as in getSerializedSize; changing one without the other breaks their
        // agreement.
        if( byWeight!=null && byWeight.length()>0)
        output.writeString(8, byWeight);
        output.writeString(9, datas);
        output.writeEnum(10, type);
    }

}
