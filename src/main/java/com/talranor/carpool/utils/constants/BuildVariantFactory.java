package com.talranor.carpool.utils.constants;

/**
 * The build variant's backend: the same server as ServerConfig.
 */
public class BuildVariantFactory {
    public static boolean isDevEnv = AppConfig.isDebugMode();

    public static String getApiBaseUrl() {
        return ServerConfig.getApiBaseUrl();
    }
}
