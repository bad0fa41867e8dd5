/*
 * Builds every server address by appending a fixed path to BASE_URL. The image, thumbnail and
 * achievement prefixes are constants, while the getters concatenate on each call.
 */
package au.com.welvavan.evie.Models;

/**
 * Addresses of the app's server. The base address is one setting, the system property
 * "evie.server" (for example http://127.0.0.1:8765/); every other address is built from it.
 */
public class ServerConfig {
    /**
     * Read once when the class loads. When the property is unset, the base is empty and every
     * address below is just its relative path, e.g. "api/session".
     */
    public static final String BASE_URL = System.getProperty("evie.server", "");

    public static final String imageBaseUrl = BASE_URL + "images/";
    public static final String thumbnailUrl = BASE_URL + "thumbs/";
    public static final String achievementIconUrl = BASE_URL + "achievements/";

    /**
     * The api paths have no trailing slash. The folder prefixes above and getMediaUrl do end in
     * "/", so callers can add a file name to them.
     */
    public static String getProjectUrl() { return BASE_URL + "api/project"; }
    public static String getLanguagesUrl() { return BASE_URL + "api/languages"; }
    public static String getContentUrl() { return BASE_URL + "api/content"; }
    public static String getForgotPasswordUrl() { return BASE_URL + "api/password/forgot"; }
    public static String getProfileEmailUrl() { return BASE_URL + "api/profile/email"; }
    public static String getAccessEmailUrl() { return BASE_URL + "api/access/email"; }
    public static String getSessionUrl() { return BASE_URL + "api/session"; }
    public static String getStepUrl() { return BASE_URL + "api/step"; }
    public static String getEmailUrl() { return BASE_URL + "api/document/email"; }
    public static String getTokenEndpoint() { return BASE_URL + "api/document/token"; }
    public static String getMediaUrl() { return BASE_URL + "media/"; }
    public static String profilePageUrl() { return BASE_URL + "api/profile/page"; }
    public static String getLinkedInLookupUrl() { return BASE_URL + "api/linkedin"; }
    public static String getVoteUrl() { return BASE_URL + "api/vote"; }
    public static String getInteractiveUrl() { return BASE_URL + "api/interactive"; }
    public static String getWeatherUrl() { return BASE_URL + "api/weather"; }
}
