/*
 * Keeps the game's latest reported role data as a singleton whose every field is static, so all
 * readers see one shared copy. getInstance creates the object once and, on every call, hands the
 * metric and JSON to parseJsonStr. That method checks both inputs and records the metric and raw
 * JSON. It then walks the JSON's keys and lets each matching GameRoleInfoEnum constant push its
 * value through a setter. Getters expose the stored values, while getDataType, getDataTypeInfo and
 * isMajorGameRoleInfo turn the recorded metric into a commit code, a readable label and a
 * GameDataType reporting category.
 */
package com.welbelix.fusionsdk.entity;

import android.text.TextUtils;

import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.util.GameRoleInfoEnum;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRoleInfo {

    // 创建角色：2
    // 进入游戏：3
    // 等级提升：4
    // 退出游戏：5
    // 选择服务器: 6
    public final static int COMMIT_CREATE_ROLE = 2;
    public final static int COMMIT_START_GAME = 3;
    public final static int COMMIT_LEVEL_UP = 4;
    public final static int COMMIT_LOGOUT = 5;
    public final static int COMMIT_SELECT_SERVER = 6;

    /**
     * These metric names drive getDataType and getDataTypeInfo and are also keys of
     * GameDataType.dataTypeMap.
     */
    public final static String TYPE_CREATE_ROLE = "createRole";
    public final static String TYPE_START_GAME = "startGame";
    public final static String TYPE_LEVEL_UP = "levelUp";
    public final static String TYPE_LOGOUT = "logout";
    public final static String TYPE_SELECT_SERVER = "selectServer";

    /**
     * Stays empty until a call is accepted, so before that getDataType returns 0 and
     * getDataTypeInfo returns only the 额外类型 prefix.
     */
    private static String dataType = "";//创建,提升,进入,退出

    private static String roleID = "";//角色id

    private static String roleName = "";//角色名字

    /**
     * The defaults below hold until a parsed JSON carries the matching key; parsing never resets
     * fields, so a key missing from a later JSON keeps the value an earlier call set.
     */
    private static int roleLevel = 1;//等级

    private static int vipLevel = 0;//vip等级

    private static String familyName = "无";//门派名字

    private static int coinNum = 0;//银币

    private static String extras = "";//备注

    private static String roleCategory = "";//角色分类

    private static int serverID = 1;//区服id

    private static String serverName = "S1";//区服名字

    private static String roleGender = "无";//角色性别

    private static String rolePower = "0";//战斗力

    private static String familyRoleId = "0";//门派id

    private static String familyRoleName = "无";//门派名字

    private static String roleCategoryId = "0";//角色分类id

    /**
     * The getter hands out this same array, so changes a caller makes to it change the stored
     * friend list.
     */
    private static JSONArray friendList = new JSONArray();//好友列表

    private static long createRoleTime = 0;//角色创建时间

    private static long levelupTime = 0;//角色等级提升时间

    /**
     * The float literal 0.00f is widened to the double 0.0.
     */
    private static double payMoney = 0.00f;//充值累计金额

    private static String cardType = "";//卡类型

    private static String giftType = "";//礼包类型

    private static int consumeNum = 0;//游戏内虚拟币余额

    private static String phylum = "";//游戏职业阵营

    private static String classfield = "";//游戏职业名字

    private static String jsonData = "";//游戏角色上传时的 json字符串格式

    /**
     * Becomes false on the first call with both arguments non-empty and valid JSON, and is never
     * set back to true.
     */
    private static boolean paramsIsEmpty = true;//判断角色信息是否为空

    /**
     * Created lazily by getInstance; because the state lives in static fields, the object only
     * serves as a handle for the instance methods.
     */
    public static GameRoleInfo instance;

    private GameRoleInfo() {

    }

    /**
     * Returns the same object whether or not the input was accepted, so a rejected call leaves the
     * previous values in place; getParamsIsEmpty only tells whether some call has ever been
     * accepted.
     */
    public static GameRoleInfo getInstance(String metric, String jsonString) {
        if (instance == null) {
            instance = new GameRoleInfo();
        }
        instance.parseJsonStr(metric, jsonString);
        return instance;
    }

    /**
     * Either argument being empty returns at once after logging, and any exception, including a
     * JSON parse failure, is caught and logged, so callers never see an error from here.
     */
    private void parseJsonStr(String metric, String jsonString) {
        try {
            if (TextUtils.isEmpty(metric)) {
                MkLog.e("参数不能为空, metric is empty");
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                MkLog.e("参数不能为空, jsonString is empty");
                return;
            }
            // JSON that fails to parse throws here and, like an empty argument, touches no field.
            new JSONObject(jsonString);
            // These three are set before the key loop, so an exception during mapping leaves the
            // new metric and raw JSON recorded while only the keys handled so far have been
            // applied.
            dataType = metric;
            jsonData = jsonString;
            paramsIsEmpty = false;
            // The JSON was already parsed once above, so this conversion starts from well-formed
            // input.
            Map<String, Object> infoMap = MkUtil.getMap4GameRoleInfoJsonStr(jsonString);
            Iterator<Entry<String, Object>> iter = infoMap.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                // valueOf on an enum throws IllegalArgumentException for an unknown name, so the
                // contains check comes first and unknown keys are skipped.
                if (GameRoleInfoEnum.contains(key)) {
                    GameRoleInfoEnum.valueOf(key).setGameRoleInfo(this, entry.getValue());
                }
            }

        } catch (Exception e) {
            MkLog.e("new GameRoleInfo Exception=" + e.getMessage(), e);
            MkLog.e("jsonString=" + jsonString);
        }
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getDataTypeStr() {
        return dataType;
    }

    public String getExtras() {
        return extras;
    }

    public String getRoleCategory() {
        return roleCategory;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }
    
    public String getRoleGender() {
        return roleGender;
    }
    public String getRolePower() {
        return rolePower;
    }
    
    public String getFamilyRoleId() {
        return familyRoleId;
    }
    public String getFamilyRoleName() {
        return familyRoleName;
    }
    
    public String getRoleCategoryId() {
        return roleCategoryId;
    }
    public JSONArray getFriendList() {
        return friendList;
    }
    public long getCreateRoleTime() {
        return createRoleTime;
    }
    public long getLevelupTime() {
        return levelupTime;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getCardType() {
        return cardType;
    }

    public String getClassfield() {
        return classfield;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getPhylum() {
        return phylum;
    }

    public String getJsonData() {
        return jsonData;
    }
    public boolean getParamsIsEmpty() {
        return paramsIsEmpty;
    }
    /**
     * Static, unlike the other getters, so it can be read without an instance; the value is the
     * same either way.
     */
    public static int getConsumeNum() {
        return consumeNum;
    }
    /**
     * Turns the recorded metric into a commit code, for example "levelUp" into 4 and
     * "selectServer" into 6; any other metric, including an empty one, gives 0. These codes are
     * not the GameDataType categories.
     */
    public int getDataType() {
        if (TYPE_SELECT_SERVER.equals(dataType)) {
            return COMMIT_SELECT_SERVER;
        } else if (TYPE_CREATE_ROLE.equals(dataType)) {
            return COMMIT_CREATE_ROLE;
        } else if (TYPE_START_GAME.equals(dataType)) {
            return COMMIT_START_GAME;
        } else if (TYPE_LEVEL_UP.equals(dataType)) {
            return COMMIT_LEVEL_UP;
        } else if (TYPE_LOGOUT.equals(dataType)) {
            return COMMIT_LOGOUT;
        }
        return 0;
    }

    /**
     * 判断是否是主要的角色信息
     */
    public boolean isMajorGameRoleInfo() {
        // With the table in GameDataType, only category 3 names such as selectServer or appStart
        // give false; logout (1), levelUp (4) and any unlisted name (2) give true.
        return GameDataType.getDataType(dataType) == GameDataType.FUSION_TYPE
                || GameDataType.getDataType(dataType) == GameDataType.ATTACH_TYPE
                || GameDataType.getDataType(dataType) == GameDataType.CONTAINS_TYPE;
    }

    /**
     * 打印主要的角色信息
     */
    public String printMajorGameRoleInfo() {
        // Prints a subset of the fields, showing the metric as its readable label from
        // getDataTypeInfo.
        return "[roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel
                + ", familyName=" + familyName + ", coinNum=" + coinNum + ", dataType=" + getDataTypeInfo()
                + ", roleCategoryId=" + roleCategoryId + ", createRoleTime=" + createRoleTime + ", levelupTime="
                + levelupTime + ", serverID=" + serverID + ", serverName=" + serverName + ", consumeNum=" + consumeNum
                + "]";
    }

    @Override
    public String toString() {
        // Returns the raw JSON of the last accepted call, or an empty string before any call is
        // accepted.
        return jsonData;
    }
    
    public String getDataTypeInfo() {
        // Unlisted metrics keep this prefixed form, for example "额外类型:payDone".
        String strType = "额外类型:" + dataType;
        if (TYPE_SELECT_SERVER.equals(dataType)) {
            strType = "选择服务器";
        } else if (TYPE_CREATE_ROLE.equals(dataType)) {
            strType = "创建角色";
        } else if (TYPE_START_GAME.equals(dataType)) {
            strType = "进入游戏";
        } else if (TYPE_LEVEL_UP.equals(dataType)) {
            strType = "角色升级";
        } else if (TYPE_LOGOUT.equals(dataType)) {
            strType = "游戏退出 ";
        }
        return strType;
    }

    /**
     * Setters write through this to static fields, so a write is seen by every reader of any
     * GameRoleInfo object.
     */
    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }
    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
    public void setFamilyRoleId(String familyRoleId) {
        this.familyRoleId = familyRoleId;
    }
    public void setFamilyRoleName(String familyRoleName) {
        this.familyRoleName = familyRoleName;
    }
    public void setRoleCategoryId(String roleCategoryId) {
        this.roleCategoryId = roleCategoryId;
    }
    public void setFriendList(JSONArray friendList) {
        this.friendList = friendList;
    }
    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }
    public void setLevelupTime(long levelupTime) {
        this.levelupTime = levelupTime;
    }
    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }
    public void setConsumeNum(int consumeNum) {
        // Writes the static field through the class name, which has the same effect as the other
        // setters' this-qualified writes.
        GameRoleInfo.consumeNum = consumeNum;
    }
    public void setPhylum(String phylum) {
        this.phylum = phylum;
    }
    public void setClassfield(String classfield) {
        this.classfield = classfield;
    }

}
