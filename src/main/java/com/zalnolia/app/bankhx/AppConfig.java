/*
 * Builds a fresh map of default settings keyed by name: the server address and request paths,
 * screen size and timing figures, platform and feature flags, a client key with its exponent, a
 * network error message, and layout margins and gaps. The map is an untyped HashMap and every
 * value is a String, so readers must parse figures such as "320" or "false" themselves.
 */
package com.zalnolia.app.bankhx;

import java.util.HashMap;

public class AppConfig {
    /**
     * Each call makes and fills a new map, so changes made by one caller do not show up in later
     * results.
     */
    public static HashMap buildDefaults() {
        HashMap defaults = new HashMap();

        defaults.put("SERVER_URI", "http://mobile-bank.example:80");
        // Same path text as AppConstants.keysUrl; the two are separate strings, so editing one
        // leaves the other unchanged.
        defaults.put("SESSION_KEY", "phone/get_keys?");
        defaults.put("BenchmarkresolutionW", "320");
        defaults.put("BenchmarkresolutionH", "480");
        defaults.put("jat_lag", "800");
        defaults.put("offstoreplatform", "android");
        defaults.put("isprintMessage", "false");
        defaults.put("GET_PIC_URI", "/map/get_pic?");
        defaults.put("app", "ebank");
        defaults.put("oPlatform", "i");
        defaults.put("clientType", "AD");
        defaults.put("two-way_authentication", "false");
        defaults.put("hsmclikey",
                "f037c541ed75374c6d3d080e5c926eee43d4dc80274a41f1a5b17251a43551ef6e1302ae89788cef16b760d9b65a90cf65f6ee6ab8690258f592c8470fdf6da3233c4079f86566e92c592e3b2490c39caf923c0239848ad9465d67cfb4b6663c9aa9dfe444ec5e0130f1754a304d37083e3621c3a892c59ed02fb8a7a026f604ec7a53a34c57cf64851a414561be4f908632fe406a33405c290ca5274a938b8f5d28074f8087f0cceaa97b0229bbc369a18ca77c3c11800a6f9e38a508135e42286fa8afa64f4c3e3212e1a9443446cacfbc3dd6a6f4fda4414e73caa071363c6d36e5bfc69c18dda9693bca4397a1671e6279f1e06f3149b981aabcc19dc54d");
        defaults.put("hsmcliEXPONENT", "65537");
        defaults.put("httpError", "通信异常，请检查您的网络设置及通讯情况!");
        defaults.put("brHeight", "10");
        // Of the sixteen margin and gap keys in groups B, F, D and T, only verticalGapOfD and
        // verticalGapOfT are nonzero, both at 4.
        defaults.put("verticalMarginOfB", "0");
        defaults.put("horizontalMarginOfB", "0");
        defaults.put("verticalGapOfB", "0");
        defaults.put("horizontalGapOfB", "0");
        defaults.put("verticalMarginOfF", "0");
        defaults.put("horizontalMarginOfF", "0");
        defaults.put("verticalGapOfF", "0");
        defaults.put("horizontalGapOfF", "0");
        defaults.put("verticalMarginOfD", "0");
        defaults.put("horizontalMarginOfD", "0");
        defaults.put("verticalGapOfD", "4");
        defaults.put("horizontalGapOfD", "0");
        defaults.put("verticalMarginOfT", "0");
        defaults.put("horizontalMarginOfT", "0");
        defaults.put("verticalGapOfT", "4");
        defaults.put("horizontalGapOfT", "0");
        defaults.put("textColor", "black");
        defaults.put("usePush", "false");
        defaults.put("dynamickey", "/user_s/dynamickey?");
        return defaults;
    }
}
