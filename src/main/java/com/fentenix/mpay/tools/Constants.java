/*
 * Holds the SDK's root folder path as one shared, settable static string.
 */
package com.fentenix.mpay.tools;

public class Constants {
    // The SDK root: the external storage or the app's files folder, as SdkMain finds the storage.
    public static String SD_PATH = "";
}
