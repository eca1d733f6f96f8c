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
            return StandInServer.Reply.json(StandInServer.data("config-android_v1.json"));
        }
        if (path.endsWith("/App/update-config_v1.json")) {
            return StandInServer.Reply.json(StandInServer.data("update-config_v1.json"));
        }
        return null;
    }
}
