package standin;

import java.net.URI;

/** Which answer each request gets: the first route that knows the request answers it. */
final class Routes {

    /** One group of related answers. */
    interface Route {
        /** The reply, or null when the request is not this route's. */
        StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception;
    }

    private static final Route[] ROUTES = {
        new AppConfigRoute(),
        new BoardingPassRoute(),
        new ReservationRoute(),
        new ScheduleRoute(),
        new CardImageRoute(),
        new SoapRoute(),
        new DocumentRoute(),
    };

    private Routes() {
    }

    static StandInServer.Reply answer(String method, String host, URI uri, byte[] body) throws Exception {
        for (Route route : ROUTES) {
            StandInServer.Reply reply = route.answer(method, host, uri, body);
            if (reply != null) {
                return reply;
            }
        }
        return StandInServer.Reply.notFound(method + " " + host + uri.getPath());
    }
}
