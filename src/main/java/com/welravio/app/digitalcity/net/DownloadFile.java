/*
 * Declares a network-package class with no fields or methods.
 */
package com.welravio.app.digitalcity.net;

public class DownloadFile {
}
