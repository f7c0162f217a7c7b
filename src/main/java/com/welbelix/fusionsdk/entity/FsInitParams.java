package com.welbelix.fusionsdk.entity;

/**
 * The game's init options.
 */
public class FsInitParams {
    /**
     * Shows each data report's result in a dialog, in debug builds only (mk_fusionsdk_isdebug).
     */
    public boolean showSubmitDataTipDialog = false;
}
