/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: the type of a shown
 * notification's report. The stand-in shows no notifications of its own, so it never makes one.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
