/*
 * Looks up the PegasusVisibleService registered in BLRouter under the name
 * pegasus_interaction_service. Each call asks the router again, and nothing is cached here.
 */
package com.bilibili.pegasus;

import com.bilibili.lib.blrouter.BLRouter;

public final class PegasusVisibleServiceKt {
    public static final String PEGASUS_INTERACTION_SERVICE = "pegasus_interaction_service";

    public static final PegasusVisibleService getPegasusVisibleService() {
        return (PegasusVisibleService) BLRouter.INSTANCE.get(PegasusVisibleService.class, PEGASUS_INTERACTION_SERVICE);
    }
}
