// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): offline push switch, stored by TIMManager.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
