/*
 * Stand-in for the platform's treasury operation plugin base: an operation hands the host the
 * validator that checks its bills.
 */
package kd.tmc.fbp.opplugin;

import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public abstract class TmcOperationServicePlugIn {

    public abstract AbstractTmcBizOppValidator getBizOppValidator();
}
