/*
 * Stand-in for the vendor SIP SDK (com.ndk.hlsip), whose native engine talks to a SIP server and
 * is not served by any registry. This one plays both the engine and the far ends in the process:
 * every report reaches the listeners on the engine's own event thread, as the native engine's
 * callbacks would; what a listener throws goes to the default uncaught-exception handler.
 *
 * - open()/close() report onInit/onClose; close() also ends the calls in progress, so a called far
 *   end that has not answered yet never does. login() registers when the SipLoginInfo has a
 *   number, a password and a domain (else onLogin(false, reason)); unlogin() reports
 *   onLogin(false, ...).
 * - makeCall(): the far end rings at once and, after the answer delay, answers like a door
 *   station: onOpenMedia (127.0.0.1 ports, directions from the call type) then onCallAccepted.
 * - answerCall/busyCall/hangUpCall report back through OnSipCallListener.
 * - sendMsgWithReplyCallback(Unlock) replies with a MessagePacket whose result says whether a
 *   lock was named; unregistered, it reports a SipResponseException.
 *   The directions in SipMediaInfo are the far end's: a watched door station only sends.
 * - network(): the network's side, which the SDK's users never call (a door station calling in
 *   or giving up its ringing call, a server push to all or to one SIP account, how long a called
 *   door station rings), for runs and tests.
 */
package com.ndk.hlsip.core;

