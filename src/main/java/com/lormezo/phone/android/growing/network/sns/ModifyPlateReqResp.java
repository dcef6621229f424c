package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.network.DefaultReqResp;

/**
 * Request and response pair for modifying a plate; type 63 must match ModifyPlatePoster.
 */
public class ModifyPlateReqResp extends DefaultReqResp {

    @Override
    public final int getType() {
        return 63;
    }

    @Override
    public final String getUri() {
        return "/micro/modifyp.action";
    }

}
