/*
 * One callback passing an integer index back for the caller to check.
 */
package com.nz.baseutils.interfaces;

/*
*传数字标识进行判断
 */
public interface ForCallBack {
     void onFor(int index);
}
