package standin;

import java.net.URI;

/** The all-airports list and the app's configuration files. */
final class AppConfigRoute implements Routes.Route {

    @Override
    public StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        String path = uri.getPath();
        if (path.endsWith("/api/search/airportinformation/allairportinformation")) {
            return StandInServer.Reply.json(StandInServer.data("airports.json"));
        }
        if (path.endsWith("/App/config-android_v1.json")) {
            return StandInServer.Reply.json(StandInServer.data(served("config-android_v1.json")));
        }
        if (path.endsWith("/App/update-config_v1.json")) {
            return StandInServer.Reply.json(StandInServer.data(served("update-config_v1.json")));
        }
        return null;
    }

    /**
     * The data file served for a config file: a test may name another data file holding another state of the
     * config with the system property standin.config.&lt;file name&gt; (test-only switch).
     */
    static String served(String name) {
        return System.getProperty("standin.config." + name, name);
    }
}
