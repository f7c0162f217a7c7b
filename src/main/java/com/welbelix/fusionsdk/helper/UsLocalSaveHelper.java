/*
 * Keeps session state for the whole SDK in one lazily created, process-wide instance. This covers
 * the application, the game's init params and listener, server and BI settings, and the login,
 * role and pay data of the current player. Nothing here is persisted: every value is lost with the
 * process and starts as null, false or 0. A getter returns that initial value until its setter has
 * run, so callers depend on the SDK's own order of calls.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import java.util.Map;

/**
 * What the fusion SDK keeps in memory while the game runs.
 */
public class UsLocalSaveHelper {
    private static UsLocalSaveHelper instance;

    /**
     * FusionSDKApplication's fs* methods read this and pass it on even while it is null.
     */
    private Application fsApplication;
    private FsInitParams usInitParams;
    /**
     * BaseAdapter reads this on every report to the game, so replacing it here redirects all later
     * callbacks.
     */
    private FusionSDKListener usListener;
    private IAdapterHelperCallback adapterHelperCallback;
    private String currentLanguage;
    private boolean buglyInitSuccess;
    private boolean showErrTip;
    private String fsRealRequestUrl;
    private String biCreative;
    private String channelName;
    private int review;
    /**
     * BaseAdapter.afterLoginSDK stores this from the server reply; a failed login leaves the
     * previous value.
     */
    private String fusionToken;
    private long accountID;
    private boolean logoutState;
    /**
     * getUsGameRoleInfo fills this lazily; setting it to null makes the next get create the
     * default again.
     */
    private GameRoleInfo usGameRoleInfo;
    private FsPayParams usPayParams;
    /**
     * This holds the map passed to setUsPayExts by reference, so later changes to that map show
     * here.
     */
    private Map<String, String> usPayExts;

    /**
     * The instance is created on first use and never reset, so it and its values live for the
     * whole process.
     */
    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public Application getFsApplication() {
        return fsApplication;
    }

    public void setFsApplication(Application fsApplication) {
        this.fsApplication = fsApplication;
    }

    public Context getFsApplicationContext() {
        // This returns null when no application has been stored, instead of failing.
        return fsApplication == null ? null : fsApplication.getApplicationContext();
    }

    public FsInitParams getUsInitParams() {
        return usInitParams;
    }

    public void setUsInitParams(FsInitParams usInitParams) {
        this.usInitParams = usInitParams;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setBuglyInitSuccess(boolean buglyInitSuccess) {
        this.buglyInitSuccess = buglyInitSuccess;
    }

    public boolean isShowErrTip() {
        return showErrTip;
    }

    public String getFsRealRequestUrl() {
        return fsRealRequestUrl;
    }

    public void setFsRealRequestUrl(String fsRealRequestUrl) {
        this.fsRealRequestUrl = fsRealRequestUrl;
    }

    public String getBiCreative() {
        return biCreative;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getFusionToken() {
        return fusionToken;
    }

    public void setFusionToken(String fusionToken) {
        this.fusionToken = fusionToken;
    }

    /**
     * The fusion account id; 0 until the fusion login succeeds.
     */
    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    /**
     * Never null: before the game has sent any role data, the shared GameRoleInfo with no
     * params, which pay and the BI beat refuse.
     */
    public GameRoleInfo getUsGameRoleInfo() {
        if (usGameRoleInfo == null) {
            // The default is kept in the field, so later calls return that same object until
            // setUsGameRoleInfo replaces it.
            usGameRoleInfo = GameRoleInfo.getInstance(null, null);
        }
        return usGameRoleInfo;
    }

    public void setUsGameRoleInfo(GameRoleInfo usGameRoleInfo) {
        this.usGameRoleInfo = usGameRoleInfo;
    }

    public void setUsPayParams(FsPayParams usPayParams) {
        this.usPayParams = usPayParams;
    }

    public Map<String, String> getUsPayExts() {
        return usPayExts;
    }

    public void setUsPayExts(Map<String, String> usPayExts) {
        this.usPayExts = usPayExts;
    }
}