import com.ndk.hlsip.bean.SipLoginInfo;
import com.ndk.hlsip.bean.SipMediaInfo;
import com.ndk.hlsip.exception.SipResponseException;
import com.ndk.hlsip.listener.OnSipCallListener;
import com.ndk.hlsip.listener.OnSipPacketExceptionListener;
import com.ndk.hlsip.listener.OnSipPacketListener;
import com.ndk.hlsip.listener.OnSipStateListener;
import com.ndk.hlsip.message.filter.PacketFilter;
import com.ndk.hlsip.message.packet.TopPacketElement;
import com.ndk.hlsip.message.packet.message.Header;
import com.ndk.hlsip.message.packet.message.MessagePacket;
import com.ndk.hlsip.message.packetx.Unlock;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SipEngine {
    private static SipEngine instance;

    public static synchronized SipEngine get() {
        if (instance == null) {
            instance = new SipEngine();
        }
        return instance;
    }

    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hlsip-events");
        t.setDaemon(true);
        return t;
    });
    private final List<OnSipStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnSipCallListener> callListeners = new CopyOnWriteArrayList<>();
    private final Map<OnSipPacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<>();
    private final AtomicInteger handles = new AtomicInteger();
    /** Calls set up but not answered, and the far-end answers pending for outgoing ones. */
    private final Set<Integer> ringing = ConcurrentHashMap.newKeySet();
    private final Map<Integer, ScheduledFuture<?>> answers = new ConcurrentHashMap<>();
    private final Set<Integer> talking = ConcurrentHashMap.newKeySet();
    private final Network network = new Network();

    private volatile boolean opened;
    private volatile boolean login;
    private volatile String account;
    private volatile int videoRate = 256;
    private volatile long answerDelay = 1000;

    private SipEngine() {
    }

    public boolean isLogin() {
        return login;
    }

    public void open() {
        post(() -> {
            opened = true;
            for (OnSipStateListener l : stateListeners) l.onInit(true, "opened");
        });
    }

    public void close() {
        post(() -> {
            opened = false;
            login = false;
            for (ScheduledFuture<?> answer : answers.values()) answer.cancel(false);
            answers.clear();
            ringing.clear();
            talking.clear();
            for (OnSipStateListener l : stateListeners) l.onClose(true, "closed");
        });
    }

    public void login(String token, SipLoginInfo info) {
        post(() -> {
            String reason = null;
            if (!opened) {
                reason = "engine not open";
            } else if (isEmpty(info.num) || isEmpty(info.password) || isEmpty(info.domain)) {
                reason = "number, password and domain are needed";
            }
            login = reason == null;
            account = info.num;
            for (OnSipStateListener l : stateListeners) l.onLogin(login, login ? "200" : reason, info.num);
        });
    }

    public void unlogin() {
        post(() -> {
            if (!login) return;
            login = false;
            for (OnSipStateListener l : stateListeners) l.onLogin(false, "unregistered", account);
        });
    }

    /** kind 2 is CIF; rate in kbit/s. */
    public void setVideoRate(int kind, int rate) {
        videoRate = rate;
    }

    public void addOnSipStateListener(OnSipStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeOnSipStateListener(OnSipStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addOnSipCallListener(OnSipCallListener listener) {
        if (!callListeners.contains(listener)) callListeners.add(listener);
    }

    public void removeOnSipCallListener(OnSipCallListener listener) {
        callListeners.remove(listener);
    }

    public void addAsyncPacketListener(OnSipPacketListener listener, PacketFilter filter) {
        packetListeners.put(listener, filter);
    }

    public void addAsyncMessagePacketListener(OnSipPacketListener listener, PacketFilter filter) {
        packetListeners.put(listener, filter);
    }

    /** type 1 audio, 2 monitor, 3 video. Returns the call's handle. */
    public int makeCall(String number, final int type) {
        final int handle = handles.incrementAndGet();
        ringing.add(handle);
        answers.put(handle, events.schedule(() -> post(() -> {
            answers.remove(handle);
            if (ringing.remove(handle)) accept(handle, type);
        }), answerDelay, TimeUnit.MILLISECONDS));
        post(() -> {
            for (OnSipCallListener l : callListeners) l.onCallRinging(handle, "180");
        });
        return handle;
    }

    public void answerCall(int handle, int type) {
        if (ringing.remove(handle)) post(() -> accept(handle, type));
    }

    public void busyCall(int handle) {
        if (ringing.remove(handle)) post(() -> {
            for (OnSipCallListener l : callListeners) l.onCallClose(handle);
        });
    }

    public void hangUpCall(int handle) {
        if (ringing.remove(handle)) {
            ScheduledFuture<?> answer = answers.remove(handle);
            if (answer != null) answer.cancel(false);
            post(() -> {
                for (OnSipCallListener l : callListeners) l.onCallCancel(handle);
            });
        } else if (talking.remove(handle)) {
            post(() -> {
                for (OnSipCallListener l : callListeners) {
                    l.onCloseMedia(handle);
                    l.onCallClose(handle);
                }
            });
        }
    }

    public void sendMsgWithReplyCallback(String target, final Unlock unlock, final OnSipPacketListener listener,
                                         final OnSipPacketExceptionListener exceptionListener) {
        post(() -> {
            if (!login) {
                exceptionListener.processException(new SipResponseException("not registered, " + target + " unreachable"));
                return;
            }
            MessagePacket reply = new MessagePacket(unlock.getType(), Header.Suffix.RES);
            reply.setOperateId(unlock.getOperateId());
            reply.setResult(new MessagePacket.Result(!isEmpty(unlock.getLockNumber())));
            listener.processMessage(reply);
        });
    }

    public Network network() {
        return network;
    }

    /** The network's side of the engine, for runs and tests: what the SIP server and far ends do. */
    public class Network {
        /** A door station (or another terminal) calls this one; returns the handle, -1 if unregistered. */
        public int callIn(final String number, final int type) {
            if (!login) return -1;
            final int handle = handles.incrementAndGet();
            ringing.add(handle);
            post(() -> {
                for (OnSipCallListener l : callListeners) l.onNewCall(handle, number, type);
            });
            return handle;
        }

        /** The server pushes a packet (e.g. SYSTEM_CONFIG_UPDATE) to the listeners whose filter takes it. */
        public void push(final TopPacketElement packet) {
            post(() -> {
                for (Map.Entry<OnSipPacketListener, PacketFilter> e : packetListeners.entrySet()) {
                    if (e.getValue().accept(packet)) e.getKey().processMessage(packet);
                }
            });
        }

        /** The server pushes a packet to one SIP account: delivered only while registered as that account. */
        public void push(String sipAccount, TopPacketElement packet) {
            if (login && sipAccount.equals(account)) push(packet);
        }

        /** The far end gives up a call that rings here unanswered, as a far-end hang-up reports it. */
        public void hangUp(final int handle) {
            if (ringing.remove(handle)) post(() -> {
                for (OnSipCallListener l : callListeners) l.onCallClose(handle);
            });
        }

        /** How long a called far end rings before it answers (default 1000 ms). */
        public void setAnswerDelay(long millis) {
            answerDelay = millis;
        }
    }

    private void accept(int handle, int type) {
        talking.add(handle);
        SipMediaInfo media = media(type);
        String operateId = UUID.randomUUID().toString();
        for (OnSipCallListener l : callListeners) {
            l.onOpenMedia(handle, media);
            l.onCallAccepted(handle, "200", operateId);
        }
    }

    /** Audio only (1), watching the door (2) or both ways with video (3); directions are the far end's. */
    private SipMediaInfo media(int type) {
        SipMediaInfo m = new SipMediaInfo();
        m.audiodir = type == 2 ? "sendonly" : "sendrecv";
        m.videodir = type == 1 ? "inactive" : type == 2 ? "sendonly" : "sendrecv";
        m.audioremIP = "127.0.0.1";
        m.videoremip = "127.0.0.1";
        m.audiopayload = 8;
        m.audiolocalport = freePort();
        m.audioremport = freePort();
        if (type != 1) {
            m.videopayload = 96;
            m.vwidth = 352;
            m.vheight = 288;
            m.framerate = 15;
            m.bitrate = videoRate;
            m.videolocalport = freePort();
            m.videoremport = freePort();
        }
        m.bandwidth = m.bitrate + 64;
        return m;
    }

    private static int freePort() {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void post(Runnable event) {
        events.execute(() -> {
            try {
                event.run();
            } catch (RuntimeException e) {
                // as a native callback that throws: the default handler (on a device, the crash)
                Thread.currentThread().getThreadGroup().uncaughtException(Thread.currentThread(), e);
            }
        });
    }
}
