// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): conversation kinds (only one-to-one is used).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
