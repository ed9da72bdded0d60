// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): keeps what it is told in memory.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    public boolean enabled;
    public String alias;
    public String aliasType;

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void addAlias(String alias, String aliasType) {
        this.alias = alias;
        this.aliasType = aliasType;
    }

    /**
     * Same as addAlias here; Umeng's exclusive alias also unbinds it from other devices.
     */
    public void addExclusiveAlias(String alias, String aliasType) {
        this.alias = alias;
        this.aliasType = aliasType;
    }
}
