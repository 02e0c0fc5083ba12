// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): base type of a message element.
package com.tencent.imsdk;

public class TIMElem {
}
