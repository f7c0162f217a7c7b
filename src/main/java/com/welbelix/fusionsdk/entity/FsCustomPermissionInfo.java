/*
 * An immutable record of one custom permission entry, built once and then read through its
 * getters.
 */
package com.welbelix.fusionsdk.entity;

/**
 * One entry of the config's mk_permission: the permission, what it is and what it is for, and
 * whether it must be held.
 */
public class FsCustomPermissionInfo {
    private final String per;
    private final String perDesc;
    private final String perEff;
    /**
     * The field is a boxed Boolean, so it may be null as well as true or false; a caller that
     * unboxes it needs a non-null value.
     */
    private final Boolean state;

    public FsCustomPermissionInfo(String per, String perDesc, String perEff, Boolean state) {
        this.per = per;
        this.perDesc = perDesc;
        this.perEff = perEff;
        this.state = state;
    }

    public String getPer() {
        return per;
    }

    public String getPerDesc() {
        return perDesc;
    }

    public String getPerEff() {
        return perEff;
    }

    public Boolean getState() {
        return state;
    }
}
