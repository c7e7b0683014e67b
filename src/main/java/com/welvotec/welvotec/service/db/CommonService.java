/*
 * Base for the db services, holding the shared DBAdapter and the current user's code for
 * subclasses.
 */
package com.welvotec.welvotec.service.db;

import com.welvotec.welvotec.service.persist.DBAdapter;

public class CommonService {
    protected DBAdapter dbAdapter;
    protected int userCode;

    public CommonService(DBAdapter dbAdapter , int userCode) {
        this.dbAdapter = dbAdapter;
        this.userCode = userCode;
    }
}
