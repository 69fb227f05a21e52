package com.match.interact.manager;

import stub.agora.CallEngine;

/**
 * 通话管理: drives the video engine; a call lasts from startCall to endCall.
 */
public class AgoraEngineManager {
    private static final AgoraEngineManager instance = new AgoraEngineManager();
    private final CallEngine engine = new CallEngine();

    public static AgoraEngineManager Instance() {
        return instance;
    }

    public void startCall(String channel) {
        engine.joinChannel(channel);
    }

    public void endCall() {
        engine.leaveChannel();
    }

    public boolean isCalling() {
        return engine.getChannel() != null;
    }
}
