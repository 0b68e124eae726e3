/*
 * Declares an empty class with no fields or methods.
 */
package com.peltanor.dingdongjiaxiusg.weiget;

public class SelectDialog {
}
