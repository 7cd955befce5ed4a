/*
 * Shared fixture for both test classes. It holds fixed credentials and CNPJs, the URL of a lazily
 * started local server, and a ready BaseUrlToken. It also clears the token that
 * AuthenticationService keeps. Every path to the server goes through baseUrl(), so the first test
 * to need it pays the startup cost and later ones reuse the same process.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.model.Auth;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts the stand-in API (stubs/pbm_server.py) once for the test run; it stops when the JVM ends. */
final class StandIn {

    static final Auth USUARIO = new Auth("farmacia", "senha123", "pdv-01");
    static final String CNPJ = "11222333000181";
    static final String CNPJ_INATIVA = "77888999000100";
    private static String baseUrl;

    /**
     * synchronized makes tests running in parallel start a single server and all see the same URL.
     */
    static synchronized String baseUrl() throws Exception {
        if (baseUrl == null) {
            int port;
            // Port 0 asks the OS for a free port; the socket is closed right away so the Python
            // script can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process server = new ProcessBuilder("python3", "stubs/pbm_server.py", String.valueOf(port)).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Up to 101 connection attempts are made, 100 ms apart, for about ten seconds of
            // waiting; the last failure is rethrown.
            for (int tentativa = 0; ; tentativa++) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    if (tentativa == 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            // baseUrl is set only once the server accepts connections, so a failed start leaves it
            // null and the next call tries again.
            baseUrl = "http://127.0.0.1:" + port;
        }
        return baseUrl;
    }

    static BaseUrlToken token() throws Exception {
        // baseUrl() runs before login, so the server is up and the kept token is reused after the
        // first call.
        return new BaseUrlToken(baseUrl(), "Bearer " + AuthenticationService.getInstance().login(baseUrl(), USUARIO).getAccessToken());
    }

    static void esquecerToken() throws Exception {
        // Reflection sets the instance field tokenDTO of the singleton to null; the tests rely on
        // this so the next login contacts the server.
        Field tokenDTO = AuthenticationService.class.getDeclaredField("tokenDTO");
        tokenDTO.setAccessible(true);
        tokenDTO.set(AuthenticationService.getInstance(), null);
    }
}
