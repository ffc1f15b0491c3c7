package com.welravio.app.digitalcity.bean.launcher;

/**
 * Answer of the "launcher" request (DataProviderLauncher, never called); no member is read.
 */
public class Launcher {
}
