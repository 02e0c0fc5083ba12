// Stand-in for the Tencent IM SDK's TIMManager (old TIM API; its AAR needs a native library that does not load here):
// an in-process IM service. It keeps, per user, the one-to-one conversations (messages and unread count) in memory,
// logs a user in for any non-empty userSig, and moves messages between users of this process.
// Test hooks: receiveFromPeer(peerId, bytes) delivers a custom message from another user to the logged-in user;
// getMessages/getUnread/getConversationPeers read the store (for any user); reset() empties everything.
package com.tencent.imsdk

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object TIMManager {

    /** Told (on the main thread) after the store changed; incoming lists messages newly received by the logged-in user. */
    fun interface StoreListener {
        fun onStoreChanged(peerId: String?, incoming: List<TIMMessage>)
    }

    private class Conversation {
        val messages = ArrayList<TIMMessage>()
        var unread = 0
    }

    private val lock = Any()
    private val stores = HashMap<String, LinkedHashMap<String, Conversation>>()
    private val lastSeq = AtomicLong()
    private val listeners = CopyOnWriteArrayList<StoreListener>()
    private var loginUser: String? = null
    private var pushSettings: TIMOfflinePushSettings? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getInstance(): TIMManager = this

    /** Logs identifier in; fails for an empty identifier or userSig. The callback runs at once. */
    fun login(identifier: String?, userSig: String?, callBack: TIMCallBack?) {
        if (identifier.isNullOrEmpty()) {
            callBack?.onError(-1, "empty identifier")
            return
        }
        if (userSig.isNullOrEmpty()) {
            callBack?.onError(-1, "empty userSig")
            return
        }
        synchronized(lock) { loginUser = identifier }
        dispatch(null, emptyList())
        callBack?.onSuccess()
    }

    fun logout(callBack: TIMCallBack?) {
        synchronized(lock) { loginUser = null }
        dispatch(null, emptyList())
        callBack?.onSuccess()
    }

    fun getLoginUser(): String? = synchronized(lock) { loginUser }

    fun setOfflinePushSettings(settings: TIMOfflinePushSettings?) {
        synchronized(lock) { pushSettings = settings }
    }

    fun getOfflinePushSettings(): TIMOfflinePushSettings? = synchronized(lock) { pushSettings }

    /** Removes the logged-in user's conversation with peer and its messages; false if there was none. */
    fun deleteConversationAndLocalMsgs(type: TIMConversationType?, peer: String?): Boolean {
        val removed = synchronized(lock) {
            val me = loginUser
            if (me == null || peer == null) false else stores[me]?.remove(peer) != null
        }
        if (removed) dispatch(peer, emptyList())
        return removed
    }

    /**
     * Sends msg from the logged-in user to peer: stamps it, appends it to the sender's conversation and a copy to the
     * peer's, and bumps the peer's unread count. False when nobody is logged in or peer is empty.
     */
    fun sendMessage(peer: String?, msg: TIMMessage): Boolean {
        if (peer.isNullOrEmpty()) return false
        val sent = synchronized(lock) {
            val me = loginUser ?: return false
            val mine = if (msg.seq == 0L) msg else msg.copyElements()
            mine.stamp(lastSeq.incrementAndGet(), System.currentTimeMillis() / 1000, me, true)
            conversation(me, peer).messages.add(mine)
            if (peer != me) {
                val theirs = conversation(peer, me)
                theirs.messages.add(mine.copyFor(false))
                theirs.unread++
            }
            mine
        }
        // A message to oneself is also an incoming message.
        dispatch(peer, if (peer == getLoginUser()) listOf(sent) else emptyList())
        return true
    }

    /**
     * Test hook: peerId sends the logged-in user a message with one custom element holding data. The message is stored
     * on both sides, the logged-in user's unread count for peerId goes up, and the listeners hear of it.
     */
    fun receiveFromPeer(peerId: String, data: ByteArray): TIMMessage {
        val received = synchronized(lock) {
            val me = loginUser ?: throw IllegalStateException("no user is logged in")
            val msg = TIMMessage()
            msg.addElement(TIMCustomElem().also { it.data = data })
            msg.stamp(lastSeq.incrementAndGet(), System.currentTimeMillis() / 1000, peerId, false)
            if (peerId != me) conversation(peerId, me).messages.add(msg.copyFor(true))
            val mine = conversation(me, peerId)
            mine.messages.add(msg)
            mine.unread++
            msg
        }
        dispatch(peerId, listOf(received))
        return received
    }

    /** Messages of owner's conversation with peer, oldest first. */
    @JvmOverloads
    fun getMessages(peer: String?, owner: String? = getLoginUser()): List<TIMMessage> = synchronized(lock) {
        find(owner, peer)?.messages?.toList() ?: emptyList()
    }

    /** Unread count of owner's conversation with peer. */
    @JvmOverloads
    fun getUnread(peer: String?, owner: String? = getLoginUser()): Int = synchronized(lock) {
        find(owner, peer)?.unread ?: 0
    }

    /** Peers owner has a conversation with, latest message first. */
    @JvmOverloads
    fun getConversationPeers(owner: String? = getLoginUser()): List<String> = synchronized(lock) {
        val convs = (if (owner == null) null else stores[owner]) ?: return emptyList()
        convs.entries.sortedByDescending { it.value.messages.lastOrNull()?.seq ?: 0L }.map { it.key }
    }

    /** Sets the logged-in user's unread count for peer to 0. */
    fun markRead(peer: String?) {
        val changed = synchronized(lock) {
            val conv = find(loginUser, peer)
            if (conv != null && conv.unread > 0) {
                conv.unread = 0
                true
            } else false
        }
        if (changed) dispatch(peer, emptyList())
    }

    fun addStoreListener(listener: StoreListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeStoreListener(listener: StoreListener) {
        listeners.remove(listener)
    }

    /** Test hook: logs out and forgets all conversations and settings (listeners stay). */
    fun reset() {
        synchronized(lock) {
            stores.clear()
            loginUser = null
            pushSettings = null
        }
        dispatch(null, emptyList())
    }

    private fun find(owner: String?, peer: String?): Conversation? =
        if (owner == null || peer == null) null else stores[owner]?.get(peer)

    private fun conversation(owner: String, peer: String): Conversation =
        stores.getOrPut(owner) { LinkedHashMap() }.getOrPut(peer) { Conversation() }

    private fun dispatch(peerId: String?, incoming: List<TIMMessage>) {
        val notify = Runnable { for (l in listeners) l.onStoreChanged(peerId, incoming) }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else mainHandler.post(notify)
    }
}
