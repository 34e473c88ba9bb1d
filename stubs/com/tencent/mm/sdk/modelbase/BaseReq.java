/*
 * Stand-in for WeChat's SDK (billing, not to be had here): a request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
