/*
 * Pairs the child-modify request type with its action path; the packets themselves come from
 * DefaultReqResp.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.network.DefaultReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;

public class ModifyChildReqResp extends DefaultReqResp {

    @Override
    public final int getType() {
        return NetConstants.MODIFYCHILD_NETTYPE;
    }

    @Override
    public final String getUri() {
        return "/micro/modifychild.action";
    }
}
