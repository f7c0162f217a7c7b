package com.welbelix.fusionsdk.util;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONArray;

/**
 * The role data keys the game may send, one per GameRoleInfo field, each setting its field from
 * the parsed JSON value (numbers may come as numbers or as text).
 */
public enum GameRoleInfoEnum {
    /**
     * Constant names must match the JSON keys exactly, case included, because contains compares
     * name(), so renaming one breaks that key. String.valueOf turns a null value into the text
     * "null" rather than leaving the field unset.
     */
    roleID { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleID(String.valueOf(value)); } },
    roleName { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleName(String.valueOf(value)); } },
    roleLevel { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleLevel((int) toDouble(value)); } },
    vipLevel { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setVipLevel((int) toDouble(value)); } },
    familyName { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyName(String.valueOf(value)); } },
    coinNum { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCoinNum((int) toDouble(value)); } },
    dataType { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setDataType(String.valueOf(value)); } },
    extras { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setExtras(String.valueOf(value)); } },
    roleCategory { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleCategory(String.valueOf(value)); } },
    serverID { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setServerID((int) toDouble(value)); } },
    serverName { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setServerName(String.valueOf(value)); } },
    roleGender { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleGender(String.valueOf(value)); } },
    rolePower { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRolePower(String.valueOf(value)); } },
    familyRoleId { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyRoleId(String.valueOf(value)); } },
    familyRoleName { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyRoleName(String.valueOf(value)); } },
    roleCategoryId { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleCategoryId(String.valueOf(value)); } },
    /**
     * Cast as is: any value that is not a JSONArray, including a JSON string, throws
     * ClassCastException.
     */
    friendList { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFriendList((JSONArray) value); } },
    createRoleTime { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCreateRoleTime((long) toDouble(value)); } },
    levelupTime { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setLevelupTime((long) toDouble(value)); } },
    payMoney { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setPayMoney(toDouble(value)); } },
    cardType { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCardType(String.valueOf(value)); } },
    giftType { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setGiftType(String.valueOf(value)); } },
    consumeNum { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setConsumeNum((int) toDouble(value)); } },
    phylum { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setPhylum(String.valueOf(value)); } },
    classfield { public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setClassfield(String.valueOf(value)); } };

    public abstract void setGameRoleInfo(GameRoleInfo info, Object value);

    /**
     * Linear, case-sensitive scan; unlike valueOf it returns false instead of throwing, and a null
     * key gives false.
     */
    public static boolean contains(String key) {
        for (GameRoleInfoEnum item : values()) {
            if (item.name().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers convert directly; anything else is parsed as text, so "7" gives 7.0, while
     * non-numeric text or null throws NumberFormatException.
     */
    private static double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }
}
