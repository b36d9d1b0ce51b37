/* Starts the stand-in servers (stubs/) on this machine, as the address setting -Dpeidu.host points
 * the app at them: the tests call start(); `main` runs them until stopped. */
package stubserver;

import com.wt.peidu.common.configs.PDConfig;

public final class StubServers {

    public static final String HOST = "127.0.0.1";
    private static ConferenceServer sConference;

    private StubServers() {
    }

    public static synchronized ConferenceServer conference() throws Exception {
        if (sConference == null) {
            sConference = new ConferenceServer(HOST, 3004, 8096, PDConfig.CONFERENCE_SERVICE_ID,
                    PDConfig.CONFERENCE_SERVICE_KEY);
            sConference.start();
        }
        return sConference;
    }

    public static void main(String[] args) throws Exception {
        conference();
        System.out.println("stub servers running on " + HOST);
        Thread.currentThread().join();
    }
}
