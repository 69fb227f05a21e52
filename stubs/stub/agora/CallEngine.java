/*
 * Stand-in for the Agora video engine (native and bound to a device's camera and the vendor's
 * cloud, so it cannot run here): it keeps which channel it has joined and sends no video.
 */
package stub.agora;

public class CallEngine {
    private String channel;

    public void joinChannel(String channel) {
        this.channel = channel;
    }

    public void leaveChannel() {
        channel = null;
    }

    /** @return the joined channel, null when none */
    public String getChannel() {
        return channel;
    }
}
