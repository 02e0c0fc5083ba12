// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): a custom element carrying raw bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
