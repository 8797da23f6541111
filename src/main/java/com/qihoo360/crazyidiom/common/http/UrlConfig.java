/*
 * Builds the service URLs the app calls, choosing test or production hosts from
 * FeatureFlags.isTestEnv(). Agreement and config URLs are composed from the host getters; the
 * statement and license URLs are fixed strings that ignore the test flag.
 */
package com.qihoo360.crazyidiom.common.http;

import com.qihoo360.utils.FeatureFlags;

public class UrlConfig {

    /**
     * Read once when the class initializes, so later flag changes do not alter any URL here.
     */
    public static final boolean isTest = FeatureFlags.isTestEnv();

    public static String getApiHost() {
        return isTest ? "http://test.game-api.example" : "https://api.game-api.example";
    }

    public static String getRewardHost() {
        return isTest ? "http://test.reward.service.example" : "https://reward.service.example";
    }

    public static String getAdvConfigUrl() {
        return getRewardHost() + "/crazyIdiom/getAdvConf";
    }

    public static String getPrivacyAgreementUrl() {
        return getApiHost() + "/chengyu.html#/privacyAgreement";
    }

    public static String getUserAgreementUrl() {
        return getApiHost() + "/chengyu.html#/userAgreement";
    }

    public static String getPrivacyStatementUrl() {
        return "https://www.game-api.example/protocol/fkadt/privacy_statement.html";
    }

    public static String getChengyuPrivacyStatementUrl() {
        return "http://chengyu.partner-site.example/privacy_statement.html";
    }

    public static String getLicenseUrl() {
        return "https://www.game-api.example/protocol/fkadt/license.html";
    }

    public static String getChengyuLicenseUrl() {
        return "http://chengyu.partner-site.example/license.html";
    }

}
