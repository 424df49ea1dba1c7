/* Stand-in for the pay plugin's native library "plugin_phone": PayLauncher loads it,
 * and no native method is declared in the Java code, so it is empty. */
