/*
 * Binds plate-modify requests to the MODIFYPLATE net type and the server path below, for use by
 * ModifyPlatePoster.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyPlateReqResp extends DefaultReqResp {

    @Override
    public final int getType() {
        return NetConstants.MODIFYPLATE_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/modifyp.action";
    }

}
