/*
 * Theme choices for the share UI, with two constants in this declared order.
 */
package com.welravio.app.digitalcity.onekeyshare;

public enum OnekeyShareTheme {
  CLASSIC, // 经典蓝
  SKYBLUE
// 天蓝
}
