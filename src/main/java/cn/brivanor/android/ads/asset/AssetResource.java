package cn.brivanor.android.ads.asset;

import java.util.LinkedHashMap;

/**
 * The assets of a page, each alias with the local URL it was replaced by.
 */
public class AssetResource extends LinkedHashMap<String, String> {
}
