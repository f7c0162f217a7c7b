package com.welbelix.fusionsdk.util;

import org.json.JSONObject;

/**
 * The JSON object that MkUtil builds from maps.
 */
public class MkJsonObject extends JSONObject {
}
