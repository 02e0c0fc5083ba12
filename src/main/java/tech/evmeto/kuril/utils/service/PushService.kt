/*
 * Empty subclass of the JPush common service that adds no behavior.
 */
package tech.evmeto.kuril.utils.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService() {
}
