/*
 * Builds the request body for a plate modification as three wire fields: plate id at 1,
 * modification type at 2 and flag at 3.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

public class ModifyPlateMsg extends BaseMessage {

    private long plateId; // 板块id
    private int type; // 修改类型
    private int flag; // 关注状态

    public long getPlateId() {
        return plateId;
    }

    public void setPlateId( final long plateId ) {
        this.plateId = plateId;
    }

    public int getType() {
        return type;
    }

    public void setType( final int type ) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag( final int flag ) {
        this.flag = flag;
    }

    /**
     * Must list the same fields, with the same numbers and value types, as writeTo below. A
     * mismatch would make the declared size disagree with the bytes actually written.
     */
    @Override
    public final int getSerializedSize() {
        int size = 0;
        size += DataSizeCalculator.computeInt64Size( 1, plateId );
        size += DataSizeCalculator.computeEnumSize( 2, type );
        size += DataSizeCalculator.computeEnumSize( 3, flag );
        return size;
    }

    /**
     * Writes all three fields every time, including zero values, in field-number order.
     */
    @Override
    public final void writeTo( final MessageOutputStream message ) {
        message.writeUInt64( 1, plateId );
        message.writeEnum( 2, type );
        message.writeEnum( 3, flag );
    }

}
